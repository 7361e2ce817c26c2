/*
 * Singleton that plays one call-related sound at a time through a single-stream SoundPool. play
 * picks a raw resource and loop flag for the CallState; loadSound reinitialises, stopping any
 * current sound, and loads the resource only in normal ringer mode. Playback starts asynchronously
 * in onLoadListener once loading completes. A receiver registered on every load replays the
 * current state when the ringer mode changes; stop unloads and unregisters, and release also frees
 * the pool.
 */
package com.zenroro.club.sv.room.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenroro.club.sv.msg.ImSession;
import com.strawberry.chat.R;

/**
 * 提示音播放器
 */
public class RingtonePlayer {

    private static RingtonePlayer instance = null;

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }
        return instance;
    }

    // 通话状态
    public enum CallState {
        CONNECTING,         // 播放主叫等待音
        NO_RESPONSE,        // 播放无应答音
        PEER_BUSY,          // 播放对方忙音
        PEER_REJECT,        // 播放对方拒绝音
        RING,               // 播放来电音
        VIDEO_PA_RING,      // 播放视频来电音
        CASTLE_MUSIC // 播放城堡音乐
    }

    private Context context; // 上下文
    private SoundPool soundPool; // 音效池
    private int soundId; // 音源ID
    private int streamId; // 正在播放的音源stream id
    private boolean looping; // 是否循环

    private CallState state; // 通话状态

    private AudioManager audioManager;

    private RingerModeReceiver ringerReceiver; // 铃声变化监听器
    private boolean receiverRegistered = false;
    private int lastRingerMode = -1;

    public RingtonePlayer() {
        // The context from ImSession is used both to load sounds and to register and unregister
        // the ringer receiver.
        this.context = ImSession.getContext();
    }

    public synchronized void play(CallState state) {
        this.state = state;
        int resId = 0;
        switch (state) {
            case CONNECTING:
                resId = R.raw.avchat_connecting;
                this.looping = false;
                break;
            case NO_RESPONSE:
                resId = R.raw.avchat_no_response;
                this.looping = false;
                break;
            case PEER_BUSY:
                resId = R.raw.avchat_peer_busy;
                this.looping = false;
                break;
            case PEER_REJECT:
                resId = R.raw.avchat_peer_reject;
                this.looping = false;
                break;
            case RING:
                resId = R.raw.avchat_ring;
                // Only RING loops; onLoadListener turns looping into a loop count of -1 (forever)
                // or 0 (once).
                this.looping = true;
                break;
            case VIDEO_PA_RING:
                resId = R.raw.avchat_videopa_ring;
                this.looping = false;
                break;
            case CASTLE_MUSIC:
                resId = R.raw.castle_music;
                this.looping = false;
            default:
                break;
        }

        if (resId != 0) {
            loadSound(resId);
        }
    }

    public void stop() {
        if (soundPool != null) {
            // Zero ids mean nothing is playing or loaded, so repeated stop calls are harmless.
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }

            if (soundId != 0) {
                soundPool.unload(soundId);
                soundId = 0;
            }
        }

        // Unregistering only when registered avoids the IllegalArgumentException Android throws
        // for a receiver that was never registered.
        if (receiverRegistered) {
            setRingerListening(false);
        }
    }

    public void release() {
        stop(); // 停止音效播放，卸载音源，注销铃声模式监听

        if (soundPool != null) {
            soundPool.release();
        }

        // With the pool nulled, the next play builds a new pool in init.
        soundPool = null;
    }

    /**
     * 加载音源文件
     *
     * @param resId raw资源ID
     */
    private void loadSound(int resId) {
        init(); // 初始化音效池，设置铃声音量监听

        // In silent or vibrate mode nothing loads and soundId stays 0, but the receiver stays
        // registered, so switching to normal mode replays the sound.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            soundId = soundPool.load(context, resId, 1); // 加载音源文件
        }
    }

    /**
     * 初始化音效池(如果不存在),重置，设置加载完成监听
     */
    private void init() {
        stop(); // 停止音效播放，卸载音源，注销铃声模式监听

        if (soundPool == null) {
            // Capacity 1 keeps only one stream alive; lastRingerMode is captured only when the
            // pool is created.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); // 初始化音效池
            soundPool.setOnLoadCompleteListener(onLoadListener); // 设置加载完成监听器

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); // 获取音频服务
            lastRingerMode = audioManager.getRingerMode(); // 获取当前铃声模式
        }

        // init first calls stop, which unregisters any earlier registration, so at most one
        // registration is outstanding.
        setRingerListening(true); // 监听铃声模式变化，播放相应音效
    }

    /**
     * 设置铃声模式监听
     *
     * @param listening 是否监听铃声模式变化
     */
    private void setRingerListening(boolean listening) {
        if (ringerReceiver == null) {
            ringerReceiver = new RingerModeReceiver();
        }

        if (listening) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(ringerReceiver, intentFilter); // 注册铃声模式变化监听
        } else {
            context.unregisterReceiver(ringerReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 接收器监听铃声模式的变化
     */
    private class RingerModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // lastRingerMode stays -1 until init has run. Example: RING requested in vibrate mode
            // loads nothing; switching to normal changes the mode, so play(RING) runs again, loads
            // the sound and loops it.
            if (lastRingerMode != -1) {
                int mode = audioManager.getRingerMode();
                if (lastRingerMode != mode && intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    lastRingerMode = audioManager.getRingerMode();
                    RingtonePlayer.this.play(state);
                }
            }
        }
    }

    SoundPool.OnLoadCompleteListener onLoadListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // Status 0 is a successful load; a zero soundId means stop ran after the load began,
            // so nothing plays. CASTLE_MUSIC plays at rate 1.1, every other state at 1.0.
            if (soundId != 0 && status == 0) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                }
                if (state == CallState.CASTLE_MUSIC) {
                    streamId = soundPool.play(soundId, 1, 1, 1, looping ? -1 : 0, 1.1F);
                } else {
                    streamId = soundPool.play(soundId, 1, 1, 1, looping ? -1 : 0, 1);
                }
            }
        }
    };
}
