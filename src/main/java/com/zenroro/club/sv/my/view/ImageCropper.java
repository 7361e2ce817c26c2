package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenroro.club.sv.my.activity.PhotoClipActivity;

/**
 * Starts cropping an image in PhotoClipActivity, whose result (the cropped file's "path") comes
 * back to the activity under REQUEST_CROP.
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 6709;

    private final Uri source;

    private ImageCropper(Uri source) {
        this.source = source;
    }

    /** output is where a cropper that writes a file of the caller's choosing would write; PhotoClipActivity picks its own. */
    public static ImageCropper of(Uri source, Uri output) {
        return new ImageCropper(source);
    }

    /** The crop frame is square; PhotoClipActivity always crops square. */
    public ImageCropper asSquare() {
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, PhotoClipActivity.class);
        intent.putExtra("path", source.getPath());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The error a failed crop returned ("error" extra), or a general one. */
    public static Throwable getError(Intent result) {
        Object error = result == null ? null : result.getSerializableExtra("error");
        return error instanceof Throwable ? (Throwable) error : new Throwable("图片裁剪失败");
    }
}
