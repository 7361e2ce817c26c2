package com.zenroro.club.sv.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

/**
 * Where a screen's camera shot is written (one file per screen, reused), and the path of an
 * image picked from the gallery. Callers use several names for the same two answers.
 */
public class CameraFileHelper {
    private final Activity activity;
    private final String photoPath;

    public CameraFileHelper(Activity activity) {
        this.activity = activity;
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        photoPath = new File(dir, activity.getClass().getSimpleName() + "_camera.jpg").getAbsolutePath();
    }

    /** The file the camera writes the shot into. */
    public String getPhotoPath() {
        return photoPath;
    }

    public String getCapturedPath() {
        return photoPath;
    }

    public String getCapturedImagePath() {
        return photoPath;
    }

    /**
     * The picked image: the result's uri, or its "path" extra when it carries no uri.
     */
    public String getPhotoPathFromResult(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return MediaUtils.getPath(activity, data.getData());
        }
        return data.getStringExtra("path");
    }

    public String getPathFromResult(Intent data) {
        return getPhotoPathFromResult(data);
    }

    public String getPathFromIntent(Intent data) {
        return getPhotoPathFromResult(data);
    }

    public String getImagePath(Intent data) {
        return getPhotoPathFromResult(data);
    }
}
