/*
 * Draws the floating preview window: it inflates a layout holding a GLSurfaceView and a close
 * button, and attaches the shared VideoPaStreamer preview to it. Touch moves are applied to the
 * window's LayoutParams through WindowManager, so setWindowLayoutParams must be called before the
 * first drag. A tap opens VideoPaGirlActivity and the close button tears everything down.
 */
package com.zenroro.club.sv.videopa.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.videopa.activity.VideoPaGirlActivity;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class VideoPaWindowView extends RelativeLayout {

    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private GLSurfaceView playerView;
    private ImageView closeButton;
    private int statusBarHeight;
    private float offsetX;
    private float offsetY;
    private float downRawX;
    private float downRawY;
    private float lastRawY;
    private float lastRawX;
    /**
     * Uses the same order as VideoPaInfoCache.closeWindow, so windowShown is already false when
     * release checks it.
     */
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoPaInfoCache.getInstance().clearInfo();
            VideoPaInfoCache.getInstance().removeFloatingWindow(context);
            VideoPaStreamer.getInstance().release();
        }
    };

    public VideoPaWindowView(Context context) {
        super(context);
        init(context);
    }

    public VideoPaWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPaWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.video_pa_floating_window, this);
        playerView = (GLSurfaceView) findViewById(R.id.video_pa_floating_window_player_view);
        closeButton = (ImageView) findViewById(R.id.video_pa_floating_window_close);

        closeButton.setOnClickListener(closeClickListener);
        // The weak reference is read straight away, so the preview gets the view itself. The
        // preview only starts if the streamer has already been built by init.
        WeakReference<GLSurfaceView> wr = new WeakReference<>(playerView);
        VideoPaStreamer.getInstance().startPreview(wr.get());
    }

    public void setWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * offsetX/offsetY hold where the finger touched inside the view. Both raw Y values subtract
     * the status bar height, so the tap check compares like with like.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = event.getX();
                offsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                lastRawX = downRawX;
                lastRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // A release close to the press point counts as a tap
                if (Math.abs(downRawX - lastRawX) < 5 &&
                        Math.abs(downRawY - lastRawY) < 5) {
                    // The activity launch is posted to the main looper instead of run inside the
                    // touch dispatch.
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity baseActivity = (BaseActivity) ActivityStack.getCurrentActivity();
                            startGirlActivity(new WeakReference<Activity>(baseActivity));
                        }
                    });
                }
                break;
        }
        // Every event is consumed, so drags and taps never reach views behind the window.
        return true;
    }

    /**
     * The window's top-left is the finger's raw position minus its touch offset. For example, a
     * raw X of 220 with offsetX 20 places the window at x 200.
     */
    private void updatePosition() {
        layoutParams.x = (int) (lastRawX - offsetX);
        layoutParams.y = (int) (lastRawY - offsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * The height is looked up by reflection on the internal dimen class and then cached. If the
     * lookup fails it stays 0 and is tried again on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Removes the floating window before starting the activity, and passes KEY_SOURCE 2 in the
     * intent. The current activity is assumed to be a BaseActivity.
     */
    private void startGirlActivity(WeakReference<Activity> contextWr) {
        VideoPaInfoCache.getInstance().removeFloatingWindow(contextWr.get());
        Intent intent = new Intent(contextWr.get().getApplicationContext(), VideoPaGirlActivity.class);
        intent.putExtra("KEY_SOURCE", 2);
        contextWr.get().startActivity(intent);
    }
}
