/*
 * Stand-in for AndroidPicturePicker's Picker (io.valuesfeng.picker, a source module; not served), under
 * the names the app's callers use. It asks the system for images (ACTION_GET_CONTENT); the result comes
 * back to the activity's onActivityResult and is read with io.valuesfeng.picker.a.f.a(Intent).
 */
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;

import io.valuesfeng.picker.engine.LoadEngine;

public class b_2 {

    private final Activity activity;
    private int count = 1;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    /** Picker.from */
    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    /** count: how many images may be picked. */
    public b_2 a(int count) {
        this.count = count;
        return this;
    }

    /** enableCamera: the system picker offers its own sources. */
    public b_2 a(boolean enableCamera) {
        return this;
    }

    /** setEngine: the system picker draws its own thumbnails. */
    public b_2 a(LoadEngine engine) {
        return this;
    }

    /** forResult */
    public void b(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
