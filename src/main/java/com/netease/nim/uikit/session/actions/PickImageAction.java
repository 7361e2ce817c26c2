package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;

/**
 * An action that picks an image (gallery by default, see PickImageActivity) and hands the file to
 * onPicked. crop asks the picker for a square 720 px crop.
 */
public abstract class PickImageAction extends BaseAction {
    protected static final int PICK_IMAGE_REQUEST = 4;

    protected boolean crop;

    protected PickImageAction(int iconResId, int titleId, boolean crop) {
        super(iconResId, titleId);
        this.crop = crop;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        PickImageActivity.start(getActivity(), makeRequestCode(PICK_IMAGE_REQUEST), PickImageActivity.FROM_LOCAL, tempFile(),
                false, 1, false, crop, crop ? 720 : 0, crop ? 720 : 0);
    }

    /** A new file in the app's cache for the picked image. */
    protected String tempFile() {
        File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
        return new File(dir, "pick_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra(PickImageActivity.EXTRA_FILE_PATH);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            onPicked(new File(path));
        }
    }
}
