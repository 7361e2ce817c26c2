/*
 * Hosts the broadcaster's camera preview and drives a KSYStreamer push stream for a live room.
 * onViewCreated sizes the GLSurfaceView, then configures the streamer, its smoothing filter and
 * the saved style filter; the host then calls setPushUrl, startStream, stopStream, resumePreview,
 * pausePreview and release. Beauty and filter choices from BeautyFilterPopup are applied to the
 * streamer's filter chain and saved in the beauty_file prefs, which initStreamer reads back. The
 * info listener turns slow-send reports into quality levels for the RoomView callback. The error
 * listener switches encoder modes and schedules up to eight delayed restarts through that
 * callback.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.media.streamer.filter.imgtex.ImgBeautySmoothFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySpecialEffectsFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyStylizeFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.zenroro.club.sv.bean.BeautyFilter;
import com.zenroro.club.sv.beauty.view.BeautyFilterPopup;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class RoomStartLiveFragment extends Fragment implements BeautyFilterPopup.OnBeautyListener {
    /**
     * Created in initStreamer; the public controls below check it for null, but the filter
     * callbacks use it directly.
     */
    private KSYStreamer streamer;

    private GLSurfaceView previewView;
    private WeakReference<Activity> activityRef;
    private SharedPrefs beautyPrefs; //美颜chache数据
    private SharedPrefs settings;
    /**
     * In-ear audio monitoring flag, loaded from and saved to the "ears_back" setting.
     */
    private boolean earsBack;
    /**
     * Guards startStream and stopStream so each streamer call is made once per state change.
     */
    private boolean streaming = false;

    /**
     * Runs the delayed restart runnables posted by the error listener; release clears and nulls
     * it.
     */
    private Handler workHandler;
    /**
     * Set when each encoder mode has failed once; switchEncodeMethod uses the pair to pick the
     * last fallback.
     */
    private boolean hwEncoderFailed;
    private boolean swEncoderFailed;

    //Reconnect config
    private int maxReconnectCount = 8; //max reconnect count
    /**
     * True during the 2-second wait before a restart, so further errors in that window are
     * ignored.
     */
    private boolean reconnecting;
    /**
     * Counts restart attempts; reset to 0 when a stream opens, and at 8 the room is told the
     * stream failed.
     */
    private int reconnectCount = 0;
    /**
     * Start time of the current slow-send window, in epoch milliseconds.
     */
    private long lastSlowTime = 0;//最后一次发送速度慢的时间
    /**
     * Delay in milliseconds before resumeRunnable reports quality back to 0 after a stall report.
     */
    private final long slowSendTimeout;
    /**
     * Number of short slow-send reports in the current window; 3 or more triggers a quality
     * decision.
     */
    private int slowSendCount;
    private Handler mainHandler;
    private String pushUrl;
    private RoomView roomCallback;

    /**
     * mainHandler is bound to the looper of the thread that builds the fragment.
     */
    public RoomStartLiveFragment(){
        this.slowSendTimeout = 6000;
        this.mainHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_start_live_view,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later calls use activityRef.get(), so they depend on the activity still being alive.
        this.activityRef = new WeakReference<>(this.getActivity());
        this.beautyPrefs = SharedPrefs.getInstance(this.activityRef.get(),"beauty_file");
        this.settings = SharedPrefs.getInstance(this.activityRef.get(), "file_settings");
        this.earsBack = (Boolean)this.settings.get("ears_back", Boolean.valueOf(false));
        // The preview view must be bound first, because initStreamer hands it to the streamer.
        bindPreview(view);
        initStreamer();
    }

    @Override
    public void onDestroy() {
        Log.e("sym", "RoomStartLiveFragment--onDestroy");
        // Drops any pending quality reset so it cannot run after the fragment is destroyed.
        if(this.mainHandler != null){
            this.mainHandler.removeCallbacks(this.resumeRunnable);
        }
        this.mainHandler = null;
        super.onDestroy();
    }

    private void bindPreview(View view) {
        this.previewView = (GLSurfaceView)view.findViewById(R.id.start_live_camera_preview);
        ViewGroup.LayoutParams l = this.previewView.getLayoutParams();
        // The view is made taller than the screen by 40dp, and its width is scaled to the 400x695
        // target ratio; e.g. a height of 1920 gives 1920*400/695 = 1105 px in integer math.
        l.height = (int) (ScreenUtils.screenHeight + ScreenUtil.dip2px(40));
        int preViewHeight = ((l.height * 400) / 695);
        l.width = preViewHeight;
    }

    private void initStreamer() {
        this.workHandler = new Handler();
        this.streamer = new KSYStreamer(this.activityRef.get());

        this.streamer.setDisplayPreview(this.previewView);
        this.streamer.setPreviewResolution(480, 0);

        this.streamer.setTargetResolution(400,695);

        this.streamer.setPreviewFps(25);
        this.streamer.setTargetFps(25);
        this.streamer.setVideoKBitrate(800, 1000, 600);
        this.streamer.setAudioSampleRate(44100);
        this.streamer.setAudioKBitrate(48);
        this.streamer.setEncodeMethod(2);
        this.streamer.setRotateDegrees(0);
        this.streamer.setCameraFacing(1);
        this.streamer.setOnLogEventListener(this.logListener);
        this.streamer.setDisplayPreview(this.previewView);
        this.streamer.setEnableRepeatLastFrame(false);
        // Auto restart is off, so the error listener's default branch takes the manual restart
        // path.
        this.streamer.setEnableAutoRestart(false, 3000);
        this.streamer.setCameraFacing(1);
        this.streamer.setFrontCameraMirror(true);
        this.streamer.setMuteAudio(false);
        // Applies the saved ears_back setting so in-ear monitoring matches the last choice.
        this.streamer.setEnableAudioPreview(this.earsBack);
        this.streamer.setOnInfoListener(this.infoListener);
        this.streamer.setOnErrorListener(this.errorListener);
        this.streamer.setOnLogEventListener(this.logListener);

        //美颜设置
        RoomStartLiveFragment.this.applySmoothFilter((ImgFilterBase) null);  //美颜
        // The smoothing filter goes in first as the only filter; the saved style filter id (0 if
        // none) is then added after it as a second filter.
        int tmpIdx = ((Integer) this.beautyPrefs.get("beauty_filter", Integer.valueOf(0))).intValue();
        BeautyFilter filter = new BeautyFilter();
        filter.setFilterId(tmpIdx);
        onFilterChanged(filter);
        // If the device cannot run a filter, a message is shown and the filter manager is reset to
        // filter id 0.
        this.streamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int error) {
                AppLogger.getInstance().show("当前机型不支持该滤镜");
                RoomStartLiveFragment.this.streamer.getImgTexFilterMgt().setFilter(RoomStartLiveFragment.this.streamer.getGLRender(), 0);
            }
        });
    }


    /**
     * Called when the camera reports init done (info 1000); parameters can be null, and then
     * nothing is changed.
     */
    private void configureCamera() {
        Camera.Parameters parameters = this.streamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding("50hz");
            this.streamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * Fallback between encoder modes, named by the log lines: 2 hardware, 3 software, 1
     * software-compat. For example, starting at 2, a first error marks hardware failed and moves
     * to 3; an error there marks software failed too and moves to 1. Mode 1 itself is never
     * changed here.
     */
    private void switchEncodeMethod() {
        int encodermethod = this.streamer.getVideoEncodeMethod();
        if (encodermethod == 2) {
            this.hwEncoderFailed = true;
            if (this.swEncoderFailed) {
                this.streamer.setEncodeMethod(1);
                Log.e("RoomStartLiveFragment", "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
                return;
            }
            this.streamer.setEncodeMethod(3);
            Log.e("RoomStartLiveFragment", "Got HW encoder error, switch to SOFTWARE mode");
        } else if (encodermethod == 3) {
            this.swEncoderFailed = true;
            if (this.hwEncoderFailed) {
                this.streamer.setEncodeMethod(1);
                applyImgBufBeauty(true); //美颜处理  美化(磨皮美白)
                Log.e("RoomStartLiveFragment", "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
                return;
            }
            this.streamer.setEncodeMethod(2);
            Log.e("RoomStartLiveFragment", "Got SW encoder error, switch to HARDWARE mode");
        }
    }

    /**
     * Only acts in mode 1; enabling sets filter id 19 and buffer beauty, and disabling sets filter
     * id 0.
     */
    private void applyImgBufBeauty(boolean enable) {
        if (this.streamer.getVideoEncodeMethod() == 1) {
            int i;
            if (enable) {
                i = 19;
            } else {
                i = 0;
            }
            this.streamer.getImgTexFilterMgt().setFilter(this.streamer.getGLRender(), i);
            this.streamer.setEnableImgBufBeauty(enable);
        }
    }

    /**
     * An empty or null URL only shows a message and keeps any earlier URL on the streamer.
     */
    public void setPushUrl(String url){
        if(!TextUtils.isEmpty(url)){
            this.pushUrl = url;
            this.streamer.setUrl(this.pushUrl);
        }else{
            AppLogger.getInstance().show("推流地址为空");
        }
    }

    public void startStream() {
        if (this.streamer != null && !this.streaming) {
            this.streaming = true;
            this.streamer.startStream();
        }
    }

    public void stopStream(){
        if (this.streamer != null && this.streaming){
            this.streaming = false;
            this.streamer.stopStream();
        }
    }

    /**
     * Camera switching goes straight to the streamer and does not change streaming or filter
     * state.
     */
    public void switchCamera(){
        if(this.streamer != null){
            this.streamer.switchCamera();
        }
    }

    /**
     * Does nothing before initStreamer; otherwise it flips monitoring, applies it, persists it for
     * the next onViewCreated and shows a toast.
     */
    public void toggleEarsBack() {
        if (this.streamer != null) {
            this.earsBack = !this.earsBack;
            this.streamer.setEnableAudioPreview(this.earsBack);
            this.settings.put("ears_back", Boolean.valueOf(this.earsBack));
            if (this.earsBack) {
                CommonUtils.showToast(this.activityRef.get(), "已开启耳返功能");
            } else {
                CommonUtils.showToast(this.activityRef.get(), "已关闭耳返功能");
            }
        }
    }

    public boolean isEarsBack(){
        return this.earsBack;
    }

    /**
     * The preview view is attached again before resuming, then the camera preview is restarted.
     */
    public void resumePreview(){
        if(this.streamer != null){
            this.streamer.setDisplayPreview(this.previewView);
            this.streamer.onResume();
            this.streamer.startCameraPreview();
        }
    }

    public void pausePreview(){
        if(this.streamer != null){
            this.streamer.onPause();
        }
    }

    /**
     * Pending restart runnables are removed first, so none calls back after the streamer is
     * released.
     */
    public void release() {
        if (this.workHandler != null) {
            this.workHandler.removeCallbacksAndMessages(null);
            this.workHandler = null;
        }
        if (this.streamer != null) {
            this.streamer.setOnLogEventListener(null);
            this.streamer.release();
        }
    }

    public void setRoomCallback(RoomView callback) {
        this.roomCallback = callback;
    }

    /**
     * tag 1 sets whitening and tag 2 sets grinding on the first filter, the smoothing one; other
     * tags are ignored. A value of 60 becomes a ratio of 0.6, which is saved for applySmoothFilter
     * to read on the next start.
     */
    @Override
    public void onBeautyChanged(int tag, int value) {
        List<ImgFilterBase> filters = this.streamer.getImgTexFilterMgt().getFilter();
        if (filters != null && !filters.isEmpty()) {
            ImgFilterBase filter = (ImgFilterBase) filters.get(0);
            float progress;
            if (tag == 1) {
                progress = ((float) value) * 1.0f;
                filter.setWhitenRatio(progress / 100.0f);
                this.beautyPrefs.put("beauty_white", Float.valueOf(progress / 100.0f));
            } else if (tag == 2) {
                progress = ((float) value) * 1.0f;
                filter.setGrindRatio(progress / 100.0f);
                this.beautyPrefs.put("beauty_grind", Float.valueOf(progress / 100.0f));
            }
        }
    }

    /**
     * Filter ids 1-15 map to special-effects filters with the same id, and ids 16-32 map to
     * stylize filters shifted down by 15 (16 becomes 1, 32 becomes 17). Any other id, including 0,
     * clears the second filter.
     */
    @Override
    public void onFilterChanged(BeautyFilter filter) {
        List<ImgFilterBase> filters = this.streamer.getImgTexFilterMgt().getFilter();
        ImgTexFilter imgTexFilter = null;
        switch (filter.getFilterId()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                imgTexFilter = new ImgBeautySpecialEffectsFilter(this.streamer.getGLRender(), this.activityRef.get(), filter.getFilterId());
                break;
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                imgTexFilter = new ImgBeautyStylizeFilter(this.streamer.getGLRender(), this.activityRef.get(), filter.getFilterId() - 15);
                break;
        }
        // With no style filter, the chain is rebuilt from a fresh smoothing filter that copies the
        // current grind and whiten ratios. 0 is saved as the choice.
        if (imgTexFilter == null) {
            if (filters.size() > 1) {
                filters.remove(1);
                applySmoothFilter((ImgFilterBase) filters.get(0));
            }
            this.beautyPrefs.put("beauty_filter", Integer.valueOf(0));
            return;
        }
        // The style filter always sits at index 1, after smoothing: it replaces the existing one
        // or is appended.
        if (filters.size() > 1) {
            this.streamer.getImgTexFilterMgt().replaceFilter((ImgFilterBase) filters.get(1), imgTexFilter);
        } else {
            this.streamer.getImgTexFilterMgt().addFilter(imgTexFilter);
        }
        this.beautyPrefs.put("beauty_filter", Integer.valueOf(filter.getFilterId()));
    }

    /**
     * setFilter makes this smoothing filter the only filter. Ratios come from lastFilter when
     * given, otherwise from prefs with a default of 0.6; ruddy is always 0.8 where supported.
     */
    private void applySmoothFilter(ImgFilterBase lastFilter) {
        ImgBeautySmoothFilter filter = new ImgBeautySmoothFilter(this.streamer.getGLRender(), this.activityRef.get());
        this.streamer.getImgTexFilterMgt().setFilter(filter);
        if (filter.isGrindRatioSupported()) {
            if (lastFilter != null) {
                filter.setGrindRatio(lastFilter.getGrindRatio());
            } else {
                filter.setGrindRatio(((Float) this.beautyPrefs.get("beauty_grind", Float.valueOf(0.6f))).floatValue());
            }
        }
        if (filter.isWhitenRatioSupported()) {
            if (lastFilter != null) {
                filter.setWhitenRatio(lastFilter.getWhitenRatio());
            } else {
                filter.setWhitenRatio(((Float) this.beautyPrefs.get("beauty_white", Float.valueOf(0.6f))).floatValue());
            }
        }
        if (filter.isRuddyRatioSupported()) {
            filter.setRuddyRatio(0.8f);
        }
    }

    /**
     * Only logs the streamer's stats reports.
     */
    private StatsLogReport.OnLogEventListener logListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLog) {
            Log.i("RoomStartLiveFragment", "***onLogEvent : " + singleLog.toString());
        }
    };

    //状态监听🤣
    private KSYStreamer.OnInfoListener infoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            // Codes are named by their log lines; 0 (stream opened) ends any restart cycle by
            // clearing the count and the flag.
            switch (what){
                case 0:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    reconnectCount = 0;
                    reconnecting = false;
                    break;
                case 3001:
                    Log.d("RoomStartLiveFragment",
                            "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    // A single send delay over 5000 ms reports level 2 at once, starts a new
                    // window, and schedules a reset to 0 after 6 s.
                    if(msg1 > 5000) {
                        slowSendCount = 1;
                        lastSlowTime = System.currentTimeMillis();
                        if(roomCallback != null) {
                            roomCallback.onStreamQualityChanged(2);
                            mainHandler.removeCallbacks(resumeRunnable);
                            mainHandler.postDelayed(resumeRunnable, slowSendTimeout);
                        }
                    }else {
                        // Shorter delays are counted, and the first one in a window records its
                        // start time.
                        slowSendCount++;
                        //如果发生慢的情况次数超过3次
                        if (slowSendCount == 1) {
                            lastSlowTime = System.currentTimeMillis();
                        }
                        // On the third report, the time since the window start sets the level.
                        // E.g. reports at 0, 1 s and 2 s give 2000 ms, so level 1 is sent; if the
                        // window started 12 s earlier, level 2 is sent; past 20 s, level 0 is sent
                        // and the pending reset is cancelled.
                        if (slowSendCount >= 3) {
                            if (System.currentTimeMillis() - lastSlowTime <= 5000) {
                                //5s内超过3次，轻微卡顿
                                if(roomCallback != null){
                                    roomCallback.onStreamQualityChanged(1);
                                    mainHandler.removeCallbacks(resumeRunnable);
                                    mainHandler.postDelayed(resumeRunnable, slowSendTimeout);
                                }
                            } else if (System.currentTimeMillis() - lastSlowTime <= 20000){
                                //20s内超过3次，严重卡顿
                                if(roomCallback != null) {
                                    roomCallback.onStreamQualityChanged(2);
                                    mainHandler.removeCallbacks(resumeRunnable);
                                    mainHandler.postDelayed(resumeRunnable, slowSendTimeout);
                                }
                            }else{
                                if(roomCallback != null) {
                                    roomCallback.onStreamQualityChanged(0);
                                    mainHandler.removeCallbacks(resumeRunnable);
                                }
                            }
                            // The count restarts at 1, not 0, so two more short reports trigger
                            // the next decision.
                            lastSlowTime = System.currentTimeMillis();
                            slowSendCount = 1;
                        }
                    }
                    break;
                case 3002:
                    Log.d("RoomStartLiveFragment", "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    Log.d("RoomStartLiveFragment", "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                case 1000:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_CAMERA_INIT_DONE");
                    configureCamera();
                    break;
                case 1:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_OPEN_FILE_SUCCESS");
                    break;
                default:
                    Log.d("RoomStartLiveFragment", "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };

    //错误监听🤠
    private KSYStreamer.OnErrorListener errorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // First switch only logs; the second one decides the action.
            switch (what) {
                case -1003:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1004:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1011:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1008:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1006:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    break;
                case -1007:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    break;
                case -1010:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    break;
                case -2004:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                case -1009:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    break;
                case -2003:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2005:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2002:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2001:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2006:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2007:
                    Log.d("RoomStartLiveFragment", "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                default:
                    Log.d("RoomStartLiveFragment", "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }
            // The audio recorder errors and the -4000 to -4004 codes are ignored and cause no
            // restart.
            switch (what) {
                case -4004:
                case -4003:
                case -4002:
                case -4001:
                case -4000:
                case -2005:
                case -2003:
                    break;
                case -1003:
                case -1004:
                    // Video encoder errors: change encoder mode, stop, and after 2 s count the
                    // attempt and ask the room to restart. Once 8 attempts are used, the room gets
                    // the failure message instead.
                    if (!reconnecting) {
                        Log.d("RoomStartLiveFragment", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN-----mReconnectCount:" + reconnectCount);
                        if (reconnectCount >= maxReconnectCount) {
                            roomCallback.onStreamFailed("你的网络较差，直播推流失败了，请重新开播");
                        } else {
                            switchEncodeMethod();
                            reconnecting = true;
                            // stopStream clears streaming, so a later startStream is not skipped
                            // by its guard.
                            stopStream();
                            workHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reconnectCount += 1;
                                    roomCallback.restartStream();
                                    reconnecting = false;
                                }
                            }, 2000);
                        }
                    }
                    break;
                case -2002:
                case -2006:
                case -2007:
                case -2001:
                    // Camera errors only stop the preview and do not count as restart attempts.
                    streamer.stopCameraPreview();
                    break;
                default:
                    // All other errors, such as connect, DNS or publish failures, use the same
                    // limit. With auto restart on, the streamer is left to retry and the attempt
                    // is only counted; otherwise a 2 s delayed restart runs without changing the
                    // encoder.
                    if (!reconnecting) {
                        Log.d("RoomStartLiveFragment", "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN-----mReconnectCount:" + reconnectCount);
                        if (reconnectCount >= maxReconnectCount) {
                            roomCallback.onStreamFailed("你的网络较差，直播推流失败了，请重新开播");
                        } else if (streamer.getEnableAutoRestart()) {
                            reconnectCount += 1;
                            streaming = false;
                        } else {
                            reconnecting = true;
                            stopStream();
                            workHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reconnectCount += 1;
                                    roomCallback.restartStream();
                                    reconnecting = false;
                                }
                            }, 2000);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Posted on mainHandler after a stall report to bring the room's quality indicator back to
     * level 0.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            roomCallback.onStreamQualityChanged(0);
        }
    };
}
