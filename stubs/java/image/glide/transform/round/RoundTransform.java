/*
 * Stand-in for the same RoundTransform helper under the second name the app imports: the circle of
 * common.glide.image.transform.RoundTransform.
 */
package image.glide.transform.round;

import android.content.Context;

public class RoundTransform extends common.glide.image.transform.RoundTransform {

    public RoundTransform(Context context) {
        super(context);
    }
}
