/*
 * Stand-in for GiftSurfaceView (com.king.view:giftsurfaceview, a modified fork; not served), with the
 * members the app calls: holds the gift bitmap and the point path, and as a plain view (no drawing
 * thread) tells the listener that the effect ended once its run time has passed.
 */
package com.king.view.giftsurfaceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.List;

public class GiftSurfaceView extends SurfaceView {

    /** Told when an effect has finished. */
    public interface a_2 {
        void a();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private float bitmapScale = 1f;
    private int runTime = 3000;
    private float pointScale = 1f;
    private int offsetX;
    private int offsetY;
    private List<Point> points;
    private boolean keepAtEnd;
    private a_2 listener;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.a();
            }
        }
    };

    public GiftSurfaceView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap, float scale) {
        this.bitmap = bitmap;
        this.bitmapScale = scale;
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public void setPointScale(float scale, int offsetX, int offsetY) {
        this.pointScale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setListPoint(List<Point> points) {
        setListPoint(points, false);
    }

    public void setListPoint(List<Point> points, boolean keepAtEnd) {
        this.points = points;
        this.keepAtEnd = keepAtEnd;
    }

    /** Starts the effect; the listener hears of its end after the run time. */
    public void a() {
        handler.removeCallbacks(endTask);
        handler.postDelayed(endTask, runTime);
    }
}
