/*
 * Bound service that keeps a one-to-one audio or video call's billing and teardown running outside
 * the call screen. A client binds, calls LocalBinder.startCall to store the peer, ids and mode and
 * to start a heartbeat that posts the chat_spend request every 60 seconds, then calls
 * prepareBeauty to load beauty settings and subscribe to hangup, timeout, channel-state and
 * incoming-message events. Spend responses go to a bound ResponseCallback if one is set; otherwise
 * the service itself hangs up or opens the recharge screen. Hangup, timeout, failed joins and
 * certain system-tip messages all lead to closeSession2, which ends the call, requests the session
 * cost for a banner, unsubscribes, clears CallCache and stops the service. As the state observer
 * it also passes each video frame through a lazily created beauty effect.
 */
package com.zenroro.club.sv.msg.avchat.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.beauty.filter.FilterMapper;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.common.utils.DeviceUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.effect.animation.loader.AnimationLoader;
import com.zenroro.club.sv.effect.animation.loader.AnimationLoaderListener;
import com.zenroro.club.sv.msg.ImSession;
import com.zenroro.club.sv.room.chat.RingtonePlayer;
import com.zenroro.club.sv.msg.avchat.mode.ChatMode;
import com.zenroro.club.sv.msg.avchat.mode.ChatModeParser;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.chat.attachment.SystemTipsAttachment;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.msg.type.MessageType;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.VideoEffectFactory;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class AVChatService extends Service implements AVChatStateObserver {
    /**
     * Chat id from startCall; closeSession2 hangs up with this value rather than the one held in
     * CallCache.
     */
    private long chatId;
    /**
     * Set once the heartbeat starts; startCall checks it so a repeated call keeps the first call's
     * peer, ids and mode.
     */
    private boolean started;
    private AVChatType chatType;
    private String toUid;
    private String uuid;
    private String category;
    /**
     * Coin balance, -1 until known; spend responses only replace it with values of 0 or more.
     */
    private int myCoin = -1;
    /**
     * Raw mode code; it passes through ChatModeParser, so 1 or 2 marks the call as Fast.
     */
    private int chatModeCode;

    /**
     * When set, spend responses are handed to it and the service skips its own hangup and recharge
     * handling.
     */
    private ResponseCallback callback;

    /****************************** 美颜 ******************************/

    private VideoEffect beautyEffect;
    private boolean initialized;
    /**
     * Opened lazily on the "beauty_file" store by prepareBeauty.
     */
    private SharedPrefs prefs;
    /**
     * The whitening, smoothing and filter values are read in prepareBeauty but reach the effect
     * only when it is first created in onVideoFrameFilter, so later changes do not affect a
     * running effect.
     */
    private float beautyWhite;
    private int beautyGrind;
    private VideoEffect.FilterType filterType;
    /**
     * Created on the thread that runs the first filtered frame, so onDestroy can post the effect's
     * unInit back to that same thread.
     */
    private Handler effectHandler;
    protected AnimationLoader sessionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        initSessionManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        IBinder binder = new LocalBinder();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the callback on unbind means later spend responses take the service's own
        // hangup path.
        setCallback(null);
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        // The heartbeat stops first so that no further spend request is sent while the service is
        // torn down.
        stopHeartbeat();
        if (beautyEffect != null) {

            // unInit is posted rather than called directly so it runs on the thread that created
            // and used the effect.
            effectHandler.post(new Runnable() {
                @Override
                public void run() {
                    beautyEffect.unInit();
                    beautyEffect = null;
                }
            });
        }
        if (sessionManager != null) {
            sessionManager.release();
        }
        super.onDestroy();
    }

    private void initSessionManager() {
        sessionManager = AnimationLoader.getInstance(this);
        sessionManager.setListener(new AnimationLoaderListener(this));
    }



    private void startHeartbeat() {
        // The started flag makes repeated startCall calls post the task only once, so there is a
        // single 60-second chain.
        if (!started) {
            started = true;
            handler.post(heartbeatTask);
        }
    }

    /**
     * Removes the pending heartbeat run and any message with what 0 from the shared handler,
     * ending the chain of reposts.
     */
    public void stopHeartbeat() {
        handler.removeCallbacks(heartbeatTask);
        heartbeatTask = null;
        handler.removeMessages(0);
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public interface ResponseCallback {
        void onResponse(HttpBaseResponse response);
    }

    /**
     * Reports one billing tick for the current call with category, peer id and uuid; Fast mode
     * adds chat_from=fast.
     */
    public void sendChatSpend() {
        Map<String, String> params = CommonParams.getBaseParams();
        params.put("cat", category);
        params.put("touid", toUid);
        params.put("uuid", uuid);
        if (ChatModeParser.toChatMode(chatModeCode) == ChatMode.Fast) {
            params.put("chat_from", "fast");
        }
        ApiClient.post(
                UrlConfig.buildApiUrl("/v1-1/im/chat_spend"),
                new RequestParams(params),
                new JsonResponseHandler(RechargeSuccessResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // A bound client takes over the decision; without one the service reacts
                        // by result code.
                        if (callback != null) {
                            callback.onResponse(response);
                        } else {
                            // Result -5 ends the call and opens the recharge screen; -10007 and
                            // every other result besides 1 end the call and show the server
                            // message.
                            if (response.getResult() == -5) {
                                hangUp(2);

                                Intent intent = new Intent(AVChatService.this, RechargeDialogActivity.class);
                                // The service has no activity task of its own, so starting an
                                // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else if (response.getResult() == -10007) {
                                hangUp(2);
                                CommonUtils.showToast(AVChatService.this, response.getMsg());
                            } else if (response.getResult() != 1){
                                hangUp(2);
                                CommonUtils.showToast(AVChatService.this, response.getMsg());
                            }
                        }
                        // The balance update runs in both branches; with a returned coin of 0 the
                        // stored value becomes 0, while -1 leaves the last known value in place.
                        RechargeSuccessResponse response1 = (RechargeSuccessResponse) response;
                        if (response1 != null && response1.getData() != null) {
                            int coin = response1.getData().get_mycoin();
                            if (coin > -1) {
                                myCoin = coin;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure is reported to the client as a null response; without
                        // a client it is ignored and the heartbeat continues.
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    /**
     * Ends the call and tears the service down; hangup, timeout, join failure, hangUp and system
     * tips all converge here.
     */
    private void closeSession2() {
        Log.e("sym", "smallWindow---closeSession()---rechargeTipsFlag:" + rechargeTipsShown);
        // The first call sets the flag and continues, while every later call returns at once, so
        // teardown and the cost banner happen only once per service instance.
        if (rechargeTipsShown == false) {
            rechargeTipsShown = true;
        } else {
            return;
        }
        // The camera preview only runs for video states, so only those stop it, and any exception
        // is logged so teardown still goes on.
        if (CallCache.getInstance().getCallState() == CallState.INCOMING_VIDEO_CALLING
                || CallCache.getInstance().getCallState() == CallState.VIDEO) {
            AppLogger.getInstance().log("AVChatService--closeSession:stopVideoPreview");
            try {
                AVChatManager.getInstance().stopVideoPreview();
            }catch (Exception e){
                AppLogger.getInstance().logException(e);
            }
        }
        // 挂断
        AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
        AVChatManager.getInstance().disableRtc();
        // The session cost is requested after hangup; result 1 shows its message in the top
        // banner, any other result shows it as a toast, and a null response shows the
        // network-failure text.
        RechargeHelper helper = new RechargeHelper();
        helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse response) {
                if (response != null) {
                    ImCheckResponse response1 = (ImCheckResponse) response;
                    if (response1.getResult() == 1) {
                        showRechargeTip(response1.getMsg());
                    } else {
                        CommonUtils.showToast(ImSession.getContext(), response.getMsg());
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.fail_to_net));
                }
            }
        });
        helper.getSessionCost(toUid, chatType, 0, chatModeCode);
        // stop play
        RingtonePlayer.getInstance().stop();

        // Events are unsubscribed before the cache is cleared and the service stops, so a late
        // hangup or message cannot re-enter the teardown.
        observeAvChatEvents(false);
        // It reads the local view from CallCache, so it runs before the cache is cleared.
        removeFloatingView();
        CallCache.getInstance().clear();
        this.stopSelf();
    }

    /**
     * Detaches the floating call view from the window manager if CallCache still holds one.
     */
    private void removeFloatingView() {
        WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);
        if (CallCache.getInstance().getLocalView() != null) {
            mWindowManager.removeView(CallCache.getInstance().getLocalView());
        }
    }

    /**
     * Subscribes or unsubscribes, depending on observe, the four sources that can end the call:
     * channel state, hangup, timeout and incoming messages.
     */
    private void observeAvChatEvents(boolean observe) {
        AVChatManager.getInstance().observeAVChatState(this, observe);
        AVChatManager.getInstance().observeHangUpNotification(hangupObserver, observe);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, observe);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, observe);
    }

    /**
     * Guards closeSession2; its name comes from the cost banner that teardown shows.
     */
    private boolean rechargeTipsShown = false;

    /**
     * Shows a 50 dp non-focusable banner at the top of the screen and removes it 2500 ms later
     * through the banner view's own handler.
     */
    private void showRechargeTip(String msg) {
        int width = ScreenUtil.getDisplayWidth();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);

        // TYPE_TOAST with FLAG_NOT_FOCUSABLE lets a service show the banner over other apps
        // without taking input focus.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP;
        params.windowAnimations = R.style.AnimTopIn;
        params.x = 0;
        params.y = 0;
        params.height = ScreenUtil.dip2px(50.0f);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        final View view = inflater.inflate(R.layout.avchat_recharge_sum_popu_layout, null);

        TextView tv = (TextView) view.findViewById(R.id.tv_avchat_recharge_content);

        tv.setText(msg);

        windowManager.addView(view, params);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(view);
            }
        }, 2500);
    }

    /**
     * ***************************** Observer ********************************
     */

    // 监听挂断通知
    Observer<AVChatCommonEvent> hangupObserver = new Observer<AVChatCommonEvent>() {
        // A remote hangup closes the session without inspecting the event.
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            Log.e("sym", "smallWindow---callHangupObserver");
            closeSession2();
        }
    };

    // timeout
    Observer<Long> timeoutObserver = new Observer<Long>() {
        // Any timeout closes the session; the chat id passed in is not compared with the current
        // one.
        @Override
        public void onEvent(Long chatId) {
            Log.e("sym", "smallWindow---timeoutObserver");
            closeSession2();
        }
    };

    /**
     * Created on first use and reused afterwards, so it stays tied to the activity of the first
     * showRechargeDialog call.
     */
    private CommonDialog rechargeDialog;


    /**
     * Ends the call from this side; every caller shown passes type 2, which hangs up by the chat
     * id stored in CallCache before closeSession2 runs.
     */
    private void hangUp(int type) {
        if (CallCache.getInstance().getCallState() == CallState.INCOMING_VIDEO_CALLING
                || CallCache.getInstance().getCallState() == CallState.VIDEO) {
            AppLogger.getInstance().log("AVChatService--hangUp:stopVideoPreview");
            try {
                AVChatManager.getInstance().stopVideoPreview();
            }catch (Exception e){
                AppLogger.getInstance().logException(e);
            }
        }
        // Without AVChat data in CallCache the remote hangup is skipped, but RTC is still disabled
        // and the session still closes.
        if (type == 2 && CallCache.getInstance().getAvChatData() != null) {
            long chatId = CallCache.getInstance().getAvChatData().getChatId();
            AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailed(int code) {
                    AppLogger.getInstance().log("hangup onFailed->" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    AppLogger.getInstance().log("hangup onException->" + exception);
                }
            });
        }
        // 取消拨打电话或者挂断电话
        AVChatManager.getInstance().disableRtc();
        // closeSession2 stops the ringtone too; the stop call after it has no further effect when
        // closeSession2 already ran.
        closeSession2();
        RingtonePlayer.getInstance().stop();
    }

    /**
     * Only code 200 keeps the call; 101, 401, 417 and any other code all close the session.
     */
    protected void handleJoinResult(int code) {
        if (code == 200) {
        } else if (code == 101) {
            closeSession2();
        } else if (code == 401) {
            closeSession2();
        } else if (code == 417) {
            closeSession2();
        } else {
            closeSession2();
        }
    }


    /**
     * ***************************** recharge dialog
     ********************************/

    private void showRechargeDialog(String msg, WeakReference<Activity> activityWeakReference) {
        // The dialog is built once, with the activity from the first call. Later calls reuse it
        // and only set the text and rebind the buttons.
        if (rechargeDialog == null) {
            // The weak reference is read once here; if the activity is already gone, the dialog is
            // built with a null context.
            rechargeDialog = new CommonDialog(activityWeakReference.get());
            rechargeDialog.setCanceledOnTouchOutside(true);
        }
        rechargeDialog.setText(msg);
        // Each call rebinds the buttons with the new weak reference, so the recharge button opens
        // the screen from the activity that was current for this tip.
        rechargeDialog.setPositiveButton("充值", v -> onRechargeClick(activityWeakReference, v));
        rechargeDialog.setNegativeButton("取消", v -> onCancelClick(v));
        rechargeDialog.show();
    }

    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {
    }

    @Override
    public void onConnectionTypeChanged(int i) {
    }

    @Override
    public void onAVRecordingCompletion(String s, String s1) {
    }

    @Override
    public void onAudioRecordingCompletion(String s) {
    }

    @Override
    public void onLowStorageSpaceWarning(long l) {
    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {
    }

    @Override
    public void onVideoFpsReported(String s, int i) {

    }

    @Override
    public void onJoinedChannel(int i, String s, String s1, int i1) {
        // Only the join result code is used; channel name and other details are ignored.
        handleJoinResult(i);

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onUserJoined(String s) {

    }

    @Override
    public void onUserLeave(String s, int i) {

    }

    @Override
    public void onProtocolIncompatible(int i) {

    }

    @Override
    public void onDisconnectServer() {

    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

    }

    @Override
    public void onCallEstablished() {

    }

    @Override
    public void onDeviceEvent(int i, String s) {

    }

    @Override
    public void onFirstVideoFrameRendered(String s) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {

    }

    /**
     * Frames are dropped only while this counter is above zero; each processed frame decrements it
     * under the service lock.
     */
    private int frameSkipCount;
    /**
     * Marks that the filter type has been applied; the first frame after creation only applies it
     * and passes through unchanged.
     */
    private boolean filterInitialized = false;

    /**
     * Returning true passes the frame on, returning false drops it; null frames and devices with
     * beauty disabled pass through untouched.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        if (frame == null)
            return true;

        if (!DeviceUtils.isBeautyEnabled()) {
            return true;
        }
        // The effect and its handler are created on the first eligible frame using the values
        // loaded by prepareBeauty, so prepareBeauty must run before video starts.
        if (beautyEffect == null) {
            effectHandler = new Handler();
            beautyEffect = VideoEffectFactory.getVCloudEffect();
            beautyEffect.init(getApplicationContext(), true, false);
            beautyEffect.setBeautyLevel(beautyGrind);
            beautyEffect.setFilterLevel(beautyWhite);
        }

        if (beautyEffect == null)
            return true;

        // Frame format 1 is read as YUV420 and any other value as NV21, which is why processed
        // frames are written back with format 1.
        VideoEffect.DataFormat t = (frame.format == 1 ? VideoEffect.DataFormat.YUV420 : VideoEffect.DataFormat.NV21);

        if (!filterInitialized) {
            if (beautyEffect != null) {
                filterInitialized = true;
                beautyEffect.setFilterType(filterType);
            }
        } else if (beautyEffect != null) {
            // Beauty and filter are applied into an RGBA buffer, then converted back to YUV420
            // with the frame's rotation, giving planes already upright.
            byte[] rgba = beautyEffect.filterBufferToRGBA(t, frame.data, frame.width, frame.height);  //美颜和滤镜处理
            VideoEffect.YUVData[] data_out = beautyEffect.TOYUV420(rgba, VideoEffect.DataFormat.RGBA, frame.width, frame.height, frame.rotation, 90, frame.width, frame.height, false, true);

            // The skip check follows the conversion, so a dropped frame still costs the full
            // processing.
            synchronized (this) {
                if (frameSkipCount-- > 0) {
                    return false;
                }
            }
            // Only the first output plane's data is copied, and it must fit into frame.data, which
            // is written in place.
            int length = data_out[0].data.length;
            //copy to local
            System.arraycopy(data_out[0].data, 0, frame.data, 0, length);
            frame.width = data_out[0].width;
            frame.height = data_out[0].height;
            frame.dataLen = length;
            // Rotation is reset to 0 because the conversion above already applied it.
            frame.rotation = 0;
            frame.dualInput = false;
            frame.format = 1;
        }
        return true;
    }

    /**
     * Both button handlers dismiss the shared dialog before doing anything else.
     */
    void onCancelClick(View v) {
        rechargeDialog.dismiss();
    }

    /**
     * Dismisses the dialog and opens the recharge screen from the weakly held activity with a
     * slide-in animation; if that activity is already gone, the casts receive null.
     */
    void onRechargeClick(WeakReference activity, View v) {
        rechargeDialog.dismiss();
        Intent intent = new Intent((Context) activity.get(), RechargeDialogActivity.class);
        ((Activity) activity.get()).startActivity(intent);
        ((Activity) activity.get()).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        // Audio frames always pass through unchanged.
        return true;
    }

    @Override
    public void onAudioDeviceChanged(int i) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public void onAudioMixingEvent(int i) {

    }

    /**
     * Handed to bound clients; its methods act directly on this service's fields.
     */
    public class LocalBinder extends Binder {

        public AVChatService getService() {
            return AVChatService.this;
        }

        /**
         * Expected call order is startCall first, then prepareBeauty; startCall unsubscribes the
         * events, and only prepareBeauty subscribes them again.
         */
        public void startCall(long chatId, String toUid, String uuid, String category, int myCoin, AVChatType chatType, int chatModeCode) {
            // Call details are stored only before the heartbeat starts; after that, a new call's
            // values are ignored until the service is recreated.
            if (!started) {
                AVChatService.this.chatId = chatId;
                AVChatService.this.toUid = toUid;
                AVChatService.this.uuid = uuid;
                AVChatService.this.category = category;
                AVChatService.this.chatType = chatType;
                AVChatService.this.myCoin = myCoin;
                AVChatService.this.chatModeCode = chatModeCode;
            }

            initialized = false;
            observeAvChatEvents(false);
            startHeartbeat();
        }

        public int getCoin() {
            return myCoin;
        }

        public void setCoin(int myCoin) {
            AVChatService.this.myCoin = myCoin;
        }

        /**
         * Loads the smoothing level (default 3), whitening (default 0.6) and filter index (default
         * 0) and then subscribes to call events.
         */
        public void prepareBeauty() {
            initialized = true;
            if (prefs == null) {
                prefs = SharedPrefs.getInstance(getApplicationContext(), "beauty_file");
            }
            beautyGrind = (int) prefs.get("beauty_im_grind", 3);
            beautyWhite = (float) prefs.get("beauty_im_white", 0.6f);
            int filter = (int) prefs.get("beauty_im_filter", 0);
            filterType = FilterMapper.toFilterType(filter);

            // Subscribing happens here rather than in startCall, so a client that never calls
            // prepareBeauty gets no hangup, timeout or message handling.
            observeAvChatEvents(true);
        }

    }

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * service, which is the main thread for services.
     */
    Handler handler = new Handler();
    /**
     * Each run sends one spend request and schedules itself again after 60 * 1000 = 60000 ms, so
     * billing ticks once a minute until stopHeartbeat.
     */
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            sendChatSpend();
            handler.postDelayed(heartbeatTask, 60 * 1000);
        }
    };

    /**
     * Reacts only to system-tip messages in session "911" whose uid matches the current peer.
     */
    Observer<List<IMMessage>> messageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }

                    for (IMMessage message : messages) {
                        // Messages without a session id or from any other session are skipped.
                        if (message.getSessionId() == null) {
                            continue;
                        } else if (!message.getSessionId().equals("911")) {
                            // skip messages from other sessions
                            continue;
                        }

                        // Only custom system tips carry the attachment cast below; every other
                        // message type is skipped first.
                        if (MessageType.fromMessage(message) != MessageType.custom_system_tips) {
                            continue;
                        }

                        SystemTipsAttachment attachment = (SystemTipsAttachment) message.getAttachment();
                        // The uid is turned into a string with + "" so it compares equal to toUid;
                        // for example uid 123 matches toUid "123".
                        if (attachment.getTipsType() == 203
                                && toUid.equals(attachment.getUid() + "")) {
                            Log.e("sym","SystemTipsAttachment---msg:"+attachment.getMsg());
                            hangUp(2);
                            CommonUtils.showToast(AVChatService.this, attachment.getMsg());
                            continue;
                        }
                        // For the current peer, tip 205 shows the recharge dialog on the
                        // foreground activity.
                        if (toUid.equals(attachment.getUid() + "")) {
                            Log.e("sym","SystemTipsAttachment---msg:"+attachment.getMsg());
                            if (attachment.getTipsType() == 203) {
                                hangUp(2);
                                CommonUtils.showToast(AVChatService.this, attachment.getMsg());
                            } else if (attachment.getTipsType() == 205) {
                                try {
                                    // The cast fails when the current activity is not a
                                    // BaseActivity; the exception is logged and no dialog is
                                    // shown.
                                    BaseActivity activity = (BaseActivity) ActivityStack.getCurrentActivity();
                                    WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
                                    showRechargeDialog(attachment.getMsg(), activityWeakReference);
                                }catch (Exception e){
                                    Log.e("sym",e.getMessage());
                                }
                            }
                        }
                    }
                }
            };

}
