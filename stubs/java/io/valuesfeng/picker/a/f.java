/*
 * Stand-in for AndroidPicturePicker's PicturePickerUtils (io.valuesfeng.picker, not served), under the
 * names the app's callers use: reads the picked image URIs from the result Intent.
 */
package io.valuesfeng.picker.a;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class f {

    /** obtainResult */
    public static List<Uri> a(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
