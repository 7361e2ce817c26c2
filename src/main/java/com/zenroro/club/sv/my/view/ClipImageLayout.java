package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Crops a photo: the image fills a frame of the set proportion, which spans the width less the
 * horizontal padding; the user drags the image under the frame and may turn it; clip() returns
 * what lies inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    private final ImageView imageView;
    private final Paint framePaint = new Paint();
    private final Rect frame = new Rect();
    private Bitmap bitmap;
    private int horizontalPadding;
    private int proportionWidth = 1;
    private int proportionHeight = 1;
    private int rotation;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2);
    }

    /** Padding left and right of the frame, in dp. */
    public void setHorizontalPadding(int dp) {
        horizontalPadding = (int) (dp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void setProportion(int width, int height) {
        proportionWidth = width;
        proportionHeight = height;
        requestLayout();
    }

    /** Loads the image file at path. */
    public void setImageDrawable(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
        offsetX = 0;
        offsetY = 0;
        updateMatrix();
    }

    /** Turns the image to the given angle in degrees. */
    public void setRotaingImageView(int degrees) {
        rotation = degrees;
        updateMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int frameWidth = (r - l) - 2 * horizontalPadding;
        int frameHeight = frameWidth * proportionHeight / proportionWidth;
        int top = ((b - t) - frameHeight) / 2;
        frame.set(horizontalPadding, top, horizontalPadding + frameWidth, top + frameHeight);
        updateMatrix();
    }

    private void updateMatrix() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        boolean turned = rotation % 180 != 0;
        float imageWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
        float imageHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.max(frame.width() / imageWidth, frame.height() / imageHeight);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.exactCenterX() + offsetX, frame.exactCenterY() + offsetY);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            updateMatrix();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawRect(frame, framePaint);
    }

    /** The part of the image inside the frame. */
    public Bitmap clip() {
        if (frame.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-frame.left, -frame.top);
        imageView.draw(canvas);
        return result;
    }
}
