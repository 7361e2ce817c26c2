/*
 * GLSurfaceView whose drawing is clipped to a rounded rectangle with the radius passed to
 * setRadius. With the default radius of 0, the clip covers the full rectangle.
 */
package com.zenroro.club.sv.videopa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ShapeSurfaceView extends GLSurfaceView {

    private float radius;

    public ShapeSurfaceView(Context context) {
        super(context);
    }

    public ShapeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float f) {
        radius = f;
    }

    /**
     * The clip path is rebuilt from the current size on every draw, so a resize needs no extra
     * step.
     */
    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CCW);
        canvas.clipPath(path);
        super.draw(canvas);
    }

}
