/*
 * Shows room video by drawing the shared KSYFloatingPlayer singleton into a TextureView and keeps
 * a loading overlay in step with player callbacks. When the texture becomes available, a Surface
 * is wrapped around it and startPlayer attaches the player and registers this fragment as its
 * listener. The Surface goes to the player at once, or on the first rendered frame. On mobile
 * networks, rendering and network callbacks pause or stop playback until the user confirms through
 * the RoomView controller. Once set, the static FeatureFlags.soundMuted flag turns later prompts
 * into a toast.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.FeatureFlags;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;

public class RoomPlayerFragment extends Fragment implements KSYFloatingPlayer.PlayerListener {
    private View rootView;
    /**
     * Weak reference so the callbacks do not hold the activity; get() must return the activity
     * while the fragment is attached.
     */
    private WeakReference<Activity> activityRef;
    private RoomView roomController;
    private TextureView textureView = null;

    private Handler handler;

    private ImageView loadingImage;
    private LinearLayout loadingAnimLayout;
    private ImageView loadingAnimView;

    /**
     * The TextureView's texture. It is kept after destruction when keepSurface is false, so
     * onResumed can put it back.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Wraps surfaceTexture for the player. Null means no Surface exists, which makes the next
     * texture availability start the player.
     */
    private Surface surface;
    /**
     * Returned from onSurfaceTextureDestroyed, where each value's effect is described.
     */
    private boolean keepSurface;
    /**
     * Posted 800 ms after startPlayer when the activity reports isHonorHidden, hiding the overlay
     * even if rendering has not started; onDestroy removes it.
     */
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            setLoadingVisible(false);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created in onViewCreated on the main thread, so it posts to the main looper and
        // hideLoadingTask may touch views.
        handler = new Handler();
        activityRef = new WeakReference<Activity>(getActivity());
        rootView = view;

        initViews();
    }

    /**
     * Passes the activity's isHonorHidden() result to attach; when it is true, the overlay is also
     * scheduled to hide. The overlay is shown before attaching and normally stays up until
     * rendering starts.
     */
    private void startPlayer() {
        try {
            boolean is_live = ((RoomPlayerActivity) activityRef.get()).isHonorHidden();
            if (is_live && handler != null) {
                handler.postDelayed(hideLoadingTask, 800);
            }
            setLoadingVisible(true);
            KSYFloatingPlayer.getInstance().attach(activityRef.get().getApplicationContext(), is_live);
            KSYFloatingPlayer.getInstance().setListener(this, true);
        } catch (Exception e) {
            setLoadingVisible(true);
            KSYFloatingPlayer.getInstance().attach(activityRef.get().getApplicationContext(), false);
            KSYFloatingPlayer.getInstance().setListener(this, true);
        }
    }

    @Override
    public void onDestroy() {
        // While the floating window is shown, the shared player keeps playing, so it is released
        // only when that window is not shown.
        if (!RoomSession.getInstance().isFloatingShown()) {
            KSYFloatingPlayer.getInstance().release();
        }
        super.onDestroy();
        // This fragment's Surface and texture are released in every case, and its listener is then
        // unregistered so no later callback reaches it.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        textureView = null;
        KSYFloatingPlayer.getInstance().setListener(this, false);
        // Removing hideLoadingTask stops it from touching the views after destruction.
        if (handler != null) {
            handler.removeCallbacks(hideLoadingTask);
            handler = null;
        }
    }

    private void initViews() {
        loadingImage = (ImageView) rootView.findViewById(R.id.video_loading_img);
        loadingAnimLayout = (LinearLayout) rootView.findViewById(R.id.video_loading_img_anim_layout);
        loadingAnimView = (ImageView) rootView.findViewById(R.id.video_loading_img_anim);

        textureView = (TextureView) rootView.findViewById(R.id.room_player_texture_view);
        textureView.setSurfaceTextureListener(surfaceListener);
        // Keeps the display awake while the texture view is shown.
        textureView.setKeepScreenOn(true);
    }

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.d("RoomPlayerFragment", "onSurfaceTextureAvailable");
            surfaceTexture = surface;
            // A Surface is created and the player started only when none exists. A texture that
            // returns while the old Surface is still held therefore does not start playback again.
            if (RoomPlayerFragment.this.surface == null) {
                RoomPlayerFragment.this.surface = new Surface(surfaceTexture);
                startPlayer();
                Log.d("RoomPlayerFragment", "onSurfaceTextureAvailable--" + KSYFloatingPlayer.getInstance().getPlayer());
                // attach may not have produced a player yet; in that case the Surface is handed
                // over later in onRenderingStart.
                if (KSYFloatingPlayer.getInstance().getPlayer() != null) {
                    KSYFloatingPlayer.getInstance().getPlayer().setSurface(RoomPlayerFragment.this.surface);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.d("RoomPlayerFragment", "onSurfaceTextureDestroyed");
            // Returning true lets the TextureView release the texture itself, so the Surface over
            // it is released and both fields are cleared first. Returning false keeps both alive
            // for onResumed and leaves their release to onDestroy.
            if (keepSurface) {
                if (RoomPlayerFragment.this.surface != null) {
                    RoomPlayerFragment.this.surface.release();
                    RoomPlayerFragment.this.surface = null;
                }
                surfaceTexture = null;
            }
            return keepSurface;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Reloads the stream with the overlay shown. It then sets the player's output to null and back
     * to the same Surface so the reloaded stream draws onto this texture. With no Surface, nothing
     * is rebound.
     */
    public void reattachSurface() {
        setLoadingVisible(true);
        KSYFloatingPlayer.getInstance().reload(null);
        if (surface != null) {
            KSYFloatingPlayer.getInstance().getPlayer().setSurface(null);
            KSYFloatingPlayer.getInstance().getPlayer().setSurface(surface);
        }
    }

    public void setRoomController(RoomView roomController) {
        this.roomController = roomController;
    }

    /**
     * Requires initViews to have run and the animation drawable to implement Animatable. Showing
     * starts the animation and hiding stops it.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingAnimLayout.setVisibility(View.VISIBLE);
            ((Animatable) loadingAnimView.getDrawable()).start();
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingAnimLayout.setVisibility(View.GONE);
            ((Animatable) loadingAnimView.getDrawable()).stop();
        }
    }

    @Override
    public void onBufferingUpdate2(IMediaPlayer player, int percent) {
        long duration = KSYFloatingPlayer.getInstance().getPlayer().getDuration();
        // duration is a long, so the product is computed as a long; for example, 40 percent of
        // 120000 gives 48000.
        long progress = percent * duration / 100;
    }

    @Override
    public void onCompletion2(IMediaPlayer player) {

    }

    @Override
    public void onPrepared2(IMediaPlayer player) {

    }

    /**
     * The first rendered frame binds the Surface and hides the overlay, except on a mobile network
     * without prior consent. There, playback pauses and the controller's dialog asks the user.
     * Confirm sets FeatureFlags.soundMuted, resumes, rebinds the Surface and hides the overlay;
     * cancel asks the controller to refresh its list.
     */
    @Override
    public void onRenderingStart() {
        Log.d("RoomPlayerFragment", "onVideoRendingStart");
        // With no network at all, the Wi-Fi check is skipped and the frame is shown as usual.
        if (NetworkUtil.isNetAvailable(activityRef.get())) {
            if (!NetworkUtil.isWifi(activityRef.get())) {
                if (!FeatureFlags.soundMuted) {
                    KSYFloatingPlayer.getInstance().getPlayer().pause();
                    roomController.showConfirmDialog(false, "您目前处于非WIFI环境，是否继续？",
                            "确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FeatureFlags.soundMuted = true;
                                    KSYFloatingPlayer.getInstance().getPlayer().start();
                                    if (surface != null) {
                                        KSYFloatingPlayer.getInstance().getPlayer().setSurface(surface);
                                    }
                                    setLoadingVisible(false);
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    roomController.refreshList();
                                }
                            });
                    // Returning here leaves the overlay visible and the Surface unbound until the
                    // user answers.
                    return;
                } else {
                    // Consent was already given, so only a toast is shown and the normal path
                    // below runs.
                    CommonUtils.showToast(activityRef.get(), "正在使用手机流量观看直播");
                }
            }
        }
        if (surface != null) {
            KSYFloatingPlayer.getInstance().getPlayer().setSurface(surface);
        }
        setLoadingVisible(false);
    }

    @Override
    public void onPaused(boolean startAudio) {
        if (KSYFloatingPlayer.getInstance().getPlayer() != null) {
            if (KSYFloatingPlayer.getInstance().getPlayer().isPlaying()) {
                if (!startAudio) {
                    KSYFloatingPlayer.getInstance().getPlayer().pause();
                }
            }

        }
        if (textureView != null)
            textureView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResumed() {
        if (null != textureView) {
            // A texture kept by onSurfaceTextureDestroyed returning false is reinstalled when the
            // view no longer has one of its own.
            if (!textureView.isAvailable() && surfaceTexture != null) {
                textureView.setSurfaceTexture(surfaceTexture);
            }
        }
        if (textureView != null)
            textureView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInfo2(IMediaPlayer player, int what, int extra) {
        // Rendering start shows the texture. Info code 50001 hides it until the next rendering
        // start shows it again. Every code returns false.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d("RoomPlayerFragment", "MEDIA_INFO_VIDEO_RENDERING_START");
                if (textureView != null)
                    textureView.setVisibility(View.VISIBLE);
                break;
            case 50001:
                Log.d("RoomPlayerFragment", "Succeed to mPlayerReload video.");
                if (textureView != null)
                    textureView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged2(IMediaPlayer player, int width, int height, int sar_num, int sar_den) {

    }

    @Override
    public void onSeekComplete2(IMediaPlayer player) {

    }

    @Override
    public boolean onError2(IMediaPlayer player, int what, int extra) {
        return false;
    }

    @Override
    public void onMessage2(IMediaPlayer player, String key, String value, double param) {

    }

    @Override
    public void onNetStateChanged(int netState) {
        // Only state 999 is handled. If the flag is already set, a toast is shown. Otherwise the
        // stream is stopped with stop2 and the dialog asks: confirm sets the flag and runs
        // startPlayer again, while cancel refreshes the controller's list.
        if (netState == 999) {
            if (FeatureFlags.soundMuted) {
                CommonUtils.showToast(activityRef.get(), "正在使用手机流量观看直播");
            } else {
                KSYFloatingPlayer.getInstance().stop2();
                roomController.showConfirmDialog(false, "您目前处于非WIFI环境，是否继续？",
                        "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FeatureFlags.soundMuted = true;
                                startPlayer();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roomController.refreshList();
                            }
                        });
            }
        }
    }

    /**
     * Must be set before the texture is destroyed to change what onSurfaceTextureDestroyed does.
     */
    public void setKeepSurface(boolean keepSurface) {
        this.keepSurface = keepSurface;
    }
}
