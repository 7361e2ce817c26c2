/*
 * Stand-in for the RoundTransform Glide 3 helper the app takes from outside its own sources (not in the
 * files, not served): draws the image as a circle, the same way as the castle avatars elsewhere.
 * image.glide.transform.round.RoundTransform is the same helper under the second name the app imports.
 */
package common.glide.image.transform;

import android.content.Context;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RoundTransform extends CropCircleTransformation {

    public RoundTransform(Context context) {
        super(context);
    }
}
