/*
 * An input-panel button that starts an audio or video call from the chat screen once the runtime
 * permissions are granted. The constructor picks the icon and label from the call type. onClick
 * requests the permissions that type needs, then has the container's proxy start the call. On
 * denial it opens the permission settings dialog and falls back to a toast.
 */
package com.zenroro.club.sv.msg.chat.action;

import android.Manifest;
import android.support.annotation.NonNull;

import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.strawberry.chat.R;

import java.util.List;

public class CallAction extends BaseAction {

    private AVChatType callType;

    public CallAction(AVChatType callType) {
        // Only AUDIO gets the audio icon and label; every other type, VIDEO included, gets the
        // video ones.
        super(callType == AVChatType.AUDIO ? R.drawable.chat_audio : R.drawable.chat_video,
                callType == AVChatType.AUDIO ? R.string.input_panel_audio_call : R.string.input_panel_video_call);
        this.callType = callType;
    }

    @Override
    public void onClick() {
        // A video call needs CAMERA and RECORD_AUDIO under request code 100. Any other type asks
        // only for RECORD_AUDIO under code 200. The same code is passed to the settings dialog on
        // failure.
        if (callType == AVChatType.VIDEO) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    getContainer().proxy.startAudioVideoCall(callType);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    // If the settings dialog cannot be built or shown, the exception is caught and
                    // a toast asks the user to turn on the permission by hand.
                    try {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                    } catch (Exception e) {
                        CommonUtils.showToast(getActivity(), "请手动开启权限");
                    }
                }
            }).checkPermission(getActivity(), 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {


            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    getContainer().proxy.startAudioVideoCall(callType);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    try {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
                    } catch (Exception e) {
                        CommonUtils.showToast(getActivity(), "请手动开启权限");
                    }
                }
            }).checkPermission(getActivity(), 200, Manifest.permission.RECORD_AUDIO);


        }
    }
}
