// Stand-in for the KSY player (com.ksyun.media.player): a player without media.
// prepareAsync reports onPrepared (onError(1, 0) without a data source) and the first start after it
// reports audio and video rendering start, all on the main looper. Nothing is decoded, so the
// stream never completes, buffers or changes size; its duration and size read 0.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {
    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private String dataSource;
    private boolean prepared;
    private boolean rendering;
    private boolean playing;
    private boolean released;

    KSYMediaPlayer() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** The stream never completes without media. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    /** Nothing buffers without media. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    /** Nothing is sought without media. */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    /** The video size never changes without media. */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** The player sends no messages without media. */
    public void setOnMessageListener(OnMessageListener listener) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setBufferSize(int size) {
    }

    public void setDecodeMode(KSYDecodeMode mode) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setVolume(float left, float right) {
    }

    public void setSurface(Surface surface) {
    }

    public void setDataSource(String path) throws IOException {
        if (released) {
            throw new IllegalStateException("released");
        }
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (dataSource == null) {
                    if (errorListener != null) {
                        errorListener.onError(KSYMediaPlayer.this, 1, 0);
                    }
                    return;
                }
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || released) {
            return;
        }
        playing = true;
        if (!rendering) {
            rendering = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && infoListener != null) {
                        infoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                        infoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
        rendering = false;
    }

    public void reset() {
        stop();
        dataSource = null;
    }

    public void release() {
        reset();
        released = true;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
