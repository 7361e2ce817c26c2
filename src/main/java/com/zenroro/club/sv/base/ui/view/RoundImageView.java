/*
 * Draws an ImageView with rounded corners. It renders the normal view into an offscreen bitmap,
 * erases each selected corner outside a quarter ellipse, and then copies the bitmap to the real
 * canvas. The top corners are rounded by default, and the bottom ones only after
 * setBottomFlag(true). Both flag setters call invalidate so that draw runs again. The offscreen
 * bitmap is kept between draws and released when the view is detached from the window.
 */
package com.zenroro.club.sv.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenroro.club.sv.AppStyleables;

public class RoundImageView extends ImageView {

	private int radiusX = 50;
	private int radiusY = 50;

	private boolean topRounded = true;
	private boolean bottomRounded;

	private Paint cornerPaint;
	private Paint bitmapPaint;
	private Bitmap cacheBitmap;

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RoundImageView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	@SuppressLint("Recycle")
	private void initAttributes(Context context, AttributeSet attrs) {
		// With attributes, indexes 0 and 1 supply radiusX and radiusY in pixels, with a raw 50 px
		// fallback. Without attributes, 50 is multiplied by the display density; e.g. density 3.0
		// gives 150 px.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.BeautyStyleIds.RoundAngleImageView);
			radiusX = a.getDimensionPixelSize(0, radiusX);
			radiusY = a.getDimensionPixelSize(1, radiusY);
			a.recycle();
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			radiusX *= density;
			radiusY *= density;
		}
		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		// DST_OUT with an opaque paint clears the destination wherever a corner path is filled,
		// leaving those pixels transparent in cacheBitmap.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// The bitmap is reused across draws while the view size stays the same, and is cleared
		// before each draw.
		if (cacheBitmap == null || cacheBitmap.getWidth() != getWidth() || cacheBitmap.getHeight() != getHeight()) {
			cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			cacheBitmap.eraseColor(Color.TRANSPARENT);
		}
		Canvas cacheCanvas = new Canvas(cacheBitmap);
		// The view draws onto the bitmap's canvas rather than the real one, so the corner paths
		// below can cut into the image pixels.
		super.draw(cacheCanvas);
		if (topRounded) {
			drawTopLeftCorner(cacheCanvas);
			drawTopRightCorner(cacheCanvas);
		}
		if (bottomRounded) {
			drawBottomLeftCorner(cacheCanvas);
			drawBottomRightCorner(cacheCanvas);
		}
		
		// bitmapPaint has no transfer mode, so the finished bitmap is drawn over the canvas in the
		// normal way.
		canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	// 需添加此方法，清理资源。切记。
	@Override
	protected void onDetachedFromWindow() {
		// The cached bitmap is recycled and set to null, so the next draw after the view is
		// attached again creates a new one.
		super.onDetachedFromWindow();
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
		}
		cacheBitmap = null;
	}

	/**
	 * Each corner path runs from a point one radius along one edge to the corner, then one radius
	 * along the other edge, and back along a quarter arc of the oval in a 2*radiusX by 2*radiusY
	 * box. The filled region is the area between the corner and the arc. Here the arc starts at
	 * -90 degrees (top of the oval) and sweeps -90 to the left side.
	 */
	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, radiusY);
		path.lineTo(0, 0);
		path.lineTo(radiusX, 0);
		RectF rect = new RectF(0, 0, radiusX * 2, radiusY * 2);
		path.arcTo(rect, -90, -90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - radiusY);
		path.lineTo(0, getHeight());
		path.lineTo(radiusX, getHeight());
		// The oval's box sits in the bottom-left corner and extends 2*radiusY up from the bottom
		// edge. The arc sweeps from 90 degrees (bottom) to 180 degrees (left).
		RectF rect = new RectF(0, getHeight() - radiusY * 2, radiusX * 2 + 0, getHeight());
		path.arcTo(rect, 90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth() - radiusX, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - radiusY);
		RectF rect = new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight());
		path.arcTo(rect, 0, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth(), radiusY);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - radiusX, 0);
		RectF rect = new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2 + 0);
		path.arcTo(rect, -90, 90);
		path.close();
		canvas.drawPath(path, cornerPaint);
	}

	public void setBottomFlag(boolean hasBottom) {
		bottomRounded = hasBottom;
		invalidate();
	}

	public void setTopFlag(boolean hasTop) {
		topRounded = hasTop;
		invalidate();
	}
}
