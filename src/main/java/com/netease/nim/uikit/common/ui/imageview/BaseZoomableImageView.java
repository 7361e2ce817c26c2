package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Full-screen image view: shows a bitmap fitted to the view. */
public class BaseZoomableImageView extends ImageView {

    public BaseZoomableImageView(Context context) {
        this(context, null);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Drops the shown bitmap. */
    public void clear() {
        super.setImageDrawable(null);
    }
}
