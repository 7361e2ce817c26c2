package com.zenroro.club.sv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.strawberry.chat.R;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.ToastManager;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.videopa.activity.VideoPaGirlActivity;
import com.zenroro.club.sv.videopa.launch.VideoPaLauncher;
import com.zenroro.club.sv.videopa.window.VideoPaInfoCache;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.msg.prefs.ImPrefs;

import java.lang.ref.WeakReference;

/**
 * Sets up what the app needs at start: IM client and chat kit, the saved login, user status
 * observing, activity tracking and image loading.
 */
public class LoveClubApplication extends Application {
    /** Used when the manifest names no distribution channel. */
    private static final int DEFAULT_CHANNEL = 100000;

    private boolean loginDialogShown;

    @Override
    public void onCreate() {
        super.onCreate();
        ImSession.init(this);
        SessionInfo.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        ToastManager.getInstance().setContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);

        LoginManager.getInstance().autoLogin(this, readChannel());

        // A saved IM account logs in again by itself when the client starts.
        String account = ImPrefs.getAccount();
        String token = ImPrefs.getToken();
        LoginInfo loginInfo = null;
        if (SessionInfo.getInstance().isLoggedIn() && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            loginInfo = new LoginInfo(account, token);
            ImSession.setAccount(account);
        }
        NIMClient.init(this, loginInfo, null);
        NimUIKit.init(this);
        ChatCustomization.init();
        // a call from another user opens the call screen; a woman waiting for video dating (its
        // screen or its floating window) takes it on the video-dating screen
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                Activity current = ActivityStack.getCurrentActivity();
                if (current instanceof VideoPaGirlActivity || VideoPaInfoCache.getInstance().isWindowShown()) {
                    VideoPaLauncher.startGirlCall(new WeakReference<>(current), data.getAccount(), data);
                } else {
                    AVChatActivity.launchIncoming(LoveClubApplication.this, data, 0, -1, -1, -1, true, 0);
                }
            }
        }, true);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(UserStatusObserver.create(this), true);
    }

    private int readChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt("CHANNEL", 0) != 0) {
                return info.metaData.getInt("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the default channel
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * The IM client gave up logging in by itself (kicked out, wrong token...): the user is asked
     * to log in again.
     */
    void handleAutoLoginFailure(StatusCode code) {
        if (!code.wontAutoLogin() || !SessionInfo.getInstance().isLoggedIn() || loginDialogShown) {
            return;
        }
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            onLoginDialogConfirm(null, new WeakReference<Context>(this), null);
            return;
        }
        loginDialogShown = true;
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setCancelable(false);
        dialog.setText(code == StatusCode.KICKOUT ? "你的账号已在其他设备登录，请重新登录" : "登录已失效，请重新登录");
        dialog.setPositiveButton(getString(R.string.ok), WeakClickListener.create(dialog, new WeakReference<Context>(activity)));
        dialog.show();
    }

    /**
     * Logs the user out and opens the login screen in place of every open screen.
     */
    static void onLoginDialogConfirm(CommonDialog dialog, WeakReference<Context> ref, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Context context = ref.get();
        if (context == null) {
            context = ImSession.getContext();
        }
        ((LoveClubApplication) context.getApplicationContext()).loginDialogShown = false;
        LoginManager.getInstance().logout();
        ActivityStack.finishAllActivities();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
