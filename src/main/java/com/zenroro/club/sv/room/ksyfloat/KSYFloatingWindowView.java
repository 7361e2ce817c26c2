/*
 * A draggable floating window that shows the shared KSYFloatingPlayer's video in a TextureView.
 * When the texture becomes available it wraps it in a Surface and binds it to the player; when the
 * texture is destroyed the Surface is released. Touch events move the window by rewriting the
 * stored WindowManager.LayoutParams, and a tap that barely moves opens the current room from
 * RoomSession data on the main thread. setLayoutParams must be given the params used to add the
 * window before any drag, since updatePosition writes into them.
 */
package com.zenroro.club.sv.room.ksyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class KSYFloatingWindowView extends RelativeLayout {

    private Context context;

    private float lastRawX, lastRawY;
    private float touchOffsetX, touchOffsetY;
    private TextureView playerView;

    private int statusBarHeight;

    private float downRawX;
    private float downRawY;
    private Surface surface;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ImageView closeButton;

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // An existing Surface is reused; a new one is made only after the previous was
            // released in onSurfaceTextureDestroyed.
            if (KSYFloatingWindowView.this.surface == null) {
                KSYFloatingWindowView.this.surface = new Surface(surface);
            }
            Log.d("RoomFloatingWindowView", "KSYFloatingWindowView-----mSurfaceTextureListener");
            if (KSYFloatingPlayer.getInstance().getPlayer() != null){
                // Any earlier surface is cleared before this one is bound. Without a player the
                // Surface is only kept and can be read through getPlaySurface.
                KSYFloatingPlayer.getInstance().getPlayer().setSurface(null);
                KSYFloatingPlayer.getInstance().getPlayer().setSurface(KSYFloatingWindowView.this.surface);
                // 2: scale to fit with cropping
                KSYFloatingPlayer.getInstance().getPlayer().setVideoScalingMode(2);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("RoomFloatingWindowView", "KSYFloatingWindowView-----onSurfaceTextureDestroyed");
            if (KSYFloatingWindowView.this.surface != null) {
                KSYFloatingWindowView.this.surface.release();
                KSYFloatingWindowView.this.surface = null;
            }
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public KSYFloatingWindowView(Context context) {
        super(context);
        init(context);
    }

    public KSYFloatingWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KSYFloatingWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.room_floating_window, this);
        playerView = findViewById(R.id.room_floating_window_player_view);
        closeButton = findViewById(R.id.room_floating_window_close);
        playerView.setSurfaceTextureListener(surfaceListener);
        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Overload taking WindowManager.LayoutParams; it only stores the params for dragging and does
     * not call the View version.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the view, so the window's top-left stays at the same
                // distance from the finger while dragging.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                lastRawX = downRawX;
                lastRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawX = event.getRawX();
                // Example: raw (300, 500), status bar 60, touch offset (40, 20) gives layoutParams
                // x 260 and y 420.
                lastRawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // treat as a click when the finger barely moved
                if (Math.abs(downRawX - lastRawX) < 5 && Math.abs(downRawY - lastRawY) < 5) {
                    Handler handler = new Handler(context.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main looper; the current activity is cast to
                            // BaseActivity and passed by weak reference.
                            BaseActivity activity = (BaseActivity) ActivityStack.getCurrentActivity();
                            openRoom(new WeakReference<Activity>(activity));
                        }
                    });
                }
                break;
        }
        return true;
    }

    private void updatePosition() {
        layoutParams.x = (int) (lastRawX - touchOffsetX);
        layoutParams.y = (int) (lastRawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getStatusBarHeight() {
        // Cached after the first success; if reflection fails it stays 0, no offset is applied,
        // and the lookup is retried on the next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public Surface getPlaySurface() {
        return surface;
    }

    private void openRoom(WeakReference<Activity> mInstance) {
        // The floating window is removed before the room is entered with data copied from
        // RoomSession.
        RoomSession.getInstance().removeFloatingWindow(mInstance.get());
        HallMasterData data = new HallMasterData();
        data.setPull_stream(RoomSession.getInstance().getPullStreamUrl());
        // An empty room id becomes 0; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        data.setRoomid(TextUtils.isEmpty(RoomSession.getInstance().getRoomId()) ? 0 : Integer.valueOf(RoomSession.getInstance().getRoomId()));
        data.setAppface(RoomSession.getInstance().getAvatar());
        data.setRoombg(RoomSession.getInstance().getRoomBg());
        data.setNickname(RoomSession.getInstance().getNickname());
        data.setChatRoomid(RoomSession.getInstance().getChatRoomId());
        RoomEnterUtils.enterRoom(new WeakReference<Context>(mInstance.get()), data, true);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closing releases the whole room session using the context given at construction, not
            // just this view.
            RoomSession.getInstance().release(context);
        }
    };
}
