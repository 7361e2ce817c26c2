/*
 * AVChat surface renderer whose drawing is clipped to a rounded rectangle. VideoPreviewController
 * creates both its large and its small renderer from this class.
 */
package com.zenroro.club.sv.videopa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public class VideoPaRender extends AVChatSurfaceViewRenderer{
    private float radius;

    public VideoPaRender(Context context) {
        super(context);
    }

    public VideoPaRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float f) {
        radius = f;
    }

    /**
     * The path is rebuilt from the current width, height and radius on each draw. A radius of 0
     * leaves the whole rectangle visible.
     */
    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CCW);
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
