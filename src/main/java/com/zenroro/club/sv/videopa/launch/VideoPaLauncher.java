/*
 * Static entry points that open the video PA screens. checkAndStart checks permissions or hardware
 * first and then calls requestVideoPa. requestVideoPa posts to /social/videopa/get and, on result
 * 1 with data, passes the data to openVideoPa. openVideoPa picks the girl or boy activity from
 * SessionInfo coins and ships the response in a bundle. startGirlCall opens the girl activity
 * directly for an incoming call. Every method reaches the activity through a WeakReference and
 * calls get() when it needs a Context.
 */
package com.zenroro.club.sv.videopa.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppConfig;
import com.zenroro.club.sv.bean.http.VideoPaGetResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.device.CameraChecker;
import com.zenroro.club.sv.utils.device.MicrophoneChecker;
import com.zenroro.club.sv.videopa.activity.VideoPaBoyActivity;
import com.zenroro.club.sv.videopa.activity.VideoPaGirlActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideoPaLauncher {

    public static void checkAndStart(final WeakReference<Activity> activity) {
        // When this config flag is set, all permission and hardware checks are bypassed.
        if (AppConfig.skipPermissionCheck()) {
            requestVideoPa(activity);
        } else if (Build.VERSION.SDK_INT < 23) {
            if (!CameraChecker.isAvailable(activity.get())) {
                CommonUtils.showToast(activity.get(), "您的相机不可用,请检查相机是否被禁用");
            } else if (!MicrophoneChecker.isAvailable(activity.get())) {
                CommonUtils.showToast(activity.get(), "您的麦克风不可用,请检查麦克风是否被禁用");
            } else {
                requestVideoPa(activity);
            }
        } else {
            // On API 23 and above, this requests camera, audio and storage read/write with request
            // code 100. A grant continues the flow, and a denial shows the settings dialog.
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    requestVideoPa(activity);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity.get(), requestCode).show();
                }
            }).checkPermission(activity.get(), 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static void requestVideoPa(final WeakReference<Activity> activity) {
        HashMap<String, String> param = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/social/videopa/get"), new RequestParams(param), new JsonResponseHandler(VideoPaGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                VideoPaGetResponse infoResponse = (VideoPaGetResponse) response;
                // A null response is ignored. A result other than 1 toasts the server message, and
                // result 1 with null data does nothing.
                if (response != null) {
                    if (response.getResult() == 1) {
                        if (infoResponse.getData() != null) {
                            openVideoPa(activity, ((VideoPaGetResponse) response).getData());
                        }
                    } else {
                        CommonUtils.showToast(activity.get(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure falls back to the base handler only; no toast is shown here.
                super.onFailure(error);
            }
        });
    }

    public static void openVideoPa(WeakReference<Activity> activity, VideoPaGetResponse.VideoPaGet get) {
        // Entry is refused while CallCache reports a busy call.
        if (CallCache.getInstance().isBusy()) {
            CommonUtils.showToast(activity.get(), "当前无法进入视频PA");
            return;
        }
        Intent intent;
        // A coin value of exactly 2 selects the girl activity with KEY_SOURCE 0; any other value
        // opens the boy activity.
        if (SessionInfo.getInstance().getCoins() == 2) {
            intent = new Intent(activity.get(), VideoPaGirlActivity.class);
            intent.putExtra("KEY_SOURCE", 0);
        } else {
            intent = new Intent(activity.get(), VideoPaBoyActivity.class);
        }
        Bundle bundle = new Bundle();
        // The data sits inside a nested bundle under "VideoPaBundle", so the receiver must read
        // that bundle before reading the "VideoPaGet" key.
        bundle.putSerializable("VideoPaGet", get);
        intent.putExtra("VideoPaBundle", bundle);
        activity.get().startActivity(intent);
    }

    public static void startGirlCall(WeakReference<Activity> activity, String callerAccount, AVChatData config) {
        Intent intent = new Intent(activity.get(), VideoPaGirlActivity.class);
        // KEY_SOURCE 1 sets this launch apart from openVideoPa's 0.
        intent.putExtra("KEY_SOURCE", 1);
        intent.putExtra("KEY_ACCOUNT", callerAccount);
        intent.putExtra("KEY_CALL_CONFIG", config);

        // Builds the uuid as level + date + time + a random 1 to 100, the same scheme
        // CallCheckResultListener uses.
        int rand = new Random().nextInt(100) + 1;
        long id = System.currentTimeMillis();
        String dateStr = TimeUtil.getDateString(id) + TimeUtil.getTimeString(id);
        String uuid = SessionInfo.getInstance().getLevel() + dateStr + rand;
        intent.putExtra("KEY_CONFIG_UUID", uuid);

        activity.get().startActivity(intent);
    }
}
