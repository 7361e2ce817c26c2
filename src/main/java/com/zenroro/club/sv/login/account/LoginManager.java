/*
 * Runs sign-in for the app as one shared instance. autoLogin binds the context and channel and
 * restores the stored session. The phone, Huawei and WeChat entry points each set loginType and
 * funnel into requestLogin, which posts to the endpoint that type selects. A successful server
 * reply starts the config fetch and the NetEase IM login; only when IM login succeeds are
 * credentials persisted, push aliases bound and the next screen launched through LoginCallback.
 * The login methods and logout need autoLogin to have run first, because ensureInitialized throws
 * without a context and a non-zero channel.
 */
package com.zenroro.club.sv.login.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.bean.http.login.LoginResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.getui.PushAliasHelper;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.PerfectDataActivity;
import com.zenroro.club.sv.msg.ImLogout;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.msg.prefs.ImPrefs;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.view.gift.GiftTips;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videopa.window.VideoPaInfoCache;
import com.netease.nim.uikit.db.KitDBHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.strawberry.chat.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

public class LoginManager {

    /**
     * Hooks into the host screen: the manager shows and hides progress, starts the next activity
     * and reports the outcome through these. getContextRef supplies the context the WeChat install
     * prompt is built on.
     */
    public interface LoginCallback {
        void launchIntent(Intent intent);
        void showLoading();
        void hideLoading();
        void onRegistrationComplete();
        void onLoginComplete();
        WeakReference<Context> getContextRef();
    }

    /**
     * requestLogin picks its endpoint from this value, and buildUserInfo and saveLoginState store
     * it in the session's age field.
     */
    private int loginType = 0; // 0, guest ; 1, phone ; 3，wechat  4,huawei
    /**
     * Flipped by the first isFirstCheck call and never reset afterwards.
     */
    private boolean checkedOnce = false;
    /**
     * Stays 0 until setLastRecordTime is called, so isBeforeToday returns true before then.
     */
    private long lastRecordTime;

    /**
     * Created on the first WeChat login and reused for later ones.
     */
    private IWXAPI wxApi;

    // permanent settings
    private Context context; // 用户登录前置条件：初始化Context
    /**
     * Opened from "login_params"; it holds the openid key that autoLogin reads and saveOpenId
     * writes.
     */
    private SharedPrefs settings;
    private LoginManager2 accountStore;
    /**
     * Replaced by each login call; onWechatResponse and the asynchronous handlers use whichever
     * callback was attached last.
     */
    private LoginCallback callback;

    // 业务基本条件
    private int channel; // 用户登录前置条件：distribution/channel, 由程序初始化

    private static LoginManager instance = null;

    private LoginManager() {
    }

    /**
     * Creates the instance on first use, checking again under the class lock so that two threads
     * racing on first use construct only one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    // ---start---------------------------------- 自动登录 -------------------------------------------------------

    public void autoLogin(Context context, int channel) {
        // This must run before any login, logout or updateSession call, since it supplies the
        // context and the non-zero channel that ensureInitialized requires.
        this.context = context;
        this.channel = channel;
        // A new application (a restart) reads the login stored under its own context.
        settings = null;
        accountStore = null;
        ensureInitialized();

        // openid holds the uid string written by saveOpenId; after logout clears these preferences
        // the empty default comes back instead.
        String lastOpenId = (String) settings.get("openid", "");
        SessionInfo userInfo = accountStore.getAccount(lastOpenId);
        // A stored account counts as logged in only when its level is non-zero; buildUserInfo
        // fills the level from the uid.
        if (userInfo != null && userInfo.getLevel() != 0) {
            userInfo.setLoggedIn(true);
        } else {
            SessionInfo.getInstance().setLoggedIn(false);
        }
    }

    /**
     * Sets the callback without the initialization check that attachCallback performs.
     */
    public void setCallback2(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Throws if no context has been given or the channel is still 0, then opens the preferences
     * and the account store lazily.
     */
    private void ensureInitialized() {
        if (context == null) {
            throw new RuntimeException("context not init");
        }

        if (channel == 0) {
            throw new RuntimeException("mChannel not init");
        }

        if (settings == null) {
            settings = SharedPrefs.getInstance(context, "login_params");
        }

        if (accountStore == null) {
            accountStore = LoginManager2.getInstance(context);
        }
    }

    /**
     * Every login entry point passes through here, so each fails with a RuntimeException if
     * autoLogin has not run.
     */
    private void attachCallback(LoginCallback callback) {
        ensureInitialized();

        this.callback = callback;
    }

    // ---end-----------------------------------------------------------------------------------------------------------



    // ---start-------------------手机号------注册 / 登录 -----------------------------------------------------------------
    public void loginByPhoneRegister(LoginCallback callback, String phone, String password, String msg) {
        // With an empty msg code, requestLogin uses the plain phone login endpoint instead of
        // registration.
        attachCallback(callback);

        loginType = 1;

        requestLogin(phone, password, msg);
    }

    public void loginByPhone(LoginCallback callback, String phone, String password) {
        attachCallback(callback);

        loginType = 1;

        // Passes a null code, so requestLogin always takes the phone_login branch for type 1.
        requestPhoneLogin(phone, password);
    }
    // ---end------------------------------------------------------------------------------------------------------------

    // ---start-----------------------华为登录 ----------------------------------------------------------------------------

    public void loginByHuawei(LoginCallback callback) {
        attachCallback(callback);

        // Set before the asynchronous result arrives, because requestLogin reads loginType to
        // choose the Huawei endpoint and parameter names.
        loginType = 4;
        HMSAgent.a_2.a(true,new com.huawei.android.hms.agent.hwid.a.a_2(){

            @Override
            public void a(int retCode, SignInHuaweiId account) {
                // The call goes ahead only for retCode 0 with an account; the openId and access
                // token travel as requestLogin's openId and password arguments.
                if (retCode == 0 && account != null) {
                    // 上传openId和accessToken给应用服务器
                    requestPhoneLogin(account.getOpenId(),account.getAccessToken());
                } else {
                    CommonUtils.showToast(context, "授权失败");
                    AppLogger.getInstance().errorWithTag("sym_huawei","登录---error: "+retCode );
                }
            }
        });
    }
    // ---end---------------------------------------------------------------------------------------------------------

    // ---start----------------------微信登录 -----------------------------------------------------------------------
    public void loginByWechat(LoginCallback callback) {
        attachCallback(callback);

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // The check needs WeChat installed and reporting an API level at least equal to the SDK's.
        // Otherwise the download prompt is shown and loginType is left as it was.
        boolean isInstalled = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT;
        if (isInstalled) {
            // Set before sending, because the auth reply comes back later through
            // onWechatResponse, which depends on this value.
            loginType = 3;

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sym";
            wxApi.sendReq(req);
        } else {
            // The dialog is built on the host's context reference, while its button strings come
            // from the stored context.
            final CommonDialog dialog = new CommonDialog(callback.getContextRef().get());
            dialog.setCanceledOnTouchOutside(true);
            dialog.setText("未安装微信,是否马上下载");
            dialog.setPositiveButton(context.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri contentUrl = Uri.parse("http://weixin.qq.com");
                    intent.setData(contentUrl);
                    // The host starts the activity that opens the WeChat website.
                    callback.launchIntent(intent);
                }
            });
            dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void onWechatResponse(BaseResp resp) {
        if (resp != null) {
            // The response is cast to SendAuth.Resp with no type check, and its code goes in as
            // the openId argument. With loginType still 3, requestLogin posts it as "code". No
            // attachCallback happens here, so the callback from loginByWechat is used.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String code = authResp.code;
            requestPhoneLogin(code,null);
        } else {
            CommonUtils.showToast(context, "授权失败");
        }
    }
    // ---end--------------------------------------------------------------------------------------

    private void requestLogin(String openId, String password, String msg) {
        // Every request carries the channel. Type 0 posts only that to guest_login. Type 1
        // registers through new_phone_reg when a msg code is given and logs in through phone_login
        // otherwise. Type 4 sends openid and accessToken, and type 3 sends the code.
        callback.showLoading();
        HashMap<String, String> args = new HashMap<>();
        args.put("channel", channel + "");
        String url = "/passport/guest_login";
        if (loginType == 1) {
            if (!TextUtils.isEmpty(msg)) {
                args.put("phone", openId);
                args.put("password", password);
                args.put("msg_code", msg);
                url = "/passport/new_phone_reg";
            } else {
                args.put("phone", openId);
                args.put("password", password);
                url = "/passport/phone_login";
            }
        } else if(loginType == 4){
            args.put("openid", openId);
            args.put("accessToken", password);
            url = "/passport/login_huawei";
        }else if(loginType == 3){
        args.put("code", openId);
        url = "/passport/login_wechat";
    }

        ApiClient.post(UrlConfig.buildApiUrl(url), new RequestParams(args),new JsonResponseHandler(LoginResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse rsp) {
            LoginResponse response = (LoginResponse) rsp;
            // Only a result of 1 with data and a non-null type is acted on. Of the types, only
            // "reg" (registerOrLogin 1) and "login" (0) reach onLoginSucceeded. Other results hide
            // loading and toast the server message.
            if (rsp.getResult() == 1 && response.getData() != null && response.getData().getType() != null) {
                if ("reg".equals(response.getData().getType())) {
                    // The uid is converted to a string twice, filling both the openId and
                    // avatarUrl parameters.
                    onLoginSucceeded(1, response.getData(), response.getData().getUid() + "", "" + response.getData().getUid());
                } else if ("login".equals(response.getData().getType())) {
                    onLoginSucceeded(0, response.getData(), response.getData().getUid() + "", "" + response.getData().getUid());
                }
            } else {
                callback.hideLoading();
                CommonUtils.showToast(context, rsp.getMsg());
            }
        }

            @Override
            public void onFailure(Throwable e) {
            callback.hideLoading();
            // On a transport failure, loading is hidden and a generic network error message is
            // shown.
            CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
        }
        });
    }

    private void requestPhoneLogin(String openId, String password) {
        requestLogin(openId, password, null);
    }

    /**
     * Starts the config fetch without waiting for it, then logs in to NetEase IM with the uid and
     * the netease token. Nothing is persisted until IM login succeeds, so an IM failure leaves the
     * stored login as it was.
     */
    private void onLoginSucceeded(final int registerOrLogin, final LoginResponse.LoginData data, final String openId, final String avatarUrl) {
        loadConfig(data.getUid(),data.getToken());
        LoginInfo loginInfo = new LoginInfo(data.getUid()+"",data.getNetease_token());
        RequestCallback<LoginInfo> callback1 = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                AppLogger.getInstance().info("IM登录成功");
                // ---IM---------------------------------
                ImPrefs.saveAccount(data.getUid() + "");
                ImPrefs.saveToken(data.getNetease_token());

                saveOpenId(data.getUid() + "");
                // openId here is the uid string, which saveLoginState stores as the avatar URL.
                saveLoginState(data, openId);

                ImSession.setAccount(data.getUid() + "");

                // --- 个推 -----------
                PushAliasHelper.bindAlias(context);
                PushAliasHelper.initPush(context);
                //--------------------------------------

                if (registerOrLogin == 1) {
                    callback.hideLoading();
                    callback.onRegistrationComplete();

                    Intent intent = new Intent(context, PerfectDataActivity.class);
                    callback.launchIntent(intent);
                } else {
                    Intent intent = new Intent(context, HomeActivity.class);

                    SharedPrefs defaultSharedPrefs = SharedPrefs.getInstance(context, "file_settings");
                    String inHomeTab = (String) defaultSharedPrefs.get("in_home_tab", "");

                    if (!TextUtils.isEmpty(inHomeTab)) {
                        intent.putExtra("tab", inHomeTab);
                    }

                    callback.launchIntent(intent);

                    callback.onLoginComplete();
                }
            }

            @Override
            public void onFailed(int i) {
                callback.hideLoading();
                CommonUtils.showToast(context, "IM登录失败" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                callback.hideLoading();
                CommonUtils.showToast(context, "IM登录异常");
                AppLogger.getInstance().error(throwable.toString());
            }
        };

        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback1);

    }

    private void saveOpenId(String openId) {
        settings.put("openid", openId);
    }

    /**
     * Marks the session logged in and passes it to the account store with the uid string as the
     * second argument. autoLogin later calls getAccount with the same uid string it reads from
     * openid.
     */
    private void saveLoginState(LoginResponse.LoginData data, String avatarUrl) {
        SessionInfo userInfo = buildUserInfo(data);
        userInfo.setLoggedIn(true);
        userInfo.setAvatarUrl(avatarUrl);
        userInfo.setAge(loginType);
        accountStore.saveAccount(userInfo, avatarUrl);
    }

    /**
     * Writes into the object from SessionInfo.getInstance(). The uid goes to level, the server
     * token to city, numid to gender, sex to coins and appface to token, with the device id and
     * MAC address in phone and email. buildSessionQuery and logout read the uid and token back
     * from level and city, so those pairs must stay in step.
     */
    private SessionInfo buildUserInfo(LoginResponse.LoginData data) {
        SessionInfo userInfo = SessionInfo.getInstance();
        userInfo.setLoggedIn(false);
        userInfo.setLevel(data.getUid());
        userInfo.setGender(data.getNumid());
        userInfo.setCoins(data.getSex());
        userInfo.setCity(data.getToken());
        userInfo.setToken(data.getAppface());
        userInfo.setNickname(data.getNickname());
        userInfo.setPhone(CommonUtils.getDeviceId2(context));
        userInfo.setEmail(CommonUtils.getMacAddress2(context));
        userInfo.setAge(loginType);

        return userInfo;
    }

    /**
     * 更新当前会话信息并保存
     */
    public void updateSession(int coins, String nickName) {
        // Needs accountStore, which exists only after ensureInitialized has run through autoLogin
        // or a login call.
        SessionInfo.getInstance().setCoins(coins);
        SessionInfo.getInstance().setNickname(nickName);
        accountStore.saveAccount(SessionInfo.getInstance(), SessionInfo.getInstance().getAvatarUrl());
    }

    // ---end-----------------------------------------初始化配置加载------------------------------------------

    private void loadConfig( int uid, String token) {
        // Adds uid and token to the shared login parameters. On result 1 with data, it saves the
        // customer uid and three URLs to "file_settings", writing an empty string for any empty
        // URL.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("uid", uid + "");
        params.put("token", token);
        ApiClient.post(UrlConfig.buildApiUrl("/cfg/initCfg"),new RequestParams(params), new JsonResponseHandler(PayProportionResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                if (rsp.getResult() == 1 && ((PayProportionResponse)rsp).getData() != null) {
                    SharedPrefs defaultSharedPrefs = SharedPrefs.getInstance(context, "file_settings");
                    defaultSharedPrefs.put("Customer_uid",((PayProportionResponse)rsp).getData().getXiaona());
                    defaultSharedPrefs.put("invite_url", TextUtils.isEmpty(((PayProportionResponse)rsp).getData().getInvite_url())? "" : ((PayProportionResponse)rsp).getData().getInvite_url());
                    defaultSharedPrefs.put("make_url", TextUtils.isEmpty(((PayProportionResponse)rsp).getData().getMake_url()) ? "" : ((PayProportionResponse)rsp).getData().getMake_url());
                    // Readers must use this exact key, including its leading space.
                    defaultSharedPrefs.put(" week_top1_url", TextUtils.isEmpty(((PayProportionResponse)rsp).getData().getWeek_top1_url()) ? "" : ((PayProportionResponse)rsp).getData().getWeek_top1_url());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }
    // --------------------------------------------------------------------------------------------------

    // ---start----------------------登出 -----------------------------------------------------------------------
    public void logout() {
        // Throws unless autoLogin has run, before any teardown starts.
        ensureInitialized();
        // 直播及视频PA悬浮窗如果正在展示，注销时需要关闭
        if (VideoPaInfoCache.getInstance().isWindowShown()) {
            VideoPaInfoCache.getInstance().closeWindow(context);
        }

        // 释放悬浮播放器
        KSYFloatingPlayer.getInstance().release();

        // 关闭房间悬浮窗
        if (RoomSession.getInstance().isFloatingShown()) {
            RoomSession.getInstance().release(context);
        }

        // 退出该用户，并解除该用户的绑定别名
        String alias = "" + SessionInfo.getInstance().getLevel();
        boolean bindSucceed = PushManager.getInstance().unBindAlias(context, alias, false);
        if (bindSucceed) {
            Log.d("GetuiIntentService", "--------------解绑成功----------------");
        }

        // logout登出时，解除小米推送SDK的别名绑定
        MiPushClient.unsetAlias(context, alias, null);

        SharedPrefs spLikeUid = SharedPrefs.getInstance(context, "file_likeuid");
        SharedPrefs spLikeCacheUid = SharedPrefs.getInstance(context, "file_likecacheuid");
        spLikeUid.clear();
        spLikeCacheUid.clear();

        // This removes the saved openid, so the next autoLogin reads the empty default.
        settings.clear();
        new KitDBHelper(context).deleteAll();

        SharedPrefs unReadNumPreferences = SharedPrefs.getInstance(context, "im_message_unread_num");
        // The unread counters are set to zero rather than removed.
        unReadNumPreferences.put("fans_message_unread_num", 0);
        unReadNumPreferences.put("match_message_unread_num", 0);
        unReadNumPreferences.put("official_message_unread_num", 0);

        SharedPrefs sharedPrefs = SharedPrefs.getInstance(context, "file_settings");
        // Clearing "file_settings" also drops loadConfig's values, the saved home tab and
        // LiveCoverDialog's live_cover flag.
        sharedPrefs.clear();

        SharedPrefs sharedPrefs2 = SharedPrefs.getInstance(context, "no_push_uids");
        sharedPrefs2.clear();

        SharedPrefs sharedPrefs3 = SharedPrefs.getInstance(context, "remark_name_file");
        sharedPrefs3.clear();

        SharedPrefs sharedPrefs4 = SharedPrefs.getInstance(context, "up_file");
        sharedPrefs4.clear();

        GiftTips.reset();


        ImLogout.logout2();
        // The reset comes last, after every step that reads the current uid.
        SessionInfo.getInstance().reset();
    }
    // ---end-----------------------------------------------------------------------------------------------------------


    // ---start--------------------------渠道校验 ----------------------------------------------------------
    public int getChannel() {
        return channel;
    }

    /**
     * 批量校验渠道
     */
    public boolean isSpecialChannel() {
        // Returns true only for the nine channel ids listed.
        return (channel == 200051 ||
                channel == 200060 ||
                channel == 200014 ||
                channel == 200023 ||
                channel == 200017 ||
                channel == 200026 ||
                channel == 200004 ||
                channel == 200025 ||
                channel == 200001);
    }

    public boolean isAlternateChannel() {
        return (channel == 100025);
    }
    // ---end--------------------------------------------------------------------------------------------------------------

    public boolean isFirstCheck() {
        // The first call returns false and sets the flag; every later call on the shared instance
        // returns true.
        if (!checkedOnce) {
            checkedOnce= true;
            return false;
        }

        return true;
    }

    public void setLastRecordTime(long time) {
        lastRecordTime = time;
    }

    public boolean isBeforeToday() {
        // Builds midnight at the start of today in the default time zone. A record at 23:00
        // yesterday is earlier than that, so the result is true; a record at 08:00 today gives
        // false.
        Calendar dawnTime = Calendar.getInstance();
        dawnTime.set(Calendar.HOUR_OF_DAY, 0);
        dawnTime.set(Calendar.MINUTE, 0);
        dawnTime.set(Calendar.SECOND, 0);
        dawnTime.set(Calendar.MILLISECOND, 0);

        return (lastRecordTime < dawnTime.getTimeInMillis());
    }

    public String buildSessionQuery() {
        // For level 123 and city abc this yields uid=123&token=abc&_app=caomeichat, with the
        // values appended as they are.
        StringBuilder builder = new StringBuilder();
        builder.append("uid").append("=").append(SessionInfo.getInstance().getLevel());
        builder.append("&").append("token").append("=").append(SessionInfo.getInstance().getCity());
        builder.append("&").append("_app").append("=").append("caomeichat");
        return builder.toString();
    }

}
