/*
 * Wraps one lazily created KSYStreamer that publishes camera and audio to the RTMP address in
 * VideoPaInfoCache's info. The expected call order is init (build and configure), then
 * startPreview (attach a GLSurfaceView), then startStreaming. An open-success event enters the
 * chat room for the info's room id. Errors are retried up to maxRetry times with a 3000 ms delay,
 * and video encoder errors also switch the encode method. Flags such as streamingStarted, paused
 * and streamOpened are shared by the listeners and the public methods. release does nothing while
 * the floating window is shown, so the stream survives moving between the activity and the
 * floating window.
 */
package com.zenroro.club.sv.videopa.window;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.zenroro.club.sv.chatroom.ChatRoomManager2;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.gift.util.TaskScheduler;
import com.zenroro.club.sv.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoPaStreamer {

    /**
     * Set just before startStream and cleared by stopStreaming. It keeps startStream and
     * stopStream from being called twice in a row.
     */
    private boolean streamingStarted = false;
    /**
     * The two encoder failure flags are never reset here, so once both methods have failed,
     * switchEncodeMethod moves to the compat method.
     */
    private boolean swEncodeFailed;
    private boolean hwEncodeFailed;
    private KSYStreamer streamer;
    private boolean streamOpened;
    private WeakReference<Context> contextRef;
    private StreamCallback callback = null;
    private boolean paused;
    /**
     * Counts scheduled restarts since the last successful open. It goes up when a delayed restart
     * runs, or at once under auto restart, and is reset to 0 on open success. Once it reaches
     * maxRetry (8), the next retryable error goes to the exhausted path.
     */
    private int retryCount = 0;
    private int maxRetry = 8;

    private VideoPaStreamer() {

    }

    /**
     * Double-checked locking, so concurrent first calls still build only one instance.
     */
    public static VideoPaStreamer getInstance() {
        if (instance == null) {
            synchronized (VideoPaStreamer.class) {
                if (instance == null) {
                    instance = new VideoPaStreamer();
                }
            }
        }
        return instance;
    }

    private static VideoPaStreamer instance;

    private StatsLogReport.OnLogEventListener logListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            Log.i("VideoPaConstant", "***onLogEvent : " + singleLogContent.toString());
        }
    };

    /**
     * Only the open-success (0) and camera-init (1000) events change state. The other cases just
     * log or forward a slow-frame notice.
     */
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                case 0:
                    Log.d("VideoPaConstant", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    // A successful open ends the retry run, so a later failure starts again with
                    // the full 8 attempts.
                    retryCount = 0;
                    streamOpened = true;
                    paused = false;
                    if (callback != null) {
                        callback.onStreamOpened();
                    }
                    // Requires cached info, because its room id is read here. The context comes
                    // from the weak reference that init stores.
                    ChatRoomManager2.getInstance().attach(contextRef.get());
                    ChatRoomManager2.getInstance().enterRoom(VideoPaInfoCache.getInstance().getInfo().getRoomid());
                    break;
                case 1:
                    Log.d("VideoPaConstant", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                    break;
                case 1000:
                    Log.d("VideoPaConstant", "KSY_STREAMER_CAMERA_INIT_DONE");
                    // Anti-banding can only be set once the camera is initialised and its
                    // parameters can be read.
                    setAntiBanding50Hz();
                    break;
                case 3001:
                    Log.d("VideoPaConstant", "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    if (callback != null) {
                        callback.onFrameSlow();
                    }
                    break;
                case 3002:
                    Log.d("VideoPaConstant", "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    Log.d("VideoPaConstant", "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                default:
                    Log.d("VideoPaConstant", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
            }
        }
    };

    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // This first switch only logs. The action taken for each code is decided by the second
            // switch.
            switch (what) {
                case -1003:
                    Log.d("VideoPaConstant", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1004:
                    Log.d("VideoPaConstant", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1011:
                    Log.d("VideoPaConstant", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1008:
                    Log.d("VideoPaConstant", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1006:
                    Log.d("VideoPaConstant", "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    break;
                case -1007:
                    Log.d("VideoPaConstant", "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    break;
                case -1009:
                    Log.d("VideoPaConstant", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    break;
                case -1010:
                    Log.d("VideoPaConstant", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    break;
                case -2001:
                    Log.d("VideoPaConstant", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2002:
                    Log.d("VideoPaConstant", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2006:
                    Log.d("VideoPaConstant", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2007:
                    Log.d("VideoPaConstant", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2005:
                    Log.d("VideoPaConstant", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2003:
                    Log.d("VideoPaConstant", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2004:
                    Log.d("VideoPaConstant", "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                default:
                    Log.d("VideoPaConstant", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
            }

            // Video encoder errors (-1003, -1004) switch the encode method and then restart.
            // Audio-recorder and -4000..-4004 errors are ignored. Camera errors stop the preview.
            // Every other code goes through the generic retry.
            switch (what) {
                case -1003:
                case -1004:
                    if (callback != null) {
                        // A callback can take over error handling. When it asks for suppression,
                        // no retry and no exhausted handling happen.
                        if (callback.shouldSuppressRetry()) {
                            break;
                        }
                    }

                    // Without a callback, running out of retries closes the floating window,
                    // releases the streamer and shows a toast.
                    if (retryCount >= maxRetry) {
                        if (callback != null) {
                            callback.onRetryExhausted();
                        } else {
                            VideoPaInfoCache.getInstance().closeWindow(contextRef.get());
                            CommonUtils.showToast(contextRef.get(), "出现异常了，请重新进入视频PA");
                        }
                    } else {
                        // The encode method must be switched before the stream restarts. The
                        // restart runs 3000 ms later through startStreaming, which does nothing if
                        // release has meanwhile cleared the streamer or the info.
                        switchEncodeMethod();
                        stopStreaming();
                        TaskScheduler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryCount++;
                                startStreaming();
                            }
                        }, 3000);
                    }
                    break;
                case -4004:
                case -4003:
                case -4002:
                case -4001:
                case -4000:
                case -2005:
                case -2003:
                    // No retry for these errors
                    break;
                // Camera failures only stop the preview and are not retried.
                case -2001:
                case -2002:
                case -2006:
                case -2007:
                    streamer.stopCameraPreview();
                    break;
                default:
                    if (callback != null) {
                        if (callback.shouldSuppressRetry()) {
                            break;
                        }
                    }

                    if (retryCount >= maxRetry) {
                        if (callback != null) {
                            callback.onRetryExhausted();
                        } else {
                            VideoPaInfoCache.getInstance().closeWindow(contextRef.get());
                            CommonUtils.showToast(contextRef.get(), "出现异常了，请重新进入视频PA");
                        }
                    } else if (streamer != null) {
                        // In auto-restart mode only the counter and streamingStarted change, so a
                        // later startStreaming calls startStream again. setupStreamer turns auto
                        // restart off, so with that setup the else branch runs.
                        if (streamer.getEnableAutoRestart()) {
                            retryCount++;
                            streamingStarted = false;
                        } else {
                            stopStreaming();
                            TaskScheduler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retryCount++;
                                    startStreaming();
                                }
                            }, 3000);
                        }
                    }
            }
        }
    };


    /**
     * Stores the context weakly and builds a new streamer. Each call replaces any earlier streamer
     * without releasing it.
     */
    public void init(Context context) {
        contextRef = new WeakReference<>(context);
        setupStreamer();
    }

    /**
     * Starts with encode method 2, which switchEncodeMethod logs as hardware, and the front camera
     * mirrored. Auto restart is off, so error recovery is done by hand in errorListener.
     */
    private void setupStreamer() {
        streamer = new KSYStreamer(contextRef.get());
        streamer.setPreviewResolution(480, 0);
        streamer.setTargetResolution(400, 695);
        streamer.setPreviewFps(25);
        streamer.setTargetFps(25);
        streamer.setVideoKBitrate(400, 500, 300);
        streamer.setAudioSampleRate(44100);
        streamer.setAudioKBitrate(48);
        streamer.setEncodeMethod(2);
        streamer.setRotateDegrees(0);
        streamer.setCameraFacing(1);
        streamer.setOnLogEventListener(logListener);
        streamer.setEnableRepeatLastFrame(false);
        streamer.setEnableAutoRestart(false, 3000);
        streamer.setCameraFacing(1);
        streamer.setFrontCameraMirror(true);
        streamer.setMuteAudio(false);
        streamer.setEnableAudioPreview(true);
        streamer.setOnInfoListener(infoListener);
        streamer.setOnErrorListener(errorListener);
        streamer.setOnLogEventListener(logListener);
        // The filter list can be null or empty after setFilter. In that case the beauty ratios are
        // not applied and setup ends early.
        streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), 20);
        List<ImgFilterBase> filters = streamer.getImgTexFilterMgt().getFilter();
        if (filters == null || filters.isEmpty()) {
            return;
        }
        ImgFilterBase filter = filters.get(0);
        filter.setGrindRatio(0.9f);
        filter.setWhitenRatio(0.7f);
        filter.setRuddyRatio(0.9f);
    }

    /**
     * An empty URL leaves the previous URL on the streamer and only logs the fact.
     */
    private void startPushUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            streamer.setUrl(url);
        } else {
            AppLogger.getInstance().log("推流地址为空");
        }
    }

    /**
     * Does nothing before init or after release, and also does nothing when no view is given.
     * onResume comes before startCameraPreview.
     */
    public void startPreview(GLSurfaceView playerView) {
        if (streamer == null) {
            return;
        }
        if (playerView == null) {
            return;
        }
        streamer.setDisplayPreview(playerView);
        streamer.onResume();
        streamer.startCameraPreview();
    }

    /**
     * Pauses the streamer only when no floating window is shown, so the floating preview keeps
     * running.
     */
    public void pauseStreaming() {
        boolean showed = VideoPaInfoCache.getInstance().isWindowShown();
        if (!showed) {
            if (streamer != null) {
                streamer.onPause();
            }
        }
    }

    /**
     * Does nothing without cached info or a streamer (before init, after release).
     * streamingStarted prevents a second startStream.
     */
    public void startStreaming() {
        if (VideoPaInfoCache.getInstance().getInfo() != null) {
            if (streamer == null) {
                return;
            }
            startPushUrl(VideoPaInfoCache.getInstance().getInfo().getRtmp());
            if (!streamingStarted) {
                streamingStarted = true;
                streamer.startStream();
            }
        }
    }

    public void stopPreview() {
        if (streamer != null) {
            streamer.stopCameraPreview();
        }
    }

    /**
     * Leaves the chat room even when no stream was started or the streamer is null. streamOpened
     * is not cleared here.
     */
    public void stopStreaming() {
        if (streamer != null) {
            if (streamingStarted) {
                streamingStarted = false;
                streamer.stopStream();
            }
        }
        ChatRoomManager2.getInstance().leaveRoom();
    }

    public void stopAll() {
        stopStreaming();
        stopPreview();
    }

    /**
     * All teardown is skipped while the floating window is shown. Otherwise it stops streaming and
     * preview, then releases and drops the streamer. An exception during teardown is printed, and
     * the reference is still cleared.
     */
    public void release() {
        boolean showed = VideoPaInfoCache.getInstance().isWindowShown();
        if (!showed) {
            streamOpened = false;
            try {
                stopAll();
                if (streamer != null) {
                    streamer.setOnLogEventListener(null);
                    streamer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            streamer = null;
        }
    }

    /**
     * Works on the log names: 2 is hardware, 3 is software and 1 is software compat. For example,
     * at 2 with no earlier software failure, an error moves to 3. A later error at 3 then finds
     * hwEncodeFailed set and moves to 1, turning beauty on. At method 1 nothing changes.
     */
    private void switchEncodeMethod() {
        int method = streamer.getVideoEncodeMethod();
        if (method == 2) {
            hwEncodeFailed = true;
            if (swEncodeFailed) {
                streamer.setEncodeMethod(1);
                Log.e("VideoPaConstant", "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                streamer.setEncodeMethod(3);
                Log.e("VideoPaConstant", "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (method == 3) {
            swEncodeFailed = true;
            if (hwEncodeFailed) {
                streamer.setEncodeMethod(1);
                applyBeautyFilter(true);
                Log.e("VideoPaConstant", "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                streamer.setEncodeMethod(2);
                Log.e("VideoPaConstant", "Got SW encoder error, switch to HARDWARE mode");
            }
        }
    }

    /**
     * Acts only in compat method 1, where it swaps the texture filter and turns buffer beauty on
     * or off.
     */
    private void applyBeautyFilter(boolean enable) {
        if (streamer.getVideoEncodeMethod() == 1) {
            int filterType = 0;
            if (enable) {
                filterType = 19;
            }
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(), filterType);
            streamer.setEnableImgBufBeauty(enable);
        }
    }

    private void setAntiBanding50Hz() {
        //防止50Hz灯光频闪
        Camera.Parameters parameters = streamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            streamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    public boolean isStreamOpened() {
        return streamOpened;
    }

    /**
     * Restarts only a stream that pauseForBackground stopped, and clears the flag first so a
     * second call does nothing.
     */
    public void resumeStreaming() {
        if (paused) {
            paused = false;
            VideoPaStreamer.getInstance().startStreaming();
        }
    }

    /**
     * Acts only on an opened stream that is not already paused. streamOpened stays true, so
     * resumeStreaming can restart it later.
     */
    public void pauseForBackground() {
        if (!paused) {
            if (streamOpened) {
                VideoPaStreamer.getInstance().stopStreaming();
                ChatRoomManager2.getInstance().leaveRoom();
                paused = true;
            }
        }
    }

    /**
     * A null argument is ignored. Any non-null callback with attach false clears the stored one,
     * even if it is a different instance.
     */
    public void setCallback(StreamCallback callback, boolean attach) {
        if (callback != null) {
            if (attach) {
                this.callback = callback;
            } else {
                this.callback = null;
            }
        }
    }

    /**
     * Implementers receive open and slow-frame notices. They can also suppress retries, or take
     * over what happens once retries run out.
     */
    public interface StreamCallback {
        void onStreamOpened();

        void onRetryExhausted();

        boolean shouldSuppressRetry();

        void onFrameSlow();
    }
}
