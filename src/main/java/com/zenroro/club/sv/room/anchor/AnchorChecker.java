/*
 * Checks whether the current user may go live and sends them to the next screen. checkAnchor posts
 * the login parameters to the anchor check endpoint. On a result of 1, a logged-out user is sent
 * to login; otherwise the returned anchor record goes to applyForLive. applyForLive asks for
 * camera, microphone and storage permissions, then opens either the live application form or the
 * start-live screen depending on the record's state. The activity is held only through a
 * WeakReference, so the pending request does not keep it reachable.
 */
package com.zenroro.club.sv.room.anchor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.MySignGirlResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.room.activity.LiveApplyActivity;
import com.zenroro.club.sv.room.activity.RoomStartLiveActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 主播信息检查
 */
public class AnchorChecker {

    /**
     * Runs asynchronously: the outcome arrives in the handler callbacks, so nothing is returned,
     * and the activity may already be gone when they fire.
     */
    public static void checkAnchor(final WeakReference<Activity> activityRef) {

        HashMap<String, String> hashMap = CommonUtils.getLoginParams();
        RequestParams params = new RequestParams(hashMap);
        // The handler is told to parse the body as MySignGirlResponse, which is why the response
        // can be cast to that type in onSuccess.
        ApiClient.post(UrlConfig.buildApiUrl("/live/anchor/check"), params, new JsonResponseHandler(MySignGirlResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                MySignGirlResponse result = (MySignGirlResponse) response;
                // A result of 1 means the check passed; any other value shows the server's message
                // as a toast.
                if (response.getResult() == 1) {

                    // 没有登录过
                    if (!SessionInfo.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                        // Started for a result with request code 10003, which the calling activity
                        // has to match in onActivityResult to react to the login.
                        activityRef.get().startActivityForResult(intent, 10003);
                    } else {
                        MySignGirlResponse.MySignGirl info = result.getData();
                        applyForLive(activityRef, info);
                    }

                } else {
                    // 操作异常
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // If the activity has already been collected there is nowhere to show the failure,
                // so the toast is skipped.
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                CommonUtils.showToast(activity, activity.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * One permission request with code 100 covers four permissions. The success callback picks the
     * destination from info's state; the failure callback shows the library's settings dialog for
     * the same request code.
     */
    private static void applyForLive(final WeakReference<Activity> activityRef, final MySignGirlResponse.MySignGirl info) {
        AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int reqCode, @NonNull List<String> rationale) {

                // State 0 opens the application form prefilled with realname, approve and qq from
                // the record; any other state goes straight to the start-live screen with
                // room_type 2.
                if (info.getState() == 0) {
                    //申请直播
                    Intent intent = new Intent(activityRef.get(), LiveApplyActivity.class);
                    intent.putExtra("realname", info.getRealname());
                    intent.putExtra("approve", info.getApprove());
                    intent.putExtra("qq", info.getQq());
                    activityRef.get().startActivity(intent);
                } else {
                    // 开始直播
                    Intent intent = new Intent(activityRef.get(), RoomStartLiveActivity.class);
                    intent.putExtra("room_type", 2);
                    activityRef.get().startActivity(intent);
                }
            }

            @Override
            public void onFailed(int reqCode, @NonNull List<String> rationale) {
                // 没有权限
                AndPermission.defaultSettingDialog(activityRef.get(), reqCode).show();
            }
        });

        permissionCheck.checkPermission(activityRef.get(), 100,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }
}
