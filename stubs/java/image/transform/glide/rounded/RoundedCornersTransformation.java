/*
 * Stand-in for the rounded-corners Glide 3 helper the app takes from outside its own sources (not in the
 * files, not served): the same work as glide-transformations' RoundedCornersTransformation.
 */
package image.transform.glide.rounded;

import android.content.Context;

public class RoundedCornersTransformation extends jp.wasabeef.glide.transformations.RoundedCornersTransformation {

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        super(context, radius, margin);
    }
}
