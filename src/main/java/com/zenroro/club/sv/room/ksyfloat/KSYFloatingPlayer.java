/*
 * Owns one KSYMediaPlayer for a floating live-stream window and forwards its events to a single
 * PlayerListener. attach with shouldReuse false releases any old player, builds a new one with
 * every callback wired, and starts it; with true it keeps the current player and only re-registers
 * the network listener. Starting picks a URL, sets it as the data source, and calls prepareAsync;
 * the prepared callback records the video size and calls start. Completion, every error and the
 * suggest-reload info code all call reload, which rebuilds the player on the room's pull stream.
 * The drawing surface is supplied from outside through getPlayer.
 */
package com.zenroro.club.sv.room.ksyfloat;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetStateUtil;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;

public class KSYFloatingPlayer{
    private static KSYFloatingPlayer instance;
    private KSYMediaPlayer mediaPlayer;
    private Context context;
    private PlayerListener listener;

    /**
     * Last URL handed to the player; it is kept so a start with no URL and no room URL reuses it.
     */
    private String dataSource;
    /**
     * Gate for prepareAsync in start3: true only after setDataSource returned without throwing.
     */
    private boolean dataSourceSet = false;
    /**
     * Video size from the last prepare; both stay 0 until then, which keeps the size-change
     * callback from acting.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    private KSYFloatingPlayer(){

    }

    public static KSYFloatingPlayer getInstance(){
        if (instance == null){
            synchronized (KSYFloatingPlayer.class){
                if (instance == null){
                    instance = new KSYFloatingPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Context must be stored before createPlayer, which builds nothing without it. With
     * shouldReuse true the existing player, possibly null, is left as is.
     */
    public void attach(Context context, boolean shouldReuse){
        this.context = context;
        if (!shouldReuse) {
            release(); //重建逻辑，先释放旧资源
            //1.创建Ksy播放器
            createPlayer();
            //2.开始播放
            start3(null);
        }
        NetStateUtil.register(context, netStateListener);
    }

    public KSYMediaPlayer getPlayer() {
        return mediaPlayer;
    }

    /**
     * Leaves the listener and dataSource in place; exceptions from unregistering the network
     * listener are swallowed.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (context != null) {
            try {
                NetStateUtil.unregister(context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every listener is attached here, so each player built by attach or reload reports back to
     * this class; with a null context nothing is built.
     */
    private void createPlayer() {
        if (context != null) {
            mediaPlayer = new KSYMediaPlayer.Builder(context).build();
            getPlayer().setOnBufferingUpdateListener(bufferingUpdateListener);
            getPlayer().setOnCompletionListener(completionListener);
            getPlayer().setOnPreparedListener(preparedListener);
            getPlayer().setOnInfoListener(infoListener);
            getPlayer().setOnVideoSizeChangedListener(videoSizeListener);
            getPlayer().setOnErrorListener(errorListener);
            getPlayer().setOnSeekCompleteListener(seekCompleteListener);
            getPlayer().setOnMessageListener(messageListener);
            getPlayer().setScreenOnWhilePlaying(true);

            getPlayer().setTimeout(5, 30);
            getPlayer().setBufferTimeMax(2);
            getPlayer().setBufferSize(15);
            getPlayer().setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        }
    }

    /**
     * 设置播放数据源
     *
     * @param dataUrl 播放数据源URL
     */
    private void setDataSource2(String dataUrl) {
        AppLogger.getInstance().log("KSYFloatingPlayer","setDataSource");
        // 设置数据源
        if (!TextUtils.isEmpty(dataUrl)) {
            dataSource = dataUrl;
        } else {
            String url = RoomSession.getInstance().getPullStreamUrl();
            if (!TextUtils.isEmpty(url)) {
                dataSource = url;
            }
        }

        // Cleared before the attempt so a throwing setDataSource leaves it false.
        dataSourceSet = false;
        if (getPlayer() != null) {
            try {
                AppLogger.getInstance().log("KSYFloatingPlayer","mDataSource:" + dataSource);
                // Failures are only logged, and start3 then skips prepareAsync.
                getPlayer().setDataSource(dataSource);
                dataSourceSet = true;
            } catch (Exception ex) {
                AppLogger.getInstance().log("KSYFloatingPlayer", ex.getMessage());
            }
        }
    }

    /**
     * 播放重新加载
     *
     * @param realPlayUrl 播放地址，为空时使用房间拉流地址
     */
    public void reload(String realPlayUrl) {
        AppLogger.getInstance().log("KSYFloatingPlayer","videoPlayReload");
        // Stops and releases the current player, then builds a fresh one with all listeners
        // attached. A null URL restarts the room's pull stream.
        if (getPlayer().isPlaying()) {
            getPlayer().stop();
        }
        getPlayer().release();
        createPlayer();
        start3(realPlayUrl);
    }

    /**
     * 播放
     *
     * @param realPlayUrl 播放地址，为空时使用房间拉流地址
     */
    public void start3(String realPlayUrl) {
        AppLogger.getInstance().log("KSYFloatingPlayer","videoPlayStart");
        setDataSource2(realPlayUrl);
        // prepareAsync returns at once; playback begins in preparedListener.onPrepared.
        if (getPlayer() != null && dataSourceSet) {
            getPlayer().prepareAsync();
        }
    }

    /**
     * 视频播放恢复回调
     */
    public void onResume() {
        // Only notifies the listener; the player itself is not resumed here.
        AppLogger.getInstance().log("KSYFloatingPlayer","onVideoResume");
        if (listener != null)
            listener.onResumed();
    }

    /**
     * 视频播放暂停回调
     */
    public void onPause() {
        // Only notifies the listener with show set to true; the player itself is not paused here.
        AppLogger.getInstance().log("KSYFloatingPlayer","onVideoPause");
        if (listener != null)
            listener.onPaused(true);
    }

    /**
     * 停止并释放播放器
     */
    public void stop2() {
        release();
    }

    /**
     * 静音
     *
     * @param isMute 是否静音
     */
    public void setMuted(boolean isMute) {
        // Volume 0 silences both channels and 1 restores full volume; with no player the call is
        // ignored.
        if (getPlayer() != null) {
            if (isMute) {
                getPlayer().setVolume(0, 0);
            } else {
                getPlayer().setVolume(1, 1);
            }
        }
    }

    //播放核心监听事件

    /**
     * 网络缓冲进度回调
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            if (listener != null) {
                listener.onBufferingUpdate2(iMediaPlayer, percent);
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            AppLogger.getInstance().log("KSYFloatingPlayer", "mOnCompletionListener");
            if (listener != null) {
                listener.onCompletion2(iMediaPlayer);
            }
            // Passing null makes start3 fall back to the room's pull-stream URL, so an ended
            // stream is reopened.
            reload(null);
        }
    };

    /**
     * 播放准备就绪回调
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            AppLogger.getInstance().log("KSYFloatingPlayer", "OnPrepared");
            if (listener != null) {
                listener.onPrepared2(iMediaPlayer);
            }
            //设置视频宽高
            videoWidth = getPlayer().getVideoWidth();
            videoHeight = getPlayer().getVideoHeight();
            //设置视频缩放模式（2：裁剪铺满）
            getPlayer().setVideoScalingMode(2);
            //在视频准备完成后再开始播放
            getPlayer().start();
        }
    };

    /**
     * 信息回调
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            //回调给外面去处理
            if (listener != null) {
                listener.onInfo2(mp, what, extra);
            }
            // The listener sees every info event first; returning false leaves the event unhandled
            // from the player's view.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    AppLogger.getInstance().log("KSYFloatingPlayer", "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    AppLogger.getInstance().log("KSYFloatingPlayer", "Buffering End.");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://视频数据已经开始显示
                    AppLogger.getInstance().log("KSYFloatingPlayer", "Video Rendering Start");
                    if (listener != null) {
                        listener.onRenderingStart();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START://音频数据已经开始播放
                    AppLogger.getInstance().log("KSYFloatingPlayer", "Audio Rendering Start");
                    break;
                case 50001://重新加载成功
                    AppLogger.getInstance().log("KSYFloatingPlayer", "Succeed to mPlayerReload video.");
                    break;
                case 40020://建议重新加载
                    AppLogger.getInstance().log("KSYFloatingPlayer", "mOnInfoListener:MEDIA_INFO_SUGGEST_RELOAD");
                    // Null again selects the room's pull-stream URL for the rebuilt player.
                    reload(null);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * 视频尺寸发生变化监听
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
            if (listener != null) {
                listener.onVideoSizeChanged2(iMediaPlayer, width, height, sar_num, sar_den);
            }
            // Example: prepared at 720x1280, then a 1280x720 report updates the stored size from
            // the player and reapplies crop-to-fill; before any prepare the event is only
            // forwarded.
            if (videoWidth > 0 && videoHeight > 0) {
                if (width != videoWidth || height != videoHeight) {
                    videoWidth = iMediaPlayer.getVideoWidth();
                    videoHeight = iMediaPlayer.getVideoHeight();
                    if (getPlayer() != null) {
                        getPlayer().setVideoScalingMode(2);
                    }
                }
            }
        }
    };
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            AppLogger.getInstance().log("KSYFloatingPlayer", "onSeekComplete...............");
            if (listener != null) {
                listener.onSeekComplete2(iMediaPlayer);
            }
        }
    };
    //播放出错时重新加载
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            AppLogger.getInstance().log("KSYFloatingPlayer", "mOnErrorListener:" + what);
            if (listener != null) {
                listener.onError2(iMediaPlayer, what, extra);
            }

            AppLogger.getInstance().log("KSYFloatingPlayer", "OnErrorListener, Error:" + what + ",extra:" + extra);
            // After forwarding, the player is always rebuilt on the room URL; the listener's
            // return value is ignored and false is returned.
            reload(null);
            return false;
        }
    };
    /**
     * 自定义消息回调
     */
    private IMediaPlayer.OnMessageListener messageListener = new IMediaPlayer.OnMessageListener() {
        @Override
        public void onMessage(IMediaPlayer iMediaPlayer, String name, String info, double number) {
            AppLogger.getInstance().log("KSYFloatingPlayer", "mOnMessageListener----name:" + name + ",info:" + info + ",number:" + number);
            if (listener != null) {
                listener.onMessage2(iMediaPlayer, name, info, number);
            }
        }
    };

    /**
     * Single slot: registering replaces any earlier listener, unregistering clears it whichever
     * listener is passed, and a null argument changes nothing.
     */
    public void setListener(PlayerListener listener, boolean isRegister) {
        if (listener == null){
            return;
        }
        if (isRegister){
            this.listener = listener;
        } else {
            this.listener = null;
        }
    }

    private NetStateUtil.NetStateListener netStateListener = new NetStateUtil.NetStateListener() {
        @Override
        public void onNetStateChanged(int stateType) {
            // Forwarded before the toast, so the listener sees every state code; the toast uses
            // the context stored by attach.
            if (listener != null){
                listener.onNetStateChanged(stateType);
            }
            switch (stateType) {
                //无网络
                case 997:
                    CommonUtils.showToast(context, "没有监测到网络,请检查网络连接");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callbacks mirror the player events above; the boolean returns of onError2 and onInfo2 are
     * not used by this class.
     */
    public interface PlayerListener{
        void onNetStateChanged(int stateType);
        void onResumed();
        void onPaused(boolean show);
        //核心监听事件
        void onCompletion2(IMediaPlayer iMediaPlayer);
        void onPrepared2(IMediaPlayer iMediaPlayer);
        void onSeekComplete2(IMediaPlayer iMediaPlayer);
        void onRenderingStart();
        boolean onError2(IMediaPlayer iMediaPlayer, int what, int extra);
        boolean onInfo2(IMediaPlayer iMediaPlayer, int what, int extra);
        void onBufferingUpdate2(IMediaPlayer iMediaPlayer, int percent);
        void onVideoSizeChanged2(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den);
        void onMessage2(IMediaPlayer iMediaPlayer, String name, String info, double number);
    }
}
