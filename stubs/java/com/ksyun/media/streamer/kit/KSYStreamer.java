// Stand-in for the KSY live streamer (com.ksyun.media.streamer.kit.KSYStreamer): camera preview and
// RTMP push without media. startCameraPreview reports camera init done (info 1000) and startStream
// with a URL set reports the stream opened (info 0), on the main looper; nothing is captured,
// encoded or sent, so no other info, error or log event fires.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final CameraCapture cameraCapture = new CameraCapture();
    private OnInfoListener infoListener;
    private String url;
    private int encodeMethod = 2;
    private boolean autoRestart;
    private boolean streaming;
    private boolean previewing;
    private boolean released;

    public KSYStreamer(Context context) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setTargetResolution(int width, int height) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initBitrate, int maxBitrate, int minBitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setAudioKBitrate(int bitrate) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setCameraFacing(int facing) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public void setMuteAudio(boolean mute) {
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setEnableImgBufBeauty(boolean enable) {
    }

    public void switchCamera() {
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setEnableAutoRestart(boolean enable, int interval) {
        autoRestart = enable;
    }

    public boolean getEnableAutoRestart() {
        return autoRestart;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** No errors occur without media. */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    /** No statistics are logged without media. */
    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void startCameraPreview() {
        if (previewing || released) {
            return;
        }
        previewing = true;
        postInfo(1000);
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /** False without a URL; else the stream opens. */
    public boolean startStream() {
        if (released || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            postInfo(0);
        }
        return true;
    }

    public boolean stopStream() {
        boolean was = streaming;
        streaming = false;
        return was;
    }

    public void release() {
        released = true;
        streaming = false;
        previewing = false;
        infoListener = null;
    }

    private void postInfo(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && infoListener != null) {
                    infoListener.onInfo(what, 0, 0);
                }
            }
        });
    }
}
