/*
 * Drives the anchor's pre-live screen: a camera preview held by startLiveFragment, a cover image,
 * a title field and four share icons of which at most one is highlighted, followed by the start,
 * countdown, stream and end-of-live sequence. The start button posts start_live through
 * openRechargeDialog. handleLiveStart then either calls beginLive at once or, when a share target
 * is picked outside the special channel, parks the response in pendingLive so the next onResume
 * starts it. beginLive fills the RoomSession singleton, which onCreate and onDestroy both reset,
 * and sets the push URL before starting the stream. Ending goes through exitOrEndLive, which posts
 * on_wheat and shows the summary dialog, while cover changes run through crop and an upload whose
 * callbacks are funnelled into messageHandler.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.beauty.view.BeautyFilterPopup;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.AnchorLiveResponse;
import com.zenroro.club.sv.bean.http.EndLiveTipsResponse;
import com.zenroro.club.sv.bean.http.LiveStatusResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.chatroom.ChatRoomManager;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetStateUtil;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.ReplaceLiveCoverActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.my.activity.PhotoClipActivity;
import com.zenroro.club.sv.my.view.ImageCropper;
import com.zenroro.club.sv.room.chat.FeatureFlags;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.view.LiveEndDialog2;
import com.zenroro.club.sv.room.view.StopLiveDialog;
import com.zenroro.club.sv.utils.CameraFileHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.FileUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.utils.UploadManager2;
import com.zenroro.club.sv.videopa.window.VideoPaInfoCache;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开始直播页面
 */
public class RoomStartLiveActivity extends RoomBaseActivity implements View.OnClickListener, UploadManager2.UploadCallback {

    /**
     * Supplies the image path for request code 1 from the returned intent and for request code 0
     * from the capture it holds itself.
     */
    private CameraFileHelper cameraHelper;

    /**
     * Made visible when the countdown starts and hidden on the fifth tick; each earlier tick swaps
     * in the next countdown drawable.
     */
    private ImageView countdownImage;

    /**
     * Timer and task are created together in startCountdown and cancelled and nulled together in
     * stopCountdown, so both are null whenever no countdown runs.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Ticks elapsed in the current countdown; it is incremented on the Timer thread and reset to 0
     * by the handler on tick 5.
     */
    private int countdownSeconds;
    private RelativeLayout mainParent;
    private RelativeLayout toLiveLayout;
    private LinearLayout contentLayout;
    private ImageView cameraBtn;
    private ImageView backBtn;
    private ImageView coverImage;
    private EditText titleEdit;
    private TextView regionText;

    private TextView startBtn;

    private View shareLayout;
    private ImageView sharePyq, shareWechat, shareQq, shareQzone;

    /**
     * Counts start_live failures that were retried and is never reset, so across the activity's
     * life at most two failures trigger a retry and the third failure finishes the screen.
     */
    private int retryCount = 0;

    private View beautyBtn;

    /**
     * Replaced by a fresh handler in startCountdown and set to null in onDestroy; the timer task
     * checks for null before posting to it.
     */
    private Handler countdownHandler = new Handler();
    private BeautyFilterPopup beautyPopup;
    /**
     * Bytes of the last cropped cover. It stays empty until handleCropResult reads a file, and
     * uploadRoomBg sends it as the upload body.
     */
    private byte[] imageBytes = new byte[0];// 图片数据

    /**
     * Index of the highlighted share icon, 0 to 3 for the pyq, wechat, qq and qzone views, or -1
     * when none is highlighted.
     */
    private int selectedShare = -1;
    /**
     * Together with pendingLive, defers beginLive until the next onResume; both are cleared right
     * after it runs.
     */
    private boolean pendingStart;
    private CommonDialog exitDialog;
    private SharedPrefs settings;
    private AnchorLiveResponse.AnchorLive pendingLive;

    /**
     * Set only by beginLive; exitOrEndLive reads it to choose between the remote end sequence and
     * simply finishing.
     */
    private boolean liveStarted;
    /**
     * Cover URL from before_live, passed to ReplaceLiveCoverActivity under the live_replace key.
     */
    private String roomBgUrl;
    private StopLiveDialog tipDialog2;
    /**
     * Time of the last accepted start press, used for the 2000 ms debounce in onClick.
     */
    private long lastClickTime = 0;

    @Override
    public void showSettings() {
        super.showSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatRoomManager.getInstance().start(this);
        settings = SharedPrefs.getInstance(this, "file_settings");

        // Closes an already shown floating video window before this screen takes over.
        if (VideoPaInfoCache.getInstance().isWindowShown()) {
            VideoPaInfoCache.getInstance().closeWindow(getApplicationContext());
        }

        // The shared session is cleared before use, and its room id is then filled from
        // SessionInfo's getLevel value turned into a string.
        RoomSession.getInstance().reset();
        RoomSession.getInstance().setRoomId("" + SessionInfo.getInstance().getLevel());
        cameraHelper = new CameraFileHelper(this);
        // Views must exist before updateSelfInfo runs, because its callback writes the region text
        // and the cover image.
        initViews();
        updateSelfInfo();

        NetStateUtil.register(getApplicationContext(), netStateListener);
        // Restores the share icon chosen last time, defaulting to 0. handleLiveStart writes either
        // a non-negative selectedShare or 0, so after a start with no icon chosen the next launch
        // highlights index 0.
        int state = (Integer) settings.get("room_share_last_click", 0);
        selectShareTarget(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLiveFragment.resumePreview();

        // Completes a start that handleLiveStart deferred because a share target was chosen; the
        // fields are cleared afterwards so the live begins only once.
        if (pendingLive != null && pendingStart) {
            beginLive(pendingLive);
            pendingStart = false;
            pendingLive = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        startLiveFragment.pausePreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and the handler nulled first so a later tick cannot post; a
        // message already queued on the old handler can still be handled.
        stopCountdown();
        countdownHandler = null;
        startLiveFragment.release();
        // Any exception from unregistering is swallowed so teardown still reaches super.onDestroy.
        try {
            NetStateUtil.unregister(getApplicationContext());
        } catch (Exception e) {
        }

        super.onDestroy();
        // The session is reset again after the base teardown, so the next screen starts from an
        // empty RoomSession.
        RoomSession.getInstance().reset();
    }

    private void initViews() {
        mainParent = (RelativeLayout) findViewById(R.id.room_main_parent);
        ViewGroup.LayoutParams layoutParams = mainParent.getLayoutParams();
        // The container is made 40 dp taller than the screen, and its width keeps a 400:695 ratio.
        // For example, a 1920 px screen where 40 dp is 120 px gives height 2040 and width
        // 2040*400/695 = 1174 after integer division.
        layoutParams.height = (int) (ScreenUtils.screenHeight + ScreenUtil.dip2px(40f));
        layoutParams.width = layoutParams.height * 400 / 695;// 高、宽比例;

        countdownImage = (ImageView) findViewById(R.id.room_start_live_time);

        toLiveLayout = (RelativeLayout) findViewById(R.id.tolive_rela);
        contentLayout = (LinearLayout) findViewById(R.id.tolive_content_layout);
        cameraBtn = (ImageView) findViewById(R.id.tolive_camera);
        backBtn = (ImageView) findViewById(R.id.tolive_backimage1);
        coverImage = (ImageView) findViewById(R.id.toliveimg);
        titleEdit = (EditText) findViewById(R.id.tolive_title);
        startBtn = (TextView) findViewById(R.id.tolive_btn1);
        regionText = (TextView) findViewById(R.id.tolive_btn2);

        shareLayout = findViewById(R.id.tolive_share_layout);
        // On the special channel the share row is made invisible rather than gone, so it keeps its
        // space; handleLiveStart also skips sharing there.
        if (LoginManager.getInstance().isSpecialChannel()) {
            shareLayout.setVisibility(View.INVISIBLE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }

        beautyBtn = findViewById(R.id.tolive_beauty_btn);

        toLiveLayout.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        beautyBtn.setOnClickListener(this);

        sharePyq = (ImageView) findViewById(R.id.tolive_share_pyq);
        shareWechat = (ImageView) findViewById(R.id.tolive_share_wechat);
        shareQq = (ImageView) findViewById(R.id.tolive_share_qq);
        shareQzone = (ImageView) findViewById(R.id.tolive_share_qzone);

        sharePyq.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareQzone.setOnClickListener(this);

    }

    @Override
    protected int getRoomLayoutId() {
        return R.layout.activity_room_start_live_layout;
    }

    @Override
    protected void initRoomView() {

    }

    @Override
    protected void showKickedMessage(String error) {
        CommonUtils.showToast(this, error);

    }

    @Override
    protected void showRoomError(String error) {
        CommonUtils.showToast(this, error);

    }

    @Override
    protected void closeRoomView() {
        loadOnlineList();

    }

    @Override
    protected void updateFloatState(Integer liveState) {
        // State 0 stops the stream and 1 starts it; any other value leaves it unchanged.
        if (liveState.intValue() == 0) {
            startLiveFragment.stopStream();
        } else if (liveState.intValue() == 1) {
            startLiveFragment.startStream();
        }
    }

    @Override
    protected void handleRoomNotice(String mMessage) {

        // A non-empty notice is shown in a non-cancellable dialog that is created once and reused.
        // Its confirm handler is rebound on each call so it carries the latest message, and an
        // empty notice ends the live at once.
        if (!TextUtils.isEmpty(mMessage)) {
            if (tipDialog2 == null) {
                tipDialog2 = new StopLiveDialog(this);
                tipDialog2.setCancelable(false);
                tipDialog2.setCanceledOnTouchOutside(false);
            }

            tipDialog2.setConfirm(mMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog2.dismiss();
                    exitOrEndLive(true);
                }
            });

            // The stream stops only when the dialog is newly shown; a repeat notice while it is
            // open only rebinds its message and button.
            if (!tipDialog2.isShowing()) {
                startLiveFragment.stopStream();
                tipDialog2.show();
            }
        } else {
            exitOrEndLive(true);
        }
    }

    @Override
    public void onRoomRefresh() {
        // The stream is stopped before onStreamFailed reports the push failure.
        startLiveFragment.stopStream();
        onStreamFailed("你的网络较差，直播推流失败了，请重新开播");

    }

    @Override
    public void onChatMessage(String msg, String media) {
    }

    @Override
    protected void enterRoom(int pollCount, int userId, int level, String nickname, String avatar,
                                    int gender, String content, ChatRoomUserInfoResponse.EffectRank effectRank,
                                    RoomHonor honor, int vipLevel, int charmLevel, String extra,
                                    int type) {
        super.enterRoom(pollCount, userId, level, nickname, avatar, gender, content, effectRank, honor,
                vipLevel, charmLevel, extra, type);

        // A positive count starts polling at that interval instead of entering the room.
        if (pollCount > 0) {
            ChatRoomManager.getInstance().startPolling(pollCount);
        } else {
            ChatRoomManager.getInstance().enterRoom(userId, level, nickname, avatar, gender, content, effectRank,
                    honor, vipLevel, charmLevel, extra, type);
        }
    }

    @Override
    public void showView(boolean flag, View view) {
        // Built once, with startLiveFragment set as its listener.
        if (beautyPopup == null) {
            beautyPopup = new BeautyFilterPopup(this);
            beautyPopup.setListener(startLiveFragment);
        }

        // With flag false, the form content is hidden while the popup is open and the dismiss
        // listener brings it back. With flag true, the content is left as is and any earlier
        // dismiss listener is removed.
        if (flag) {
            beautyPopup.setOnDismissListener(null);
        } else {
            beautyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            });
            contentLayout.setVisibility(View.GONE);
        }

        beautyPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void loadOnlineList() {
        // The exit confirmation is built lazily once and shown only if not already showing, so
        // repeated closeRoomView calls show a single dialog.
        if (exitDialog == null) {
            exitDialog = new CommonDialog(this);
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setText("你确认退出直播吗?");
            exitDialog.setPositiveButton(getResources().getString(R.string.ok),
                    view -> onExitConfirmed(view));
            exitDialog.setNegativeButton(getResources().getString(R.string.cancel),
                    view -> onExitCancelled(view));
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    void onExitConfirmed(View v) {
        exitDialog.dismiss();
        exitOrEndLive(true);
    }

    void onExitCancelled(View v) {
        exitDialog.dismiss();
    }

    private void exitOrEndLive(boolean mkRemoteCall) {
        // Before the live has begun there is nothing to end remotely, so the screen just finishes.
        if (liveStarted) {
            startLiveFragment.stopStream();

            // With a live running, the stream is stopped first. on_wheat is called only when
            // getNetType is not -1 and mkRemoteCall is true; otherwise the screen finishes without
            // the summary.
            int netType = NetworkUtils.getNetType(this);
            if (netType != -1 && mkRemoteCall) {
                pollRoomMessages();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 主播端结束直播接口
     */
    public void pollRoomMessages() {
        // Shows the progress dialog, which both callbacks dismiss before acting.
        loading();
        HashMap<String, String> params = CommonUtils.getBaseParams();

        String url = UrlConfig.buildApiUrl("/live/room/on_wheat");
        RequestParams requestParams = new RequestParams(params);

        ApiClient.post(url, requestParams, new JsonResponseHandler(EndLiveTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                // Only result 1 with non-null data leaves the chat room and opens the summary. Any
                // other result shows the server message and leaves the stream stopped with the
                // screen open.
                if (response.getResult() == 1) {
                    EndLiveTipsResponse tip = (EndLiveTipsResponse) response;
                    if (tip.getData() != null) {
                        EndLiveTipsResponse.EndLiveTips tips = tip.getData();
                        if (tips != null) {
                            leaveChatRoom();
                            showEndLiveDialog(tips);
                        }
                    }
                } else {
                    CommonUtils.showToast(RoomStartLiveActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissProgerssDialog();
                CommonUtils.showToast(RoomStartLiveActivity.this,
                        getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 直播结束面板
     */
    public void showEndLiveDialog(EndLiveTipsResponse.EndLiveTips tips) {
        // The summary dialog carries share data built from the session avatar, cannot be cancelled
        // from outside, and receives this activity as its listener.
        ShareBean bean = new ShareBean();
        bean.setImageIconURL(RoomSession.getInstance().getAvatar());
        bean.setParams(CommonUtils.getShareParams(this));
        LiveEndDialog2 endeDialog = new LiveEndDialog2(this, bean);
        endeDialog.setCancelable(false);
        endeDialog.setCanceledOnTouchOutside(false);
        endeDialog.setListener(this);

        // Live time is formatted by shareRoom; the counts are shown as plain numbers.
        endeDialog.setTimeText(shareRoom(Integer.valueOf(tips.getLive_time())));
        endeDialog.setBeanText(String.valueOf(tips.getCash_num()));
        endeDialog.setScoreText(String.valueOf(tips.getGold_num()));
        endeDialog.setFansText(String.valueOf(tips.getFans_num()));
        endeDialog.setViewText(String.valueOf(tips.getView_num()));

        endeDialog.show();
        // The preview is paused once the summary is on screen.
        startLiveFragment.pausePreview();
    }

    private String shareRoom(int duation) {
        String timeStr = null;

        int hour = 0;
        int minute = 0;
        int second = 0;

        // Formats seconds as mm:ss below one hour and as hh:mm:ss from one hour up, and 0 or a
        // negative value gives 00:00. For 125 s, minute 2 and second 5 give 02:05. For 3725 s,
        // minute 62 becomes hour 1 and minute 2, and second 3725-3600-120 = 5 gives 01:02:05.
        if (duation <= 0) {
            return "00:00";
        } else {
            minute = duation / 60;
            if (minute < 60) {
                second = duation % 60;
                timeStr = padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                hour = minute / 60;
                // Hours above 99, meaning durations of 360000 s or more, are capped at 99:59:59;
                // exactly 99 hours is still formatted normally.
                if (hour > 99) {
                    return "99:59:59";
                }

                minute = minute % 60;
                second = duation - hour * 3600 - minute * 60;
                timeStr =
                        padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
                                + padTwoDigits(second);
            }
        }

        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero and passes negative and multi-digit values through
     * unchanged, so 7 gives 07 and 125 gives 125.
     */
    private String padTwoDigits(int v) {
        return v >= 0 && v < 10 ? "0" + Integer.toString(v) : "" + v;
    }

    /**
     * 主播身份信息
     */
    private void updateSelfInfo() {

        HashMap<String, String> params = CommonUtils.getBaseParams();
        String url = UrlConfig.buildApiUrl("/live/anchor/before_live");
        RequestParams requestParams = new RequestParams(params);

        ApiClient.post(url, requestParams, new JsonResponseHandler(LiveStatusResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    LiveStatusResponse statusResponse = (LiveStatusResponse) response;
                    String roomBg = statusResponse.getData().getRoombg();

                    // On result 1 the cover URL is kept in roomBgUrl and RoomSession even when
                    // empty, while the region and the cover image are applied only when non-empty.
                    roomBgUrl = roomBg;
                    RoomSession.getInstance().setRoomBg(roomBg);// 封面图
                    if (!TextUtils.isEmpty(statusResponse.getData().getRegion())) {
                        regionText.setText(statusResponse.getData().getRegion());// 区域
                    }

                    if (!TextUtils.isEmpty(roomBg)) {
                        CommonUtils.loadImageSimple(RoomStartLiveActivity.this, roomBg, 0,
                                coverImage);
                    }
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // Failure only shows a toast; the form stays usable with whatever the layout
                // already showed.
                CommonUtils.showToast(RoomStartLiveActivity.this.getApplicationContext(),
                        getString(R.string.fail_to_net));
            }
        });

    }

    /**
     * Reached only from the debounced start paths in onClick.
     */
    private void generateMsgId() {
        openRechargeDialog();
    }

    /**
     * 请求数据
     */
    private void openRechargeDialog() {
        // The form slides away and the main dialog appears before the request, and each retry
        // repeats both steps.
        hideWithAnimation(toLiveLayout);
        showMainDialog();
        HashMap<String, String> params = CommonUtils.getBaseParams();

        String url = UrlConfig.buildApiUrl("/live/anchor/start_live");
        RequestParams requestParams = new RequestParams(params);

        ApiClient.post(url, requestParams, new JsonResponseHandler(AnchorLiveResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 with null data leaves the form hidden and does nothing more; a result
                // other than 1 finishes the screen, then shows the server message.
                if (response.getResult() == 1) {
                    AnchorLiveResponse.AnchorLive live = ((AnchorLiveResponse) response).getData();
                    if (live != null) {
                        handleLiveStart(live);
                    }
                } else {
                    finish();
                    CommonUtils.showToast(RoomStartLiveActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Failure retries immediately while retryCount is below 2. Failures at counts 0
                // and 1 each trigger a retry, and the third failure finishes the screen.
                if (retryCount < 2) {
                    openRechargeDialog();
                    retryCount++;
                } else {
                    finish();
                    CommonUtils.showToast(RoomStartLiveActivity.this.getApplicationContext(),
                            getString(R.string.fail_to_net));
                }
            }
        });

    }

    private void handleLiveStart(AnchorLiveResponse.AnchorLive live) {

        // Outside the special channel, a selected share target defers the start. updateCount
        // receives 1, 0, 2 or 3 for targets 0, 1, 2 and 3, the response is held in pendingLive,
        // and the next onResume runs beginLive.
        if (!LoginManager.getInstance().isSpecialChannel() && selectedShare >= 0) {
            pendingStart = true;

            if (selectedShare == 0) {
                updateCount(1);
            } else if (selectedShare == 1) {
                updateCount(0);
            } else if (selectedShare == 2) {
                updateCount(2);
            } else if (selectedShare == 3) {
                updateCount(3);
            }

            pendingLive = live;

            // The chosen target is saved so onCreate restores it next time; with no target, or on
            // the special channel, 0 is saved instead.
            settings.put("room_share_last_click", selectedShare);

        } else {
            settings.put("room_share_last_click", 0);
            beginLive(live);
        }
    }

    private void beginLive(AnchorLiveResponse.AnchorLive live) {
        // Session fields come from the response; the rtmp address is stored as the room name and
        // later read back as the push URL.
        RoomSession.getInstance().setRoomName(live.getRtmp());
        RoomSession.getInstance().setAvatar(live.getAppface());
        RoomSession.getInstance().setNickname(live.getNickname());
        RoomSession.getInstance().setChatRoomId(live.getChatRoom().getChatRoomid());

        roomViewController.setMasterInfo(RoomSession.getInstance().getAvatar(), RoomSession.getInstance()
                .getNickname());
        startCountdown();
        roomViewController.onMasterEntered();
        // setPushUrl must come before startStream so the stream uses the address just stored.
        startLiveFragment.setPushUrl(RoomSession.getInstance().getRoomName());
        startLiveFragment.startStream();

        // From here on, exitOrEndLive runs the remote end sequence instead of a plain finish.
        liveStarted = true;
        loadRoomUserInfo();
    }

    /*********************************************
     * 开播倒计时
     *********************************************/

    private void startCountdown() {
        countdownImage.setVisibility(View.VISIBLE);

        // Created on the thread running startCountdown, this handler maps tick numbers to images.
        // Ticks 1 to 4 show countdown4 down to countdown1, and tick 5 stops the timer, hides the
        // image and resets the count.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    countdownImage.setImageResource(R.drawable.countdown4);
                } else if (msg.what == 2) {
                    countdownImage.setImageResource(R.drawable.countdown3);
                } else if (msg.what == 3) {
                    countdownImage.setImageResource(R.drawable.countdown2);
                } else if (msg.what == 4) {
                    countdownImage.setImageResource(R.drawable.countdown1);
                } else if (msg.what == 5) {
                    stopCountdown();
                    countdownImage.setVisibility(View.GONE);
                    countdownSeconds = 0;
                }

                super.handleMessage(msg);
            }
        };

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. The count is incremented here and passed to
                // handleMessage as the message code.
                countdownSeconds++;
                Message message = new Message();
                message.what = countdownSeconds;
                if (countdownHandler != null){
                    countdownHandler.sendMessage(message);
                }
            }
        };
        // The first tick comes after 1000 ms and then every 1000 ms, so the image disappears about
        // 5 s after the live begins.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopCountdown() {
        // The null checks let it run when no countdown was ever started, as onDestroy may do.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;
    }

    /*********************************************
     * end of 开播倒计时
     *********************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes 1 and 0 both lead to the crop screen (request 2), with the image path
        // taken from the returned intent or from cameraHelper's capture respectively.
        if (requestCode == 1
                && resultCode == RESULT_OK) {

            final String path = cameraHelper.getImagePath(data);
            startPhotoClip(path);

        } else if (requestCode == 2
                && resultCode == RESULT_OK) {
            // The crop result goes to handleCropResult, which reads the bytes and starts the
            // upload.
            handleCropResult(resultCode, data);

        } else if (requestCode == 0
                && resultCode == RESULT_OK) {
            final String path = cameraHelper.getCapturedImagePath();
            startPhotoClip(path);

        } else if (requestCode == 10055 && resultCode == RESULT_OK) {

            // Request 10055 returns from ReplaceLiveCoverActivity with the chosen image URL under
            // livebg, which is only displayed here.
            String imgUrl = data.getStringExtra("livebg");
            if (!TextUtils.isEmpty(imgUrl)) {
                CommonUtils.loadImageSimple(this, imgUrl, 0, coverImage);
            }

        }

    }

    private void startPhotoClip(final String path) {
        // Hands the source path to PhotoClipActivity; the cropped path comes back under the same
        // path key with request code 2.
        final Intent intent = new Intent(this, PhotoClipActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 2);
    }

    private void handleCropResult(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            final String path = data.getStringExtra("path");
            try {
                // Bytes are read before the preview and upload; if reading throws, the exception
                // is logged and neither the preview nor the upload happens.
                imageBytes = FileUtils.readBytes(path);

                if (!TextUtils.isEmpty(path)) {
                    CommonUtils.loadImageSimple(this, path, 0, coverImage);
                }

                requestRoomBgUpdate();
            } catch (Exception e) {
                AppLogger.getInstance().logException(e);
            }

        } else if (resultCode == 404) {
            Toast.makeText(this, ImageCropper.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void requestRoomBgUpdate() {
        // The upload is started through messageHandler rather than directly, so
        // prepareRoomBgUpload runs from that handler's message queue.
        messageHandler.sendEmptyMessage(USR_PRO);// 上传房间封面
    }

    /**
     * Message codes for messageHandler; upload failure uses the literal 3, which sits between
     * CHANGE_BG and UPDATE_PRO.
     */
    private static final int UPDATE_PRO = 4;
    private static final int CHANGE_BG = 2;
    private static final int USR_PRO = 1;

    protected void handleChangeBgResponse(String data) {
        Log.d("tag", "______________________________________" + data);
        try {
            // Gson returns null for empty input, which shows the network error toast. Result 1
            // shows success, while other results and malformed JSON show the retry message.
            HttpBaseResponse response = new Gson().fromJson(data, HttpBaseResponse.class);
            if (response == null) {
                CommonUtils.showToast(RoomStartLiveActivity.this, getResources().getString(
                        R.string.fail_to_net));
            } else if (response.getResult() == 1) {
                CommonUtils.showToast(RoomStartLiveActivity.this, "更换成功");
            } else {
                CommonUtils.showToast(RoomStartLiveActivity.this, "更换失败，请重试");
            }
        } catch (JsonSyntaxException e) {
            CommonUtils.showToast(RoomStartLiveActivity.this, "更换失败，请重试");
        }

    }

    private void prepareRoomBgUpload() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        // Adds the platform name and the app version code to the base parameters before uploading.
        params.put("deviceSystemName", "android");
        params.put("version_code", "" + NetworkUtils.getVersionCode(this));

        uploadRoomBg(params);
    }

    private void uploadRoomBg(HashMap<String, String> params) {
        // The upload is skipped with a no-change toast only when the map has at most two entries
        // and no image bytes are held.
        if (params.size() <= 2 && imageBytes.length == 0) {
            CommonUtils.showToast(RoomStartLiveActivity.this, "未作任何修改！！！");
        } else {
            loading();

            UploadManager2 uploadManager = UploadManager2.getInstance();
            uploadManager.setCallback(this);
            // The file name is the numeric sum of the current milliseconds and the session level,
            // so 1000 ms plus level 7 gives 1007; it is sent in the roombg field to change_roombg.
            uploadManager.upload(imageBytes, "" + (System.currentTimeMillis() + SessionInfo
                    .getInstance().getLevel()), "roombg", UrlConfig
                    .buildApiUrl("/live/anchor/change_roombg"), params);
        }

    }



    @Override
    public void onUploadResult(int code, String data) {
        // The upload callbacks forward into messageHandler so their results are handled on its
        // thread; the progress dialog is dismissed here for any response code, and by case 3 when
        // the upload itself fails.
        dismissProgerssDialog();

        Message message = Message.obtain();
        message.what = CHANGE_BG;
        message.arg1 = code;
        message.obj = data;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onUploadProgress(int percent) {
        Message message = Message.obtain();
        message.what = UPDATE_PRO;
        message.arg1 = percent;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onUploadFailure(int box) {
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = box;
        messageHandler.sendMessage(message);
    }

    /**
     * USR_PRO starts the upload, CHANGE_BG carries the upload response code and body, and
     * UPDATE_PRO carries a progress percentage, and 3 reports a failed upload. Any other code is
     * ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case USR_PRO:
                    prepareRoomBgUpload();
                    break;
                case CHANGE_BG: {
                    String toast =
                            "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
                                    + UploadManager2.getInstance().getElapsedTime() + "毫秒";
                    // Only the body is used; handleChangeBgResponse decides which toast to show.
                    String data = (String) msg.obj;

                    handleChangeBgResponse(data);
                    break;
                }
                case UPDATE_PRO: {
                    int per = (int) (((float) msg.arg1 / imageBytes.length) * 100);

                    break;
                }
                case 3:
                    // Closes the dialog opened by uploadRoomBg and asks the user to retry.
                    dismissProgerssDialog();
                    CommonUtils.showToast(RoomStartLiveActivity.this, "更换失败，请重试");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tolive_rela) {
            CommonUtils.toggleKeyboard(false, this, titleEdit);
        } else if (id == R.id.tolive_btn1) {
            // On an available non-WiFi connection, the first start press asks for confirmation and
            // returns. OK sets FeatureFlags.soundMuted, which is static, so later presses and the
            // network listener skip the prompt, and then renames and starts like the normal path.
            // Cancel calls exitOrEndLive, which finishes because no live has begun.
            if ((NetworkUtil.isNetAvailable(this)) && !NetworkUtil.isWifi(this)) {
                if (!FeatureFlags.soundMuted) {
                    showConfirmDialog(false, "您目前处于非WIFI环境，是否继续？", "确定",
                            new View.OnClickListener() {// ok
                                @Override
                                public void onClick(View v) {
                                    FeatureFlags.soundMuted = true;
                                    CommonUtils.toggleKeyboard(false, RoomStartLiveActivity.this,
                                            titleEdit);

                                    if (!titleEdit.getText().toString().equals("")) {
                                        String title = titleEdit.getText().toString();
                                        changeRoomName(title);
                                    }

                                    long currentTime = System.currentTimeMillis();
                                    if ((currentTime - lastClickTime) >= 2000) {// 防止重复点击。
                                        lastClickTime = currentTime;
                                        generateMsgId();
                                    }
                                }
                            },
                            "取消", new View.OnClickListener() {// cancel
                                @Override
                                public void onClick(View v) {
                                    exitOrEndLive(true);

                                }
                            });

                    return;
                } else {
                    CommonUtils.showToast(this, "正在使用手机流量直播");
                }
            }

            CommonUtils.toggleKeyboard(false, RoomStartLiveActivity.this, titleEdit);

            // A non-empty title is sent to change_roomname before the start request, and the
            // rename result is not awaited.
            if (!titleEdit.getText().toString().equals("")) {
                String title = titleEdit.getText().toString();
                changeRoomName(title);
            }

            long currentTime = System.currentTimeMillis();
            // Presses within 2000 ms of the last accepted one are ignored, so a double tap sends
            // one start_live.
            if ((currentTime - lastClickTime) >= 2000) {// 防止重复点击。
                lastClickTime = currentTime;
                generateMsgId();
            }
        } else if (id == R.id.tolive_camera) {// 前后摄像头切换
            startLiveFragment.switchCamera();
        } else if (id == R.id.toliveimg) {
            // 更换直播封面
            Intent intent = new Intent(this, ReplaceLiveCoverActivity.class);
            // Opens the cover picker with the current cover URL; the result returns as request
            // 10055.
            intent.putExtra("live_replace", roomBgUrl);
            startActivityForResult(intent, 10055);

        } else if (id == R.id.tolive_backimage1) {
            // Back finishes directly, without going through exitOrEndLive.
            finish();
        } else if (id == R.id.tolive_share_pyq) {
            // Share icons map to indices 0 to 3; pressing the highlighted one again clears the
            // choice.
            selectShareTarget(0);
        } else if (id == R.id.tolive_share_wechat) {
            selectShareTarget(1);
        } else if (id == R.id.tolive_share_qq) {
            selectShareTarget(2);
        } else if (id == R.id.tolive_share_qzone) {
            selectShareTarget(3);
        } else if (id == R.id.tolive_beauty_btn) {

            // The beauty popup opens with the form content hidden until it is dismissed.
            showView(false, findViewById(R.id.tolive_rela));
        }
    }

    private void selectShareTarget(int target) {
        // Works as a toggle: the same index resets its icon and sets -1, while a different index
        // resets all four icons and then highlights the new one.
        if (selectedShare == target) {
            if (target == 0) {
                sharePyq.setImageResource(R.drawable.room_pyq_normal);
            } else if (target == 1) {
                shareWechat.setImageResource(R.drawable.room_wechat_normal);
            } else if (target == 2) {
                shareQq.setImageResource(R.drawable.room_qq_normal);
            } else if (target == 3) {
                shareQzone.setImageResource(R.drawable.room_qzone_normal);
            }
            selectedShare = -1;
        } else {
            sharePyq.setImageResource(R.drawable.room_pyq_normal);
            shareWechat.setImageResource(R.drawable.room_wechat_normal);
            shareQq.setImageResource(R.drawable.room_qq_normal);
            shareQzone.setImageResource(R.drawable.room_qzone_normal);

            if (target == 0) {
                sharePyq.setImageResource(R.drawable.room_pyq_click);
            } else if (target == 1) {
                shareWechat.setImageResource(R.drawable.room_wechat_click);
            } else if (target == 2) {
                shareQq.setImageResource(R.drawable.room_qq_click);
            } else if (target == 3) {
                shareQzone.setImageResource(R.drawable.room_qzone_click);
            }

            selectedShare = target;
        }
    }

    /**
     * 直播间改名
     */
    public void changeRoomName(String name) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("roomname", name);

        String url = UrlConfig.buildApiUrl("/live/anchor/change_roomname");
        RequestParams requestParams = new RequestParams(params);
        ApiClient.post(url, requestParams, new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The response is not acted on, so a result other than 1 goes unnoticed.
                if (response.getResult() == 1) {
                    return;
                }
            }
        });
    }

    private void hideWithAnimation(final View toLiveLayout) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is set GONE when the animation ends; otherwise it would reappear once
                // the slide-out finished.
                toLiveLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toLiveLayout.startAnimation(anim);
    }

    private NetStateUtil.NetStateListener netStateListener = new NetStateUtil.NetStateListener() {
        @Override
        public void onNetStateChanged(int netType) {
            // Code 997 shows a toast. Code 999 runs the same confirmation as the start button but
            // stops the stream while asking, restarting it on OK and ending the live on cancel.
            // Other codes are ignored.
            switch (netType) {
                case 997:
                    CommonUtils.showToast(RoomStartLiveActivity.this, "没有监测到网络,请检查网络连接");
                    break;
                case 999:
                    if (!FeatureFlags.soundMuted) {

                        startLiveFragment.stopStream();
                        showConfirmDialog(false, "您目前处于非WIFI环境，是否继续？", "确定",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 确定后流量直播
                                        FeatureFlags.soundMuted = true;
                                        startLiveFragment.startStream();
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        exitOrEndLive(true);
                                    }
                                });
                    } else {
                        CommonUtils.showToast(RoomStartLiveActivity.this, "正在使用手机流量直播");
                    }

                    break;

                default:

                    break;
            }
        }

    };

}
