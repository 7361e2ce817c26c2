/*
 * Shows a web page in a ProgressWebView and exposes this activity to the page's script under the
 * name "myInvitation". onCreate binds the views, starts fetching invitation share data and then
 * configures and loads the page. Script calls pageJump with a target keyword and a user id to open
 * chat, a live room, a profile or other screens. invite_share opens the share dialog once the
 * share data has arrived. The chat and room targets first query the server, and they navigate only
 * when the result is 1 and data is present.
 */
package com.zenroro.club.sv.my.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.view.InvitationShareDialog;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InvitationWebViewAcitivty extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;

    private ProgressWebView webView;
    private String jsInterfaceName = "myInvitation";


    /**
     * Set only by loadShareInfo after a successful response with a non-null share config. Until
     * then it is null, and invite_share does nothing.
     */
    private InvitationShareResponse.InvitationShare shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_webview_layout);
        initView();
        // The request is asynchronous. If the page calls invite_share before the response arrives,
        // the call does nothing.
        loadShareInfo();
        setupWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Steps back through the page history first and closes the screen only when there
                // is nothing left. onBackPressed does the same.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }




    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The URL to load is read from the "hall_master_data" extra.
        String url = getIntent().getStringExtra("hall_master_data");
        backLayout.setOnClickListener(this);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // JavaScript alerts are shown as toasts
        webView.setWebChromeClientListener(new ProgressWebView.ChromeClientListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonUtils.showToast(getApplicationContext(), message);
                // Confirming the result lets the page's alert call return without a native dialog
                // being shown.
                result.confirm();
                return true;


            }
        });
        webView.addJavascriptInterface(this, jsInterfaceName);
        // Links the page follows are loaded inside this WebView. Returning true after loadUrl
        // marks each navigation as handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Maps a keyword from page script to a screen or request. Only "imchat", "live" and "space"
     * use uid, and a keyword that matches no branch does nothing.
     */
    @JavascriptInterface
    public void pageJump(String url,int uid){
        if("imchat".equals(url)){
            this.getUserdetailedim(uid);
        }else if("live".equals(url)){
            // The uid is passed on as the room id.
            loadRoomInfo(String.valueOf(uid));
        }else if("space".equals(url)){
            Intent mIntent = new Intent(this, UserInfoActivity.class);
            mIntent.putExtra("touid",uid);
            startActivity(mIntent);
        }else if("pay".equals(url)){
            startActivity(new Intent(this, RechargeActivity.class));
        }else if("rank".equals(url)){
            startActivity(new Intent(this, NewRankingListActivity.class));
        }else if("task".equals(url)){
            startActivity(new Intent(this, TaskActivity.class));
        }else if("signgirl".equals(url)){
            startActivity(new Intent(this, MySignGrilsActivity.class));
        }else if("walletRecord".equals(url)){
            // A coin value of 1 opens LoveRecordActivity, and any other value opens
            // LoveRecordGirlActivity.
            if (SessionInfo.getInstance().getCoins() == 1) {
                startActivity(new Intent(this, LoveRecordActivity.class));
            } else {
                startActivity(new Intent(this, LoveRecordGirlActivity.class));
            }
        }else if("userEdit".equals(url)){
            startActivity(new Intent(this, EditUserAlbumActivity.class));
        }else if("videoVerify".equals(url)){
            VideoAuthHelper.fetchAuthInfo(this);
        }
    }

    /**
     * Fetches the room's chat info, copies the room, master and stream fields into a
     * HallMasterData and enters through RoomEnterUtils, which gets only a weak reference to this
     * activity. A result other than 1, or null data, does nothing.
     */
    private void loadRoomInfo(String roomId) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", roomId);
        String url = UrlConfig.buildApiUrl("/live/room/user_chatroom_info");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse responseInfo = (ChatRoomUserInfoResponse) response;
                    if (responseInfo.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo info = responseInfo.getData();
                        HallMasterData masterData = new HallMasterData();
                        masterData.setRoomid(info.getRoomid());
                        masterData.setNumid(info.getNumid());
                        masterData.setAppface(info.getMasterIcon());
                        masterData.setNickname(info.getMasterName());
                        masterData.setRoomname(info.getRoomname());
                        masterData.setChatRoomid(info.getChatRoomid());
                        masterData.setPull_stream(info.getPushStream());
                        masterData.setRoombg(info.getRoombg());
                        RoomEnterUtils.enterRoom(new WeakReference<>(InvitationWebViewAcitivty.this), masterData, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Fetches the target user's space data only to get the nickname, then starts a chat with the
     * uid as a string. A result other than 1, or null data, opens nothing.
     */
    public void getUserdetailedim(final int uid){
        HashMap<String, String> params1 = CommonUtils.getLoginParams();

        params1.put("touid",""+uid);
        String url1 = UrlConfig.buildApiUrl("/v1-1/user/space");
        ApiClient.post(url1, new RequestParams(params1), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse infoResponse = (ToUserRoomInfoResponse) response;
                    if (infoResponse.getData() != null) {
                        ChatCustomization.startChat(InvitationWebViewAcitivty.this, ""+uid, null,infoResponse.getData().getNickname());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(),getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Called from page script on a thread other than the main one, so the dialog is built and
     * shown inside runOnUiThread.
     */
    @JavascriptInterface
    public void invite_share(){

        if(shareInfo != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InvitationShareDialog dialogFragment = new InvitationShareDialog(InvitationWebViewAcitivty.this, shareInfo);
                    dialogFragment.setCanceledOnTouchOutside(true);
                    dialogFragment.setCancelable(true);
                    // The QR code is set on the dialog separately from the share info it was built
                    // with.
                    dialogFragment.setQrcode(shareInfo.getQrcode());
                    dialogFragment.show();
                }
            });

        }
    }


    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    /**
     * Binds the title, back button and WebView. The default title stays unless the "title" extra
     * is non-empty.
     */
    public void initView(){
        titleView = (TextView)findViewById(R.id.top_title);
        backLayout = (RelativeLayout)findViewById(R.id.top_back);
        webView = (ProgressWebView) findViewById(R.id.webviewabout);
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        backLayout.setOnClickListener(this);
    }


    /**
     * Requests the invitation share data with only the login parameters. shareInfo is kept only
     * when both the data and its share config are present.
     */
    private void loadShareInfo() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/invite/get");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(InvitationShareResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    InvitationShareResponse shareResponse = (InvitationShareResponse) response;
                    if (shareResponse.getData() != null && shareResponse.getData().getShareCfg() != null) {
                        shareInfo = shareResponse.getData();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }





}
