/*
 * An input-panel action that takes or picks a picture and sends it as an image message in the
 * current session. onClick and toPick both check the camera and storage permissions, then open
 * PickImageActivity in either a plain or a cropping mode, chosen by the inherited crop flag. The
 * picked file comes back through onPicked, which builds and sends the message.
 */
package com.zenroro.club.sv.msg.chat.action;

import android.Manifest;
import android.support.annotation.NonNull;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nim.uikit.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;

import java.io.File;
import java.util.List;

public class PickPictureAction extends PickImageAction {

    public PickPictureAction() {
        super(R.drawable.chat_take_picture, R.string.input_panel_take_picture, true);
    }

    @Override
    protected void onPicked(File file) {
        // The file's own name is used as the image message's display name, and sendMessage also
        // receives the file itself.
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        sendMessage(message,file);
    }

    @Override
    public void onClick() {
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                int pickRequestCode = makeRequestCode(4);
                // The two branches differ only in their last four arguments: true, false, 0, 0
                // without cropping, and false, true, 720, 720 with it.
                if (!crop) {
                    PickImageActivity.start(getActivity(), pickRequestCode, 2, tempFile(), false, 1, true, false, 0, 0);
                } else {
                    PickImageActivity.start(getActivity(), pickRequestCode, 2, tempFile(), false, 1, false, true, 720, 720);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // On denial, the settings dialog is shown with request code 100, the code used for
                // the permission check.
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
            }
        }).checkPermission(getActivity(), 100, Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * Does the same permission check and picker launch as onClick, but the caller supplies the
     * pick request code instead of it coming from makeRequestCode(4).
     */
    public void toPick(int pickRequestCode) {
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                if (!crop) {
                    PickImageActivity.start(getActivity(), pickRequestCode, 2, tempFile(), false, 1, true, false, 0, 0);
                } else {
                    PickImageActivity.start(getActivity(), pickRequestCode, 2, tempFile(), false, 1, false, true, 720, 720);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
            }
        }).checkPermission(getActivity(), 100, Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
