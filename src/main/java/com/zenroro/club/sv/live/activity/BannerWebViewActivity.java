/*
 * Hosts a web page inside a progress-showing WebView and lets that page drive the native app.
 * setupWebView loads the start URL from the "hall_master_data" extra as a POST carrying the login
 * session query. It keeps links to that page's host or the API host inside the view and hands
 * other links to external apps. Page scripts call pageJump and pageTitle through the
 * "clientToHtml" bridge: pageJump maps an action string plus an optional id to a native screen or
 * a server request, and pageTitle replaces the toolbar title. Invitation share info is cached in
 * shareInfo, either prefetched on create or fetched on demand before the share dialog opens.
 */
package com.zenroro.club.sv.live.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.ProgressWebView;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.InvitationShareResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.card.activity.SpeedChatBoyActivity;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.InvitationShareDialog;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.room.anchor.AnchorChecker;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.zenroro.club.sv.videopa.launch.VideoPaLauncher;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class BannerWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The name page scripts use to reach pageJump and pageTitle, e.g. clientToHtml.pageTitle(...).
     */
    private String jsInterfaceName = "clientToHtml";
    private ProgressWebView webView;
    private TextView titleText;
    private RelativeLayout backView;
    /**
     * Cached invitation share data; null until fetchInvitation succeeds with a share config.
     */
    private InvitationShareResponse.InvitationShare shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_webview_layout);
        // Read before initView, which uses it to pick the toolbar text.
        title = getIntent().getStringExtra("title");
        initView();
        // The invitation page prefetches share info, so a later "invite_share" action can open the
        // dialog without waiting for the network.
        if ("邀请有礼".equals(title)) { //预拉取邀请
            fetchInvitation(true);
        }
        setupWebView();
    }


    public void initView() {
        titleText = (TextView) findViewById(R.id.top_title);
        backView = (RelativeLayout) findViewById(R.id.top_back);
        webView = (ProgressWebView) findViewById(R.id.webviewabout);
        if (TextUtils.isEmpty(title)) {
            titleText.setText("详情");
        } else {
            titleText.setText(title);
        }
        backView.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        String url = getIntent().getStringExtra("hall_master_data");
        final String sessionQuery = LoginManager.getInstance().buildSessionQuery();
        // Hosts are captured once. A null start URL leaves only the API host counting as internal.
        final String pageHost = url == null ? null : Uri.parse(url).getHost();
        final String apiHost = Uri.parse(UrlConfig.buildApiUrl("/")).getHost();
        backView.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        // Offline, cached copies are preferred so a previously seen page can still show.
        if (NetworkUtils.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 无网络时优先使用缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClientListener(new ProgressWebView.ChromeClientListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonUtils.showToast(getApplicationContext(), message);
                result.confirm();
                return true;
            }
        });
        // Exposes this activity to page scripts; its methods marked @JavascriptInterface are the
        // callable ones. Those calls arrive on a WebView background thread, which is why pageTitle
        // and toShare hand their UI work back to the main thread.
        webView.addJavascriptInterface(this, jsInterfaceName);

        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // A link is external when its host matches neither the start page nor the API,
                // compared case-insensitively. It goes to whatever app handles ACTION_VIEW, and a
                // missing handler is ignored. Returning true keeps the WebView from loading it
                // either way.
                if (!isSameHost(url, pageHost) && !isSameHost(url, apiHost)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }

                // Internal links are reloaded as a POST with the session query, so the server
                // still receives the login data. Posting defers the load until after this callback
                // has returned.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.postUrl(url, EncodingUtils.getBytes(sessionQuery, "UTF-8"));
                    }
                });
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                // The progress dialog closes whenever a page finishes loading.
                dismissProgerssDialog();
            }
        });
        // Online on API 19 or later, this replaces the LOAD_DEFAULT chosen above with
        // LOAD_NO_CACHE, so online on API 21 means no cache. Offline keeps
        // LOAD_CACHE_ELSE_NETWORK.
        if (Build.VERSION.SDK_INT >= 19 && NetworkUtils.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // The start page gets the same POST body as internal links.
        webView.postUrl(url, EncodingUtils.getBytes(sessionQuery, "UTF-8"));
    }

    /**
     * Returns false whenever either side is null or the URL has no host, so such links count as
     * external.
     */
    private static boolean isSameHost(String url, String host) {
        if (url == null || host == null) {
            return false;
        }
        String target = Uri.parse(url).getHost();
        return target != null && target.equalsIgnoreCase(host);
    }

    /**
     * Shared by onCreate, initView and pageTitle.
     */
    private String title;

    @JavascriptInterface
    public void pageJump(String content, String uid) {
        Intent intent;
        // Opens another instance of this activity on the API's royal event page.
        if ("webview".equals(content)) { //打开详情页
            intent = new Intent(this, BannerWebViewActivity.class);
            String uri = UrlConfig.buildApiUrl("/event/royal");
            intent.putExtra("hall_master_data", uri);
            intent.putExtra("title", "详情");
            startActivity(intent);
        } else if ("usercenter".equals(content)) { //跳转我的
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("tab", "my");
            startActivity(intent);
        } else if ("live".equals(content)) { //跳转直播间
            // With no uid the user lands on the live tab; with one, the room info is fetched
            // before entering.
            if (TextUtils.isEmpty(uid)) {//大厅列表
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("tab", "live");
                startActivity(intent);
            } else {//进入指定房间
                enterChatRoom(uid);
            }
        } else if ("imchat".equals(content)) { //聊天列表
            if (TextUtils.isEmpty(uid)) {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("tab", "msg");
                startActivity(intent);
            } else {//指定uid跳转聊天详情
                getUserdetailedim(uid);
            }
        } else if ("rank".equals(content)) { //跳转榜单
            intent = new Intent(this, NewRankingListActivity.class);
            intent.putExtra("page", uid);
            startActivity(intent);
        } else if ("userinfo".equals(content)) { //跳转个人信息
            intent = new Intent(this, UserInfoActivity.class);
            // A uid that isn't an integer, e.g. "abc", drops the jump silently.
            try {
                intent.putExtra("touid", Integer.valueOf(uid));
            } catch (NumberFormatException e) {
                return;
            }
            startActivity(intent);
        } else if ("walletrecord".equals(content)) { //用于钱包
            // A coins value of exactly 1 picks LoveRecordActivity; any other value picks the girl
            // variant.
            if (SessionInfo.getInstance().getCoins() == 1) {
                intent = new Intent(this, LoveRecordActivity.class);
            } else {
                intent = new Intent(this, LoveRecordGirlActivity.class);
            }
            startActivity(intent);
        } else if ("pay".equals(content)) { //支付,充值页面
            intent = new Intent(this, RechargeActivity.class);
            startActivity(intent);
        } else if ("task".equals(content)) {//任务
            intent = new Intent(this, TaskActivity.class);
            startActivity(intent);
        } else if ("livePA".equals(content)) {//视频PA
            VideoPaLauncher.checkAndStart(new WeakReference<Activity>(this));
        } else if ("fastchat".equals(content)) {//闪聊PA
            intent = new Intent(this, SpeedChatBoyActivity.class);
            startActivity(intent);
        } else if ("realname".equals(content)) {//实名认证
            intent = new Intent(this, RealnameActivity.class);
            if (!TextUtils.isEmpty(uid)) {
                intent.putExtra("edit", uid);
            }
            startActivity(intent);
        } else if ("recommend".equals(content)) {//首页模块推荐
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("tab", "recommend");
            startActivity(intent);
        } else if ("videoverify".equals(content)) {//视频认证
            VideoAuthHelper.fetchAuthInfo(this);
        } else if ("useredit".equals(content)) {//个人资料编辑
            intent = new Intent(this, EditUserAlbumActivity.class);
            startActivity(intent);
        } else if ("signgirl".equals(content)) {//签约女神
            intent = new Intent(this, MySignGrilsActivity.class);
            startActivity(intent);
        } else if ("liveroom".equals(content)) {//开启个人房间
            AnchorChecker.checkAnchor(new WeakReference<>(this));
        } else if ("invite".equals(content)) {//邀请有礼
            // Reads the saved invite link; with none saved, the action does nothing.
            String invite_url = (String) SharedPrefs.getInstance(this, "file_settings").get("invite_url", "");
            if (!TextUtils.isEmpty(invite_url)) {
                intent = new Intent(this, BannerWebViewActivity.class);
                // This title makes the new instance prefetch share info in onCreate.
                intent.putExtra("title", "邀请有礼");
                intent.putExtra("hall_master_data", invite_url);
                startActivity(intent);
            }
        } else if ("invite_share".equals(content)) {//分享
            // Without cached share info, the fetch runs with isPrefetch false, so it opens the
            // dialog itself on success.
            if (shareInfo == null) {
                fetchInvitation(false);
            } else {
                toShare();
            }
        } else if ("autosayhi".equals(content)) {//设置自动打招呼
            intent = new Intent(this, GreetActivity.class);
            startActivity(intent);
        } else if ("bind_phone".equals(content)) {//绑定手机
            Intent intent1 = new Intent(this, BindPhoneActivity.class);
            startActivity(intent1);
        }
    }


    @JavascriptInterface
    public void pageTitle(final String newTitle) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(newTitle)) {
                    titleText.setText("恋爱学社");
                } else {
                    title = newTitle;
                    titleText.setText(title);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and closes the activity only when there is none; the
        // toolbar back button does the same.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 进入房间
     */
    private void enterChatRoom(String uid) {
        // Sends the login params plus the room id. On result 1 with data, the room fields are
        // copied into a HallMasterData and passed to RoomEnterUtils.enterRoom. Failures are
        // ignored without feedback.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", uid);
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params),
                new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse res) {
                        if (res.getResult() == 1) {
                            ChatRoomUserInfoResponse response = (ChatRoomUserInfoResponse) res;
                            if (response.getData() != null) {
                                ChatRoomUserInfoResponse.ChatRoomUserInfo enterRoomInfo = response.getData();
                                HallMasterData data = new HallMasterData();
                                data.setRoomid(enterRoomInfo.getRoomid());
                                data.setNumid(enterRoomInfo.getNumid());
                                data.setAppface(enterRoomInfo.getMasterIcon());
                                data.setNickname(enterRoomInfo.getMasterName());
                                data.setRoomname(enterRoomInfo.getRoomname());
                                data.setChatRoomid(enterRoomInfo.getChatRoomid());
                                // The pull stream is filled from the response's push stream value.
                                data.setPull_stream(enterRoomInfo.getPushStream());
                                data.setRoombg(enterRoomInfo.getRoombg());
                                RoomEnterUtils.enterRoom(new WeakReference<>(BannerWebViewActivity.this), data, false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    /**
     * Looks up the target user's nickname, then opens a chat with them. A network failure closes
     * the progress dialog and shows a toast instead.
     */
    public void getUserdetailedim(final String uid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("touid", uid);
        ApiClient.post(UrlConfig.buildApiUrl("/v1-1/user/space"), new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult() == 1) {
                    ToUserRoomInfoResponse chatResponse = (ToUserRoomInfoResponse) res;
                    if (chatResponse.getData() != null) {
                        ChatCustomization.startChat(BannerWebViewActivity.this, "" + uid, null,
                                chatResponse.getData().getNickname());
                    }
                }
            }

            public void onFailure(Throwable e) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(),
                        getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Does nothing while shareInfo is null. The dialog is built on the UI thread because callers
     * include the script bridge and network callbacks.
     */
    public void toShare() {
        if (shareInfo != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InvitationShareDialog mShareDialog = new InvitationShareDialog(BannerWebViewActivity.this, shareInfo);
                    mShareDialog.setCanceledOnTouchOutside(true);
                    mShareDialog.setCancelable(true);
                    mShareDialog.setQrcode(shareInfo.getQrcode());
                    mShareDialog.show();
                }
            });
        }
    }

    /**
     * With isPrefetch true the result is only cached; with false it also opens the share dialog.
     * Data is cached only when the result is 1 and both the data and its share config are present;
     * anything else leaves shareInfo unchanged.
     */
    private void fetchInvitation(final boolean isPrefetch) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/invite/get"), new RequestParams(params), new JsonResponseHandler(InvitationShareResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res.getResult() == 1) {
                    InvitationShareResponse response = (InvitationShareResponse) res;
                    if (response.getData() != null && response.getData().getShareCfg() != null) {
                        shareInfo = response.getData();

                        if (!isPrefetch) {
                            toShare();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Failures show a network toast even for the prefetch started in onCreate.
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }
}
