package com.netease.nim.uikit.common.media.audioplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one clip at a time through MediaPlayer and tells one listener when it is ready, how far it
 * got and when it ended. T is what the caller plays (a message); starting another clip ends the
 * current one first.
 */
public abstract class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    private static final long PROGRESS_INTERVAL = 500;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected AudioControlListener audioControlListener;
    private MediaPlayer player;
    private Playable currentPlayable;
    private T currentAudio;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && currentPlayable != null) {
                if (audioControlListener != null) {
                    audioControlListener.updatePlayingProgress(currentPlayable, player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    protected abstract Playable toPlayable(T audio);

    /** Called after a clip ended by itself (not when stopped). */
    protected void onPlayCompleted(T audio) {
    }

    public T getPlayingAudio() {
        return currentAudio;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        this.audioControlListener = listener;
    }

    public boolean startPlayAudio(final T audio, AudioControlListener listener) {
        stopAudio();
        final Playable playable = toPlayable(audio);
        if (playable == null || playable.getPath() == null) {
            return false;
        }
        audioControlListener = listener;
        currentAudio = audio;
        currentPlayable = playable;
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(playable.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                    onPlayCompleted(audio);
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopAudio();
            return false;
        }
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        handler.post(progressRunnable);
        return true;
    }

    public void stopAudio() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            player.release();
            player = null;
        }
        Playable ended = currentPlayable;
        currentPlayable = null;
        currentAudio = null;
        if (ended != null && audioControlListener != null) {
            audioControlListener.onEndPlay(ended);
        }
    }
}
