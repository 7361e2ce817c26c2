/*
 * Runs a live room screen in one of two modes, chosen by the "room_type" intent extra: mode 1
 * attaches a RoomPlayerFragment and a main dialog fragment, and mode 2 attaches a
 * RoomStartLiveFragment that pushes a stream. Chat room callbacks, polled room messages and NIM
 * system messages are all turned into calls on a RoomDataListener, which a fragment hands over
 * through setMessageListener. Most callbacks post their work through a Handler that is nulled in
 * onDestroy, so late events are dropped. HTTP calls through ApiClient load room, user, online-list
 * and share data and send chat, barrage, gift and like requests, writing results into the shared
 * RoomSession singleton and the listener. Subclasses supply the layout, error, kick, notice,
 * float-state and close handling.
 */
package com.zenroro.club.sv.room.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.loading.DialogUtils;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.RoomAdmins;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.AnchorStateResponse;
import com.zenroro.club.sv.bean.http.RoomGetMsgResponse;
import com.zenroro.club.sv.bean.http.RoomOnlineListResponse;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomSendBarrageResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomSendGiftResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomSendLikeResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.chatroom.ChatRoomManager;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.share.ShareHelper;
import com.zenroro.club.sv.login.share.ShareManager;
import com.zenroro.club.sv.msg.chat.attachment.SystemTipsAttachment;
import com.zenroro.club.sv.msg.dialog.UpgradeTipsDialog;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.callback.RoomDataListener;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.FeatureFlags;
import com.zenroro.club.sv.room.chat.MessageType;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.fragment.RoomMainDialogFragment;
import com.zenroro.club.sv.room.fragment.RoomPlayerFragment;
import com.zenroro.club.sv.room.fragment.RoomStartLiveFragment;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingWindowView;
import com.zenroro.club.sv.room.view.RoomBottomDialog;
import com.zenroro.club.sv.room.view.ScoreNotEnoughDialog;
import com.zenroro.club.sv.room.view.TipDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.strawberry.chat.R;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间的基本实现类
 */
public abstract class RoomBaseActivity extends BaseActivity implements ChatRoomManager.ChatRoomListener, RoomView {

    /**
     * Created only when roomType is 1. onCommandMessage calls reattachSurface on it inside that
     * mode's branch only.
     */
    protected RoomPlayerFragment playerFragment;
    /**
     * Created only when roomType is 2. restartStream, startLive and stopLive dereference it
     * without a check, so those calls only work in that mode.
     */
    protected RoomStartLiveFragment startLiveFragment;
    /**
     * Set by showMainDialog. onStreamQualityChanged forwards network warnings only while this is
     * non-null.
     */
    protected RoomMainDialogFragment mainDialogFragment;

    /**
     * Makes showMainDialog a one-shot per activity instance: once true, later calls return at
     * once.
     */
    private boolean mainDialogShown;

    //直播间操作监听器
    protected RoomDataListener roomViewController;

    /**
     * A local count kept in step with member events: it goes down when a listed user is removed
     * and up when one is added, and loadOnlineList and onOnlineListUpdated overwrite it with the
     * server's online value. Example: at 10, a member already in the list re-enters, so 10 - 1 + 1
     * = 10; a new member gives 11.
     */
    protected int onlineCount;
    /**
     * Created lazily by updateCount before any share. It is also handed to the Tencent result
     * calls in onActivityResult, where it is still null if no share was started.
     */
    private ShareHelper shareHelper;
    //储存分享内容信息
    private RoomShareResponse.RoomShare shareInfo;
    /**
     * False after onCreate and onResume and true after onStop. showSystemTipsDialog shows nothing
     * while this is true.
     */
    protected boolean paused;
    /**
     * Rebuilt each time sendGift gets result -21. Any copy still showing is dismissed first, so
     * only one is visible.
     */
    private CommonDialog royalDialog;
    /**
     * Created once and reused by showSystemTipsDialog for both upgrade tip types (208 and 209).
     */
    private UpgradeTipsDialog msgDialog;
    /**
     * The ScoreNotEnoughDialog shown by hideWindow. It is created once and only shown when not
     * already on screen.
     */
    private ScoreNotEnoughDialog loadingDialog;
    /**
     * Created once by showTipDialog and refilled with new data on each type 217 system tip.
     */
    private TipDialog tipDialog;
    /**
     * Starts from the server's like flag in loadRoomUserInfo (true unless the flag is 1) and is
     * cleared by handleLikeSent when a like comes back with realLike 0. sendThumbsup reads it to
     * choose between the HTTP like and a direct NIM custom message.
     */
    protected boolean canLike;
    //是否已经销毁
    protected boolean destroyed;
    /**
     * 1 for the player side, 2 for the streaming side, taken from the intent with 1 as default.
     * Almost every callback branches on it.
     */
    protected int roomType;
    //是否聊天室已连接
    protected boolean chatConnected;
    /**
     * The dialog onStreamFailed shows. It is replaced on each failure so at most one is on screen.
     */
    private CommonDialog masterDialog;

    /**
     * 拉取消息，轮巡队列
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends one request. pollRoomMessages posts this runnable again 5000 ms later
            // on both success and failure, so once started it keeps repeating until the handler is
            // nulled in onDestroy.
            pollRoomMessages();
        }
    };

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, which for activities is the main thread. runOnHandler and the poll
     * loop both depend on it and stop once it is null.
     */
    private Handler handler = new Handler();

    /**
     * Cached by getWindowManager the first time showRanking needs it.
     */
    private WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here because onStreamFailed's posted runnable checks it before building a dialog.
        destroyed = false;
        // The layout must contain R.id.room_main, because both fragment transactions below add
        // into that container.
        setContentView(getRoomLayoutId());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any value other than 1 or 2 adds no fragment and no main dialog, so nothing will call
        // setMessageListener from them.
        roomType = getIntent().getIntExtra("room_type", 1);
        if(roomType == 1){
            playerFragment = new RoomPlayerFragment();
            playerFragment.setRoomController(this);
            getSupportFragmentManager().beginTransaction().add(R.id.room_main, playerFragment).commit();
            // Only the player side gets the main dialog fragment. The showMainDialog guard keeps
            // this to one instance.
            showMainDialog();
        }else if(roomType == 2) {
            startLiveFragment = new RoomStartLiveFragment();
            startLiveFragment.setRoomCallback(this);
            getSupportFragmentManager().beginTransaction().add(R.id.room_main, startLiveFragment).commit();
        }
        // roomViewController stays null until a fragment calls setMessageListener, and most
        // callbacks below dereference it without a check.
        observeMessages(true);
        // observeMessages has just registered for NIM messages. Clearing paused here lets system
        // tips show right away.
        paused = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // FeatureFlags.autoPlay is static and is set by loadRoomUserInfo from the first-pay value.
        // When it is false, each resume tells the listener onConnectState(false), but only once
        // the listener exists.
        if(!FeatureFlags.autoPlay) {
            if(roomViewController != null){
                roomViewController.onConnectState(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting paused here, not in onPause, keeps upgrade dialogs allowed while the activity is
        // still visible but not in front.
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Set first so runnables already queued, such as the one in onStreamFailed, see the
        // activity as gone.
        destroyed = true;
        // The same messageObserver instance that onCreate registered is passed here, which is what
        // lets NIM match and remove it.
        observeMessages(false);
        super.onDestroy();
        if(handler != null) {
            // Clears every pending runnable, including a queued poll. Nulling the handler
            // afterwards makes runOnHandler and the HTTP callbacks that would reschedule polling
            // do nothing.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    protected abstract void showRoomError(String error);

    protected abstract void closeRoomView();

    protected abstract int getRoomLayoutId();

    /**
     * 初始化直播间消息界面
     */
    protected abstract void initRoomView();

    /**
     * 是否不显示自己的进场效果
     * @return 为true时不显示
     */
    protected boolean isHonorHidden() {
        // Subclasses return true to stop loadRoomUserInfo from showing the local user's own entry
        // effect.
        return false;
    }

    protected void showMainDialog() {
        // A second call, for example after a configuration path re-enters here, returns without
        // creating another dialog fragment.
        if(mainDialogShown) {
            return;
        }
        mainDialogShown = true;
        mainDialogFragment = new RoomMainDialogFragment();
        mainDialogFragment.setRoomController(this);
        // The tag lets the fragment manager find this dialog again. Which fragment manager is used
        // matters for show and dismiss.
        mainDialogFragment.show(getSupportFragmentManager(), "RoomMainDialogFragment");
    }

    protected abstract void showKickedMessage(String message);

    protected abstract void handleRoomNotice(String text);

    private void dispatchChatMsg(int type, String msg) {
        // Chat mode 0 sends a normal chat line through sendChatMessage and mode 1 sends a barrage
        // through sendBarrage; any other mode is ignored. Both go to the chat room id held in
        // RoomSession.
        AppLogger.getInstance().debug("chatMsgTcp");
        if(type == 0) {
            sendChatMessage(RoomSession.getInstance().getChatRoomId(), msg);
        } else if(type == 1) {
            sendBarrage(RoomSession.getInstance().getChatRoomId(), msg);
        }

    }

    private void dispatchPollMessage(RoomGetMsgResponse.RoomGetMsg message) {
        // Polled messages fall into two groups. custom 0 messages are handled whoever sent them,
        // and custom 1 messages are skipped when fuid matches the local user's id string. In both
        // groups a message with a null ext is ignored, and ext.getType() picks the handler.
        if(message.getCustom() == 0) {
            if(message.getExt() != null) {
                String json = message.getExt().getHonor();
                RoomHonor honor = null;
                try {
                    // If the honor JSON is missing or malformed, the exception is swallowed and
                    // honor stays null, which the handlers below accept.
                    honor = new Gson().fromJson(json, RoomHonor.class);
                }catch (Exception e) {
                }
                // Type 4 passes chat type 2 with an empty nickname and zero profile values, and
                // carries only the attach text.
                if(message.getExt().getType() == 4) {
                    onSuperUserEntered(message.getFuid(), message.getAttach(), 2, "", 0, 0, null, 0, 0, 0, 0);
                } else if(message.getExt().getType() == 5) {
                    // Types 5 and 6 both skip the local user's own messages. Type 5 is passed with
                    // chat type 1, which onSuperUserEntered shows as a Danmu line with super_dan.
                    // Type 6 is passed with type 0, which shows as a Normal line with superDan 0.
                    if(!message.getFuid().equals(SessionInfo.getInstance().getLevel() + "")) {
                        onSuperUserEntered(message.getFuid(), message.getAttach(), 1, message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(), honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery(), message.getExt().getSuper_dan());
                    }
                } else if(message.getExt().getType() == 6) {
                    if(!message.getFuid().equals(SessionInfo.getInstance().getLevel() + "")) {
                        onSuperUserEntered(message.getFuid(), message.getAttach(), 0, message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(), honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery(), 0);
                    }
                } else if(message.getExt().getType() == 8) {
                    // Type 8 takes its uid from ext rather than from fuid.
                    onUserEnteredBrief(message.getExt().getUid(), message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(), honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery());
                } else if(message.getExt().getType() == 9) {
                    onChatMessage(message.getFuid(), message.getAttach());
                } else if(message.getExt().getType() == 10) {
                    onCommandMessage(message.getFuid(), message.getAttach());
                } else if(message.getExt().getType() == 11) {
                    onBroadcastText(message.getAttach());
                } else if(message.getExt().getType() == 23) {
                    // The ext fields go in by position into onRichTextMessage's parameters: ctype
                    // becomes the rich type, roomid the uid, richText the message list, appface
                    // the textColor, giftId as a string the bgColor, and fuid the type_text.
                    onRichTextMessage(message.getExt().getCtype(), message.getExt().getRoomid() , message.getExt().getRichText(), message.getExt().getAppface(), message.getExt().getGiftId() + "", message.getFuid());
                } else if(message.getExt().getType() == 14) {
                    // Types 14, 15, 16, 19, 20 and 22 carry a JSON payload in getData(). Each
                    // parse sits in its own try, so a bad payload is dropped quietly and the rest
                    // of the polled batch is still dispatched.
                    try {
                        String data = message.getExt().getData();
                        onOnlineListUpdated(new Gson().fromJson(data, RoomOnlineListResponse.RoomOnlineInfo.class));
                    }catch (Exception e) {
                    }
                } else if(message.getExt().getType() == 15) {
                    try {
                        String data = message.getExt().getData();
                        onAdminsUpdated(new Gson().fromJson(data, RoomAdmins.class).getAdmins());
                    }catch (Exception e) {
                    }
                } else if(message.getExt().getType() == 16) {
                    try {
                        String data = message.getExt().getData();
                        onErrorMessage(new Gson().fromJson(data, HttpBaseResponse.class).getMsg());
                    }catch (Exception e) {
                    }
                } else if(message.getExt().getType() == 18) {
                    try {
                        // Type 18 needs no JSON. The try still keeps an exception from
                        // onNicknameChanged from stopping the batch loop.
                        onNicknameChanged(message.getExt().getUid(), message.getExt().getNickname());
                    }catch (Exception e) {
                    }
                } else if(message.getExt().getType() == 19) {
                    try {
                        String data = message.getExt().getData();
                        onLevelUpTips(new Gson().fromJson(data, RoomLevelUpTips.class));
                    }catch (Exception e) {
                    }
                } else if(message.getExt().getType() == 20) {
                    try {
                        String data = message.getExt().getData();
                        onWeekStar(new Gson().fromJson(data, WeekStar.class));
                    }catch (Exception e) {
                    }
                } else if(message.getExt().getType() == 21) {
                    // Type 21 only clears the rocket display, through onPlayerReset.
                    onPlayerReset();
                } else if(message.getExt().getType() == 22) {
                    try {
                        String data = message.getExt().getData();
                        onEventReceived(new Gson().fromJson(data, Event.class));
                    }catch (Exception e) {
                    }
                }
            }
        } else if(message.getCustom() == 1 && !message.getFuid().equals(SessionInfo.getInstance().getLevel() + "")) {
            if(message.getExt() != null) {
                String json = message.getExt().getHonor();
                RoomHonor honor = null;
                try {
                    honor = new Gson().fromJson(json, RoomHonor.class);
                }catch (Exception e) {
                }
                if(message.getExt().getType() == 1) {
                    // Type 1 calls onUserEntered with type 0, which only refreshes the listener.
                    // Type 3 below passes the server's realLike, so a value of 1 also adds a
                    // Thumbsup chat line.
                    onUserEntered(message.getFuid(), message.getExt().getNickname(), 0, message.getExt().getSex(), message.getExt().getLevel(), honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery());
                } else if(message.getExt().getType() == 2) {
                    // Type 2 forwards every gift field in order to onGiftSent. Note that fuid and
                    // ext uid are passed separately: onGiftSent looks up the list by fuid but
                    // builds new records with uid.
                    onGiftSent(message.getFuid(), message.getExt().getUid(), message.getExt().getNickname(), message.getExt().getAppface(), message.getExt().getGiftId(), message.getExt().getGiftNum(), message.getExt().getRepeatNum(), message.getExt().getHistoryBeanNum(), message.getExt().getMultiple(), message.getExt().getWinCoin(), message.getExt().getGiftName(), message.getExt().getSex(), message.getExt().getLevel(), message.getExt().getShow(), message.getExt().getScore(), message.getExt().getTreasure(), honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getRocketExpire(), message.getExt().getMystery(), message.getExt().getSort());
                } else if(message.getExt().getType() == 3) {
                    onUserEntered(message.getFuid(), message.getExt().getNickname(), message.getExt().getRealLike(), message.getExt().getSex(), message.getExt().getLevel(), honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery());
                } else if(message.getExt().getType() == 4) {
                    // In this group, type 4 reaches onRoomRefresh, which shows the subclass room
                    // error.
                    onRoomRefresh();
                }
            }
        }
    }
    /**
     * Called from onFloatStateChanged with the state the chat room manager reports.
     */
    protected abstract void updateFloatState(Integer state);
    protected void loadRoomUserInfo() {
        // On the player side the online list request is sent in parallel with the user-info
        // request below. Either reply can arrive first, so both end in updateSelfInfo.
        if(roomType == 1){
            loadOnlineList();
        }
        HashMap<String, String> data = CommonUtils.getBaseParams();
        data.put("roomid", RoomSession.getInstance().getRoomId());
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(data), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    ChatRoomUserInfoResponse infoResponse = (ChatRoomUserInfoResponse) response;
                    if(infoResponse.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = infoResponse.getData();
                        if(userInfo != null) {
                            // A like flag of 1 disables HTTP likes; every other value enables
                            // them.
                            canLike = userInfo.getLikeFlag()!= 1;
                            // enterRoom runs before the listener calls below. It registers this
                            // activity with ChatRoomManager and puts the local user into
                            // RoomSession, so later steps can read RoomSession.getUserInfo().
                            enterRoom(userInfo.getBroadcast_err(),userInfo.getSex(), userInfo.getLevel(), userInfo.getAppface(), userInfo.getNickname(), userInfo.getScore(), userInfo.getLevelBgColor(), userInfo.getEffectRank(), userInfo.getHonor(), userInfo.getCar(), userInfo.getEffect(), userInfo.getRoyal_msg(), userInfo.getSort());
                            // From here on the listener must already be set through
                            // setMessageListener, because these calls are made without a null
                            // check.
                            roomViewController.onKickOut(infoResponse.getData().getRoom_numid());
                            roomViewController.setBeanNum(userInfo.getHistoryBeanNum());
                            roomViewController.setFollow(userInfo.getFollow());
                            if(userInfo.getEvent() != null) {
                                roomViewController.onEvents(userInfo.getEvent());
                            }
                            //设置直播间用户数量
                            if(roomType == 2){
                                onlineCount = 1;
                            }else if(userInfo.getStreamInfo() != null && userInfo.getStreamInfo().getStatus() == 0) {
                                //主播流不在线时显示系统提示
                                roomViewController.addMessage(MessageType.Master, "", getString(R.string.room_system_title), userInfo.getStreamInfo().getContent());
                            } else {
                                onlineCount++;
                            }
                            //设置管理员
                            RoomSession.getInstance().setAdminIds(userInfo.getAdmins());
                            //设置权限
                            if(roomType == 2 || (roomType == 1 && RoomSession.getInstance().isAdmin(SessionInfo.getInstance().getLevel() + ""))) {
                                RoomSession.getInstance().setViewerCount(1);
                                roomViewController.setAdmin(true);
                            }else {
                                RoomSession.getInstance().setViewerCount(0);
                                roomViewController.setAdmin(false);
                            }
                            //宝箱
                            if(userInfo.getTreasure() != null && userInfo.getTreasure().size() > 0) {
                                for (RoomBox roomBox: userInfo.getTreasure()) {
                                    roomViewController.addRoomBox(roomBox);
                                }
                            }
                            if(userInfo.getDayGirlGod() != null) {
                                roomViewController.setDayGirlGod(userInfo.getDayGirlGod());
                            }

                            //是否为首次充币用户
                            if(userInfo.getFirstPay() > 0) {
                                FeatureFlags.autoPlay = true;
                                roomViewController.onConnectState(true);
                            }else {
                                FeatureFlags.autoPlay = false;
                                roomViewController.onConnectState(false);
                            }
                            //小火箭时间显示
                            if(userInfo.getRocketExpire() > 0){
                                roomViewController.setRocketExpire(userInfo.getRocketExpire());
                            }

                            //显示自己的进场效果
                            if(!isHonorHidden()) {
                                int effectRank = 0;
                                String effectRankTips = "";
                                int effectRankBgType = 0;
                                if(userInfo.getEffectRank() != null) {
                                    effectRank = userInfo.getEffectRank().getRank();
                                    effectRankTips = userInfo.getEffectRank().getTips();
                                    effectRankBgType = userInfo.getEffectRank().getBgType();
                                }
                                String honorNew = "";
                                String honor = "";
                                if(userInfo.getHonor() != null) {
                                    honor = new Gson().toJson(userInfo.getHonor());
                                    if(userInfo.getHonor().getRoom() != null) {
                                        honorNew = new Gson().toJson(userInfo.getHonor().getRoom());
                                    }
                                }
                                roomViewController.showEnterEffect(SessionInfo.getInstance().getLevel() + "", userInfo.getSex(), userInfo.getLevel(), userInfo.getNickname(), userInfo.getLevelBgColor(), effectRank, effectRankTips, effectRankBgType, honorNew, honor, userInfo.getCar(), userInfo.getEffect(), userInfo.getRoyal_msg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On network failure the room is still entered with session values and zero
                // defaults. The listener-dependent setup above is skipped, so admin state, like
                // flag and autoPlay keep their previous values.
                enterRoom(5, SessionInfo.getInstance().getCoins(), 0, SessionInfo.getInstance().getToken(), SessionInfo.getInstance().getNickname(), 0, null, null, null, 0, 0, null, 0);
            }
        });
    }

    /**
     * Fetches recent messages for the room id in RoomSession. Only new ones are dispatched, and
     * the next poll is always scheduled afterwards.
     */
    private void pollRoomMessages() {
        ApiClient.get(UrlConfig.buildApiUrl("/live/room/msg/" + RoomSession.getInstance().getRoomId()), new RequestParams(), new JsonResponseHandler(RoomGetMsgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    RoomGetMsgResponse msgResponse = (RoomGetMsgResponse) response;
                    if (msgResponse.getData() != null && msgResponse.getData().size() > 0) {
                        List<RoomGetMsgResponse.RoomGetMsg> messages = msgResponse.getData();
                        int size = messages.size();
                        for (int i = 0; i < size; ++i) {
                            // lastMsgId filters out messages already seen, and after the loop it
                            // always becomes the id of the last element. Example: with lastMsgId
                            // 10 and ids [9, 11, 12], only 11 and 12 are dispatched, and lastMsgId
                            // becomes 12.
                            if (messages.get(i).getMsgid() > lastMsgId) {
                                dispatchPollMessage(messages.get(i));
                            }
                            if(i == size - 1) {
                                lastMsgId = messages.get(i).getMsgid();
                            }
                        }
                    }
                }
                // Rescheduling happens for any result code, including non-1 results, so one bad
                // response does not stop polling while the activity lives.
                if(handler != null) {
                    handler.postDelayed(pollRunnable, 5000);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if(handler != null) {
                    handler.postDelayed(pollRunnable, 5000);
                }
            }
        });
    }



    /**
     * Builds the local RoomUserInfo from the nickname, avatar, score and sort arguments, with the
     * uid taken from the session's getLevel() value as a string. It stores the record in
     * RoomSession, then updateSelfInfo places it in the listener's user list.
     */
    protected void enterRoom(int conn_code, int coins, int level, String avatar, String nickname, int score, String bgColor, ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor, int car, int effect, String royalMsg, int sort) {
        AppLogger.getInstance().info("enterRoom");
        // Registering the listener first means chat room callbacks can start arriving before
        // updateSelfInfo runs.
        setRoomSessionActive(true);
        RoomUserInfo userInfo = new RoomUserInfo();
        userInfo.setUid(SessionInfo.getInstance().getLevel() + "");
        userInfo.setNickname(nickname);
        userInfo.setAppface(avatar);
        userInfo.setScore(score);
        userInfo.setSort(sort);
        RoomSession.getInstance().setUserInfo(userInfo);
        // Requires roomViewController to be set; updateSelfInfo dereferences it without a check.
        updateSelfInfo();
    }

    private void onRoomEntered() {
    }

    protected void leaveChatRoom() {
        // Unregisters this activity as listener before exiting, so no callbacks reach it during
        // the exit.
        setRoomSessionActive(false);
        ChatRoomManager.getInstance().exitRoom();
    }

    protected void setRoomSessionActive(boolean active) {
        // The same call both registers (true) and unregisters (false) this activity as
        // ChatRoomManager's listener.
        ChatRoomManager.getInstance().setListener(this, active);
    }

    @Override
    public void onEnterSucceeded(EnterChatRoomResultData data) {
        onRoomEntered();
    }

    @Override
    public void onCountChanged(int reason) {
        // Reason 13003 is shown as a kick by an admin and 404 as a missing chat room; every other
        // reason shows a generic chat room error.
        if(reason == 13003) {
            showKickedMessage("您被管理员踢出了直播间");
        }else if(reason == 404) {
            showRoomError("聊天室不存在");
        }else {
            showRoomError("聊天室异常");
        }
        // After any of these, the streaming side closes its room view through showSettings, and
        // the player side stops the floating player.
        if(roomType == 2) {
            showSettings();
        }else if(roomType == 1) {
            KSYFloatingPlayer.getInstance().stop2();
        }
    }

    @Override
    public void onEnterFailedWithError(Throwable t) {
        // Any enter failure closes the room view through showSettings and closeRoomView, whatever
        // the mode.
        showSettings();
    }

    @Override
    public void onStatusChanged(ChatRoomStatusChangeData data) {
        // chatConnected is true only after LOGINED and false for every other status listed here.
        // isPlaying reads it.
        if(data.status == StatusCode.CONNECTING) {
            chatConnected = false;
        }else if(data.status == StatusCode.LOGINING) {
            chatConnected = false;
        }else if(data.status == StatusCode.LOGINED) {
            chatConnected = true;
        }else if(data.status == StatusCode.UNLOGIN) {
            chatConnected = false;
            // On UNLOGIN, the SDK's enter error code for the current chat room is logged. It is
            // shown as a toast unless it is 415.
            int errCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(RoomSession.getInstance().getChatRoomId());
            AppLogger.getInstance().error("chat room enter error code:" + errCode);
            if(errCode != 415) {
                CommonUtils.showToast(RoomBaseActivity.this, "未登录,code=" + errCode);
            }
        }else if(data.status == StatusCode.NET_BROKEN){
            chatConnected = false;
            CommonUtils.showToast(RoomBaseActivity.this, getString(R.string.net_broken));
        }else if(data.status == StatusCode.KICKOUT) {
            chatConnected = false;
            if(roomType == 2) {
            }
        }
    }

    @Override
    public void onKickedOut(ChatRoomKickOutEvent event) {
        // Only the blacklisted reason and, on the player side, the invalid-room reason are shown.
        // Other kick reasons are ignored here.
        if(event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            showKickedMessage("您被管理员踢出了直播间");
        }else if(event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID && roomType == 1){
            showRoomError("聊天室无效");
        }
    }

    @Override
    public void onFloatStateChanged(Integer state) {
        updateFloatState(state);
    }

    @Override
    public void onMemberEntered(final ChatRoomMember member) {
        AppLogger.getInstance().info("onRoomMemberIn-->nick:" + member.getNick() + ", uid:" + member.getAccount() + ", appface:" + member.getAvatar());
        // The member data is used later on the handler thread, which is why the parameter is
        // final. Nothing runs once onDestroy has nulled the handler.
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Events with an empty account, and events for the local user's own id, are
                // ignored as a whole.
                if(!TextUtils.isEmpty(member.getAccount()) && !member.getAccount().equals(SessionInfo.getInstance().getLevel() + "")) {
                    //更新直播间信息
                    if(member.getAccount().equals(RoomSession.getInstance().getRoomId())) {
                        if(roomType == 1) {
                            // Example: at count 20 with the anchor already listed, it is removed
                            // (19) and then counted again (20). The count stays the same, and the
                            // anchor is not added back to the list.
                            RoomUserInfo userInfo = roomViewController.findUser(member.getAccount());
                            if(userInfo != null) {
                                roomViewController.removeUser(userInfo, true);
                                onlineCount--;
                            }
                            onlineCount++;
                            roomViewController.setOnlineCount(onlineCount);
                        } else if(roomType == 2) {
                            roomViewController.setAdmin(true);
                            roomViewController.onMasterEntered();
                        }
                        // The master avatar and name come from the member's extension when
                        // present, and otherwise from the SDK member fields.
                        roomViewController.setMasterInfo(buildMemberInfo(member).getAppface(), buildMemberInfo(member).getNickname());
                    } else if(member.getAccount().equals(SessionInfo.getInstance().getLevel() + "")) {
                        //如果是自己,进入了房间
                        if(member.isInBlackList()) {
                            showKickedMessage("您被管理员踢出了直播间");
                        } else if(member.getMemberType() == MemberType.ADMIN) {
                            //更新观众权限
                            RoomSession.getInstance().setViewerCount(1);
                            roomViewController.setAdmin(true);
                        }
                        //如果在右侧列表中，删掉用户记录
                        RoomUserInfo userInfo = roomViewController.findUser(member.getAccount());
                        if(userInfo != null) {
                            roomViewController.removeUser(userInfo, false);
                            onlineCount--;
                        }
                        roomViewController.addUser(buildMemberInfo(member), true);
                        onlineCount++;
                        roomViewController.setOnlineCount(onlineCount);
                    } else {
                        //如果有该观众，则删掉
                        RoomUserInfo userInfo = roomViewController.findUser(member.getAccount());
                        // Remove-then-add keeps at most one record per account and moves it to the
                        // position addUser gives it. The count only grows for a new account: with
                        // the account listed it goes 15 to 14 to 15, and without it, 15 to 16.
                        if(userInfo != null) {
                            roomViewController.removeUser(userInfo, false);
                            onlineCount--;
                        }
                        roomViewController.addUser(buildMemberInfo(member), true);
                        onlineCount++;
                        roomViewController.setOnlineCount(onlineCount);
                    }
                    int level = 0;
                    int sex = 0;
                    String effectRankTips = null;
                    int effectRank = 0;
                    String honor = null;
                    String honorNew = null;
                    int car = 0;
                    int effect = 0;
                    int effectRankBgType = 0;
                    String levelBgColor = null;
                    String royal_msg = null;
                    Map<String, Object> extension = member.getExtension();
                    AppLogger.getInstance().info("onRoomMemberIn-->extension:" + extension);
                    // Extension values come from the chat room SDK as Objects. Each one is turned
                    // into a string and parsed; a missing key keeps its default (0 or null).
                    if(extension != null) {
                        // A single try covers all the keys, so the first value that will not parse
                        // stops the parsing. Keys after it keep their defaults, and the exception
                        // is logged.
                        try{
                            if(extension.get("sex") != null) {
                                sex = Integer.valueOf(String.valueOf(extension.get("sex")));
                            }else {
                                sex = 0;
                            }
                            if(extension.get("level") != null) {
                                level = Integer.valueOf(String.valueOf(extension.get("level")));
                            }else {
                                level = 0;
                            }
                            levelBgColor = (String) extension.get("levelBgColor");
                            if(extension.get("in_rank") != null) {
                                effectRank = Integer.valueOf(String.valueOf(extension.get("in_rank")));
                            }else {
                                effectRank = 0;
                            }
                            if(extension.get("in_tips") != null) {
                                effectRankTips = String.valueOf(extension.get("in_tips"));
                            }
                            if(extension.get("in_bg_type") != null) {
                                effectRankBgType = Integer.valueOf(String.valueOf(extension.get("in_bg_type")));
                            }else {
                                effectRankBgType = 0;
                            }
                            if(extension.get("honor") != null) {
                                honor = String.valueOf(extension.get("honor"));
                            }
                            if(extension.get("honor_new") != null) {
                                honorNew = String.valueOf(extension.get("honor_new"));
                            }
                            if(extension.get("effect") != null) {
                                effect = Integer.valueOf(String.valueOf(extension.get("effect")));
                            }else {
                                effect = 0;
                            }
                            if(extension.get("car") != null) {
                                car = Integer.valueOf(String.valueOf(extension.get("car")));
                            }
                            if(extension.get("royal_msg") != null) {
                                royal_msg = String.valueOf(extension.get("royal_msg"));
                            }
                        }catch (Exception e) {
                            AppLogger.getInstance().logException(e);
                        }
                    }
                    // Every accepted member gets an entry effect, including the anchor.
                    roomViewController.showEnterEffect(member.getAccount(),sex , level, member.getNick(),levelBgColor, effectRank, effectRankTips, effectRankBgType, honor, honorNew, car, effect, royal_msg);
                }
            }
        });
    }

    @Override
    public void onUserInfoUpdated(final ChatRoomUserInfoResponse.ChatRoomUserInfo info) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Mirrors onMemberEntered but takes its data from a server user-info object. A
                // null info, an empty uid, or the local user's own uid is ignored.
                if(info != null && !TextUtils.isEmpty(info.getUid()) && !info.getUid().equals(SessionInfo.getInstance().getLevel() + "")) {
                    //更新直播间信息
                    if(info.getUid().equals(RoomSession.getInstance().getRoomId())) {
                        if(roomType == 1) {
                            RoomUserInfo userInfo = roomViewController.findUser(info.getUid());
                            if(userInfo != null) {
                                roomViewController.removeUser(userInfo, true);
                                onlineCount--;
                            }
                            onlineCount++;
                            roomViewController.setOnlineCount(onlineCount);
                        } else if(roomType == 2) {
                            roomViewController.setAdmin(true);
                            roomViewController.onMasterEntered();
                        }
                        roomViewController.setMasterInfo(buildUserInfo(info).getAppface(), buildUserInfo(info).getNickname());
                    } else if(info.getUid().equals(SessionInfo.getInstance().getLevel() + "")) {
                        //如果是自己,更新观众权限
                        if(RoomSession.getInstance().isAdmin(SessionInfo.getInstance().getLevel() + "")) {
                            if(RoomSession.getInstance().getViewerCount() != 1) {
                                RoomSession.getInstance().setViewerCount(1);
                                roomViewController.setAdmin(true);
                            }
                        } else {
                            RoomSession.getInstance().setViewerCount(0);
                            roomViewController.setAdmin(false);
                        }
                        //如果在右侧列表中，删掉用户记录
                        RoomUserInfo userInfo = roomViewController.findUser(info.getUid());
                        if(userInfo != null) {
                            roomViewController.removeUser(userInfo, false);
                            onlineCount--;
                        }
                        // The record added comes from buildUserInfo, which copies uid, appface,
                        // nickname, score and sort from the server object.
                        roomViewController.addUser(buildUserInfo(info), true);
                        onlineCount++;
                        roomViewController.setOnlineCount(onlineCount);
                    } else {
                        //如果有该观众，则删掉
                        RoomUserInfo userInfo = roomViewController.findUser(info.getUid());
                        if(userInfo != null) {
                            roomViewController.removeUser(userInfo, false);
                            onlineCount--;
                        }
                        roomViewController.addUser(buildUserInfo(info), true);
                        onlineCount++;
                        roomViewController.setOnlineCount(onlineCount);
                    }
                    String honorNew = null;
                    // A null honor makes getRoom throw, and the catch leaves honorNew null. The
                    // next block guards the whole honor the same way.
                    try{
                        honorNew = new Gson().toJson(info.getHonor().getRoom());
                    }catch (Exception e){
                    }
                    String honor = null;
                    try{
                        honor = new Gson().toJson(info.getHonor());
                    }catch (Exception e){
                    }
                    String effectRankTips = null;
                    int effectRank = 0;
                    int effectRankBgType = 0;
                    if(info.getEffectRank() != null){
                        effectRank = info.getEffectRank().getRank();
                        effectRankTips = info.getEffectRank().getTips();
                        effectRankBgType = info.getEffectRank().getBgType();
                    }

                    roomViewController.showEnterEffect(info.getUid(), info.getSex(), info.getLevel(), info.getNickname(), info.getLevelBgColor(), effectRank, effectRankTips, effectRankBgType, honorNew, honor, info.getCar(), info.getEffect(), info.getRoyal_msg());
                }
            }
        });
    }

    @Override
    public void onMemberExited(final ChatRoomMember member) {
        AppLogger.getInstance().info("onRoomMemberExit-->nick:" + member.getNick() + ", uid:" + member.getAccount());
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Exits only change the count on the player side, and only for the anchor's
                // account. Other members stay in the listener's list.
                if(!TextUtils.isEmpty(member.getAccount())) {
                    //更新直播间信息
                    if(roomType == 1 && member.getAccount().equals(RoomSession.getInstance().getRoomId())) {
                        onlineCount--;
                        roomViewController.setOnlineCount(onlineCount);
                    }
                }
            }
        });
    }

    @Override
    public void onSuperUserEntered(final String uid, final String content, final int type, final String nickname, final int sex, final int level, final RoomHonor honor, final int costlevel, final int rcostlevel, final int mystery, final int superDan) {
        AppLogger.getInstance().info("onReceiveTextMessage-->content:" + content + ", type:" + type + ",message.getFromAccount():" + uid);
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Lines with an empty nickname are dropped. The avatar used is always
                // RoomSession's avatar, not the sender's.
                if(!TextUtils.isEmpty(nickname)){
                    // Type 0 gives a Normal chat line with superDan forced to 0. Any other type
                    // gives a Danmu line carrying superDan.
                    if(type == 0) {
                        roomViewController.addChatMessage(MessageType.Normal, uid, nickname, RoomSession.getInstance().getAvatar(), level, costlevel, rcostlevel, sex, content, honor, mystery, 0);
                    } else {
                        roomViewController.addChatMessage(MessageType.Danmu, uid, nickname, RoomSession.getInstance().getAvatar(), level, costlevel, rcostlevel, sex, content, honor, mystery, superDan);
                    }
                }
            }
        });
    }

    @Override
    public void onChatMessage(String uid, final String content) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Only the player side shows this, as a Master line titled with room_system_title.
                if(roomType == 1) {
                    roomViewController.addMessage(MessageType.Master, uid, getString(R.string.room_system_title), content);
                }
            }
        });
    }

    @Override
    public void onCommandMessage(String uid, final String content) {
        Log.e("RoomBaseActivity", "onReceiveMasterInCome");
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Besides the Master line, the player fragment is asked to reattach its surface.
                // playerFragment is only non-null on this side.
                if(roomType == 1) {
                    roomViewController.addMessage(MessageType.Master, uid, getString(R.string.room_system_title), content);
                    playerFragment.reattachSurface();
                }
            }
        });
    }

    @Override
    public void onRoomRefresh() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // The subclass's showRoomError receives a fixed text for this refresh event.
                showRoomError("主播下麦");
            }
        });
    }

    @Override
    public void onRichTextMessage(final int type, final String uid, final List<RichMessage> message, final String textColor, final String bgColor, final String type_text) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Rich type 1 goes to addRichMessage with the sender uid on the player side and a
                // null uid on the streaming side. Type 2 goes to onRichMessage together with the
                // colours and type text. Other types and a null list are ignored.
                if(message != null){
                    if(type == 1){
                        String uidd = null;
                        if(roomType == 1){
                            uidd = uid;
                        }
                        roomViewController.addRichMessage(uidd, message);
                    }else if(type == 2) {
                        roomViewController.onRichMessage(2, message, textColor, bgColor, type_text);
                    }
                }
            }
        });
    }

    @Override
    public void onGiftSent(String fuid,String uid, String nickname, String appface, int giftId, int giftNum, int repectNum, int beanNum, int mutiple, int coins, String giftName, int sex, int level, int show, int score, RoomBox roomBox, RoomHonor honor, int costLevel, int rcostLevel, final int rocketExpire, int mystery, int sort) {
        System.currentTimeMillis();
        // Unlike most callbacks here, the bean, user-list, gift-message and box updates run
        // directly on the thread that calls this method; only the rocket update is posted to the
        // handler.
        roomViewController.setBeanNum(beanNum);
        // The list is searched by fuid. A missing user gets a new record using uid, while an
        // existing one is removed and added back with the new score and sort.
        RoomUserInfo userInfo = roomViewController.findUser(fuid);
        if(userInfo == null) {
            RoomUserInfo newUser = new RoomUserInfo();
            newUser.setNickname(nickname);
            newUser.setUid(uid);
            //更新本地缓存
            newUser.setScore(score);
            newUser.setSort(sort);
            newUser.setAppface(appface);
            roomViewController.addUser(newUser, true);
        } else {
            roomViewController.removeUser(userInfo, false);
            //更新本地缓存
            userInfo.setScore(score);
            userInfo.setSort(sort);
            roomViewController.addUser(userInfo, true);
        }
        roomViewController.addGiftMessage(MessageType.Gift, uid, nickname, appface, level, costLevel, rcostLevel, sex, "送出" + giftName + " ×" + giftNum, giftId, giftNum, repectNum, giftName, coins, show, honor, mystery);
        // A box is added only with a positive box time and a non-empty hash sign, the same rule
        // handleGiftSent uses.
        if(roomBox != null && roomBox.getBoxTime() > 0 && !TextUtils.isEmpty(roomBox.getHashSign())) {
            AppLogger.getInstance().debug("onReceiveGiftMessage:addRoomBox");
            roomViewController.addRoomBox(roomBox);
        }
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Captured as final so the posted runnable can read it. Values of 0 or less leave
                // the rocket timer unchanged.
                if(rocketExpire > 0){
                    roomViewController.setRocketExpire(rocketExpire);
                }
            }
        });
    }

    @Override
    public void onBroadcastText(final String content) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Passed straight to the subclass on the handler thread. onStreamFailed also calls
                // handleRoomNotice, with null.
                handleRoomNotice(content);
            }
        });
    }

    @Override
    public void onAdminsUpdated(final List<String> list) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // The admin list is stored in both modes, but only the player side updates its own
                // admin state from it.
                RoomSession.getInstance().setAdminIds(list);
                //更新直播间信息
                if(roomType == 1) {
                    // The toasts fire only on a change. Example: viewer count 0 and now in the
                    // list gives count 1, setAdmin(true) and the granted toast; already 1 gives
                    // nothing. Leaving the list from 1 shows the revoked toast, while from 0 only
                    // setAdmin(false) is repeated.
                    if(RoomSession.getInstance().isAdmin(SessionInfo.getInstance().getLevel() + "")) {
                        if(RoomSession.getInstance().getViewerCount() != 1) {
                            RoomSession.getInstance().setViewerCount(1);
                            roomViewController.setAdmin(true);
                            CommonUtils.showToast(RoomBaseActivity.this, "你已被设为管理员");
                        }
                    } else {
                        if(RoomSession.getInstance().getViewerCount() == 1) {
                            CommonUtils.showToast(RoomBaseActivity.this, "你已被解除管理员");
                        }
                        RoomSession.getInstance().setViewerCount(0);
                        roomViewController.setAdmin(false);
                    }
                }
            }
        });
    }

    @Override
    public void onErrorMessage(final String message) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Server error text from poll type 16 appears as a System chat line under
                // room_system_title.
                roomViewController.addMessage(MessageType.System, "", getString(R.string.room_system_title), message);
            }
        });
    }

    @Override
    public void onUserEnteredBrief(final String uid, final String nickname, final int level, final int sex, final RoomHonor honor, final int costLevel, final int rcostLevel, final int mystery) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Adds a Follow line with an empty avatar and content. The arguments are passed in
                // the listener's parameter order, which places sex and level differently from this
                // method's own signature.
                roomViewController.addChatMessage(MessageType.Follow, uid, nickname, "", sex, costLevel, rcostLevel, level, "", honor, mystery, 0);
            }
        });
    }

    @Override
    public void onManagerAdded(ChatRoomMember member) {
    }

    @Override
    public void onManagerRemoved(ChatRoomMember member) {
    }

    @Override
    public void onBlacklistAdded(ChatRoomMember member) {
        // Blacklist additions are only logged. The local user's own kick is handled through
        // onKickedOut and onMemberEntered.
        AppLogger.getInstance().info("onReceiveBlackListAdd-->nick:" + member.getNick() + ", uid:" + member.getAccount());
    }

    @Override
    public void onBlacklistRemoved(ChatRoomMember member) {
    }

    @Override
    public void onUserEntered(final String uid, final String nickname, final int type, final int sex, final int level, final RoomHonor honor, final int costLevel, final int rcostLevel, final int mystery) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Only type 1 adds a Thumbsup line, but every call asks the listener to refresh.
                if(type == 1) {
                    roomViewController.addChatMessage(MessageType.Thumbsup, uid, nickname, "", level, costLevel, rcostLevel, sex, "", honor, mystery, 0);
                }
                roomViewController.onRefresh();
            }
        });
    }

    @Override
    public void onPlayerReset() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Clearing with 0 uses the same setRocketExpire entry point that the positive
                // timer updates use.
                roomViewController.setRocketExpire(0);
            }
        });
    }

    @Override
    public void onBannedListUpdated(final List<String> uids) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // The uid list is passed on as it came, on the handler thread.
                roomViewController.onBlockList(uids);
            }
        });
    }

    @Override
    public void onNicknameChanged(final String uid, final String nickname) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Shown as a Share-type chat line carrying only uid and nickname, with zero or
                // null for the other fields.
                roomViewController.addChatMessage(MessageType.Share, uid, nickname, null, 0, 0,0, 0, null, null, 0, 0);
            }
        });
    }

    @Override
    public void onOnlineListUpdated(final RoomOnlineListResponse.RoomOnlineInfo onlineInfo) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Payloads without a tops list are ignored entirely, count included.
                if(onlineInfo != null && onlineInfo.getTops() != null) {
                    onlineCount = onlineInfo.getOnline();
                    roomViewController.setOnlineCount(onlineCount);

                    //非开播端时，用本地分数更高的自己替换列表中的记录
                    if(roomType != 2) {
                        RoomUserInfo userInfo = RoomSession.getInstance().getUserInfo();
                        if(userInfo != null) {
                            // Only the first match is checked. Example: the server lists the local
                            // user at score 100 while RoomSession holds 150, so the server entry
                            // is removed and the local record is appended at the end. The break
                            // right after the change ends the for-each before its iterator would
                            // be used on the modified list.
                            for (RoomUserInfo rinfo: onlineInfo.getTops()) {
                                if(rinfo.getUid().equals(userInfo.getUid())) {
                                    if(userInfo.getScore() > rinfo.getScore()) {
                                        onlineInfo.getTops().remove(rinfo);
                                        onlineInfo.getTops().add(userInfo);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // The false flag here, against true in loadOnlineList, tells the listener this
                    // is a pushed update rather than the initial load.
                    roomViewController.setTopUsers(onlineInfo.getTops(), false);
                }
            }
        });
    }

    /**
     * 收到升级信息
     */
    @Override
    public void onLevelUpTips(final RoomLevelUpTips levelUpTips) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler so the listener gets level-up data on the same thread as the
                // other room events.
                roomViewController.onLevelUp(levelUpTips);
            }
        });
    }

    @Override
    public void onWeekStar(final WeekStar weekStar) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                roomViewController.onWeekStar(weekStar);
            }
        });
    }

    /**
     * 收到活动消息
     */
    @Override
    public void onEventReceived(final Event event) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Poll type 22 events arrive here, while events from the user-info response go to
                // onEvents instead.
                roomViewController.onEvent2(event);
            }
        });
    }

    /**
     * 更新主播流在线状态
     * @param status 主播流状态
     */
    @Override
    public void onStreamQualityChanged(final int status) {
        // A null dialog fragment, as on the streaming side, simply drops the status.
        if(mainDialogFragment != null) {
            mainDialogFragment.updateNetWarning(status);
        }
    }

    @Override
    public void hideWindow() {
        // Shows the ScoreNotEnoughDialog, which can be cancelled by touching outside. sendGift
        // calls this on result -55.
        if(loadingDialog == null) {
            loadingDialog = new ScoreNotEnoughDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    @Override
    public void showView(boolean rotate, View decView) {

    }

    public void sendChatMessage(String roomId, final String msg) {
        HashMap<String, String> data = CommonUtils.getBaseParams();
        data.put("chatRoomid", roomId);
        data.put("msg", msg);
        // Each request gets a fresh id from generateMsgId, combining the session's getLevel()
        // value with the current time in milliseconds.
        data.put("msgId", generateMsgId());
        data.put("roomid",RoomSession.getInstance().getRoomId());
        ApiClient.post(UrlConfig.buildApiUrl("/live/chat/sendMsg"), new RequestParams(data), new JsonResponseHandler(ChatRoomSendBarrageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    ChatRoomSendBarrageResponse chatRoomSendBarrageResponse = (ChatRoomSendBarrageResponse) response;
                    if(chatRoomSendBarrageResponse.getData() != null) {
                        handleNormalBarrageSent(msg, chatRoomSendBarrageResponse.getData());
                    }
                } else if(response.getResult() == -5) {
                    openRechargeDialog();
                } else if(!TextUtils.isEmpty(response.getMsg())) {
                    CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    public void handleNormalBarrageSent(String message, ChatRoomSendBarrageResponse.ChatRoomSendBarrageData data) {
        // The local user's line is added only after the server accepts it, using the profile the
        // server sends back, with superDan 0.
        roomViewController.addChatMessage(MessageType.Normal, SessionInfo.getInstance().getLevel() + "", data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), message, data.getHonor(), data.getMystery(), 0);
        // The coin value in the response is stored in RoomSession through setSeatIndex, the same
        // field gift and system-tip updates write.
        RoomSession.getInstance().setSeatIndex(data.getCoin());
    }

    public void handleDanmuSent(String message, ChatRoomSendBarrageResponse.ChatRoomSendBarrageData data) {
        // Same as the normal case, but shown as a Danmu line and keeping the server's super_dan
        // value.
        RoomSession.getInstance().setSeatIndex(data.getCoin());
        roomViewController.addChatMessage(MessageType.Danmu, SessionInfo.getInstance().getLevel() + "", data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), message, data.getHonor(), data.getMystery(), data.getSuper_dan());
    }

    @Override
    public int getMode() {
        return this.roomType;
    }

    @Override
    public void leaveAndFinish() {
        // Unregisters from ChatRoomManager before finishing. It does not call exitRoom, unlike
        // leaveChatRoom.
        setRoomSessionActive(false);
        finish();
    }

    @Override
    public void setMessageListener(RoomDataListener roomDataListener) {
        // Callbacks that use roomViewController become usable from this point. initRoomView runs
        // last so subclasses see the listener and, on the player side, the master info already
        // set.
        roomViewController = roomDataListener;
        if(roomType == 1) {
            roomViewController.setMasterInfo(RoomSession.getInstance().getAvatar(), RoomSession.getInstance().getNickname());
        }
        initRoomView();
    }
    protected void runOnHandler(Runnable queue) {
        // Once onDestroy has nulled the handler, posts are silently dropped instead of running
        // against a destroyed activity.
        if(handler != null) {
            handler.post(queue);
        }
    }

    @Override
    public void onStreamFailed(final String text) {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted runnable, because the activity may have been destroyed
                // between the post and this run.
                if(!destroyed) {
                    if(masterDialog != null && masterDialog.isShowing()) {
                        masterDialog.dismiss();
                    }
                    masterDialog = null;
                    masterDialog = new CommonDialog(RoomBaseActivity.this);
                    masterDialog.setCancelable(false);
                    masterDialog.setCanceledOnTouchOutside(false);
                    masterDialog.setText(text);
                    masterDialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            masterDialog.dismiss();
                            // After the user acknowledges, the subclass notice handler is called
                            // with null.
                            handleRoomNotice(null);
                        }
                    });
                    // show can throw when the window is no longer valid. Such failures are logged
                    // rather than crashing.
                    try {
                        masterDialog.show();
                    } catch (Exception e) {
                        Log.e("sym", e.getMessage(), e);
                    }
                }
            }
        });
    }

    @Override
    public void restartStream() {
        HashMap<String,String> data = CommonUtils.getBaseParams();
        // On success the RTMP value from the response becomes both RoomSession's room name and the
        // new push URL before streaming starts. Any other result, or a network failure, restarts
        // with whatever push URL the fragment already has.
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/master_replay"), new RequestParams(data), new JsonResponseHandler(AnchorStateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    AnchorStateResponse anchorStateResponse = (AnchorStateResponse) response;
                    if(anchorStateResponse.getData() != null) {
                        RoomSession.getInstance().setRoomName(anchorStateResponse.getData().getRtmp());
                        startLiveFragment.setPushUrl(anchorStateResponse.getData().getRtmp());
                        startLiveFragment.startStream();
                    }
                }else {
                    startLiveFragment.startStream();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                startLiveFragment.startStream();
                super.onFailure(error);
            }
        });
    }

    @Override
    public void updateStatus(boolean limit, boolean isClearMember, boolean accept_follow, final String message, int fans_level_limit) {
        // Each call creates a new bottom-aligned dialog for the current chat room id, carrying the
        // given room settings.
        RoomBottomDialog dialog = new RoomBottomDialog(this, RoomSession.getInstance().getChatRoomId(), limit, isClearMember, accept_follow, message, fans_level_limit);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void refreshList() {
        // Only sets the follow state to 1; nothing is reloaded.
        roomViewController.setFollow(1);
    }

    @Override
    public void showTip(final int chatMode, final String message) {
        // chatMode 0 sends chat and 1 sends a barrage; other values are ignored by
        // dispatchChatMsg.
        dispatchChatMsg(chatMode, message);
    }

    @Override
    public boolean isPlaying() {
        // Either the last status was LOGINED or the manager is polling the room messages.
        return chatConnected || ChatRoomManager.getInstance().isPolling();
    }

    @Override
    public void startLive() {
        // Only valid on the streaming side, since startLiveFragment is null otherwise.
        startLiveFragment.switchCamera();
    }

    @Override
    public void stopLive() {
        startLiveFragment.toggleEarsBack();
    }

    @Override
    public boolean isLandscape() {
        // Null-safe, unlike startLive and stopLive, so viewers get false.
        return startLiveFragment == null ? false : startLiveFragment.isEarsBack();
    }

    private void sendGiftTcp(String to, final int giftId, final int giftNum, final String msgId) {
        AppLogger.getInstance().info("giftTcp");
        sendGift(RoomSession.getInstance().getChatRoomId(),  to, giftId, giftNum, msgId);
    }

    @Override
    public void showMessage(int giftId, long value, int giftNum, String msgId) {
        // The gift goes to the user whose id equals the room id. The msgId argument is passed
        // along, and sendGift then builds the request from its own generated id.
        sendGiftTcp(RoomSession.getInstance().getRoomId(), giftId, giftNum, msgId);
    }

    @Override
    public void showKeyboard() {
        // Thumbs-up only exists on the player side. The mode is checked again inside sendThumbsup.
        if(roomType == 1) {
            sendThumbsup(RoomSession.getInstance().getRoomId());
        }
    }

    @Override
    public void showSettings() {
        // Delegates to the subclass, so "settings" here means closing the room view.
        closeRoomView();
    }

    @Override
    public void setLoading(boolean keepScreenOn) {

    }

    private void sendThumbsup(final String roomId) {
        AppLogger.getInstance().info("thumbsupTcp");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because it may be called from a non-UI thread. canLike
                // decides between the HTTP like and sending a chat room message straight through
                // NIM.
                if(roomType == 1) {
                    if(canLike) {
                        sendLike(roomId, RoomSession.getInstance().getChatRoomId());
                    } else {
                        // The custom attachment serialises to an empty string; the data the
                        // message carries sits in the remote extension below.
                        MsgAttachment attachment = new MsgAttachment() {
                            @Override
                            public String toJson(boolean b) {
                                return "";
                            }
                        };
                        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(RoomSession.getInstance().getChatRoomId(),attachment);
                        Map<String, Object> map = new HashMap<>();
                        // The extension marks the message as type 1 with realLike 0, the same keys
                        // the polled custom messages read as ext type and realLike.
                        map.put("type",1);
                        map.put("realLike",0);
                        message.setRemoteExtension(map);
                        NIMClient.getService(ChatRoomService.class).sendMessage(message,true);
                    }
                }
            }
        });
    }


    @Override
    public void updateCount(int operation) {
        // The ShareHelper must exist before loadAndShare, because shareRoom calls it without a
        // null check.
        if(shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        loadAndShare(operation);
    }

    @Override
    public void showRanking() {
        // Leaves and finishes first, then shows a floating player window on the application
        // context, so the view does not reference the finishing activity.
        leaveAndFinish();
        WindowManager windowManager = getWindowManager(getApplicationContext());
        int mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        KSYFloatingWindowView mFloatingWindowView = new KSYFloatingWindowView(getApplicationContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // TYPE_SYSTEM_ALERT is a system overlay type. Adding it needs the app's overlay
        // permission, and addView throws without it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;  // 悬浮窗以左上角为基准定位
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置悬浮窗口位置
        layoutParams.x = mScreenWidth;
        // x is the full screen width and y is 0, measured from the top-left corner set by the
        // gravity above.
        layoutParams.y = 0;
        mFloatingWindowView.setLayoutParams(layoutParams);

        windowManager.addView(mFloatingWindowView, layoutParams); // 显示悬浮窗

        // RoomSession keeps the floating view after the activity has gone, so other code can find
        // and remove it.
        RoomSession.getInstance().setFloatingWindow(mFloatingWindowView);
    }

    private WindowManager getWindowManager(Context c) {
        // The window service is looked up once and reused on later calls.
        if(windowManager == null) {
            windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }


    @Override
    public void showHallMaster(HallMasterData data) {

    }

    private void loadAndShare(final int type) {
        // Share data is fetched once per activity and cached in shareInfo; later calls share
        // straight from the cache. A reply without shareCfg is not cached and nothing is shared.
        if(shareInfo == null) {
            Dialog loadingBar = DialogUtils.createLoadingDialog(RoomBaseActivity.this, "分享中...", true);
            HashMap<String, String> data = CommonUtils.getBaseParams();
            data.put("roomid", RoomSession.getInstance().getRoomId());
            ApiClient.postWithDialog(loadingBar, UrlConfig.buildApiUrl("/live/share/get"), new RequestParams(data), new JsonResponseHandler(RoomShareResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // The loading dialog is dismissed on both success and failure, so it never
                    // outlives the request.
                    loadingBar.dismiss();
                    if(response.getResult() == 1) {
                        RoomShareResponse shareResponse = (RoomShareResponse) response;
                        if(shareResponse.getData() != null && shareResponse.getData().getShareCfg() != null) {
                            shareInfo = shareResponse.getData();
                            shareRoom(type);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    loadingBar.dismiss();
                    CommonUtils.showToast(RoomBaseActivity.this, getString(R.string.fail_to_net));
                }
            });
        }else {
            shareRoom(type);
        }
    }


    private void updateSelfInfo() {
        // The streaming side removes its own record from the list and lowers the count, since the
        // local user is the broadcaster there. It needs RoomSession user info, which enterRoom
        // sets first.
        RoomUserInfo userInfo = RoomSession.getInstance().getUserInfo();
        if(roomType == 2){
            RoomUserInfo oldUser = roomViewController.findUser(userInfo.getUid());
            if(oldUser != null) {
                roomViewController.removeUser(oldUser, false);
                onlineCount--;
                roomViewController.setOnlineCount(onlineCount);
            }
        }else {
            if(userInfo != null) {
                RoomUserInfo oldUser = roomViewController.findUser(userInfo.getUid());
                if(oldUser != null) {
                    // The player side replaces an existing record only when the local score is
                    // higher. Example: listed at 80, local 120 means the record is replaced;
                    // listed at 120, local 80 means the listed one stays.
                    if(userInfo.getScore() > oldUser.getScore()) {
                        roomViewController.removeUser(oldUser, false);
                        roomViewController.addUser(userInfo, true);
                    }
                } else {
                    roomViewController.addUser(userInfo, true);
                }
            }
        }
    }

    private void loadOnlineList() {
        // Only the player side calls this, from loadRoomUserInfo. Failures are ignored, so the
        // count keeps its last value.
        HashMap<String, String> onlinedata = CommonUtils.getBaseParams();
        onlinedata.put("roomid", RoomSession.getInstance().getRoomId());
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/onlinelist"), new RequestParams(onlinedata), new JsonResponseHandler(RoomOnlineListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    RoomOnlineListResponse onlineListResponse = (RoomOnlineListResponse) response;
                    if(onlineListResponse.getData() != null) {
                        onlineCount = onlineListResponse.getData().getOnline();
                        roomViewController.setOnlineCount(onlineCount);
                        roomViewController.setTopUsers(onlineListResponse.getData().getTops(), true);
                        // Runs updateSelfInfo again so the local user's record survives the list
                        // being replaced, whichever of the two startup requests finishes last.
                        updateSelfInfo();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public void showConfirmDialog(boolean cancelable, String message, String positiveBtn, final View.OnClickListener positive, String negativeBtn, final View.OnClickListener negative) {
        // The dialog is dismissed before each listener runs. Both positive and negative listeners
        // must be non-null, because they are called without a check.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setText(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setPositiveButton(positiveBtn, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                positive.onClick(v);
            }
        });
        dialog.setNegativeButton(negativeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                negative.onClick(v);
            }
        });
        dialog.show();
    }

    private void openRechargeDialog() {
        // Opened as an activity. Called for result -5 from sendChatMessage and sendGift.
        startActivity(new Intent(this, RechargeDialogActivity.class));
    }

    private String generateMsgId() {
        // Called once per outgoing chat, barrage, gift and like request. Two calls within the same
        // millisecond give the same id.
        return (SessionInfo.getInstance().getLevel() + System.currentTimeMillis()) + "";
    }

    public void sendBarrage(String roomId, final String msg) {
        HashMap<String, String> data = CommonUtils.getBaseParams();
        data.put("chatRoomid", roomId);
        data.put("msg", msg);
        data.put("msgId", generateMsgId());
        data.put("roomid",RoomSession.getInstance().getRoomId());
        // Barrage requests go to the gift endpoint with the same parameters as normal chat. Any
        // non-1 result shows a toast with the server message, which may be empty.
        ApiClient.post(UrlConfig.buildApiUrl("/live/gift/sendBarrage"), new RequestParams(data), new JsonResponseHandler(ChatRoomSendBarrageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    ChatRoomSendBarrageResponse chatRoomSendBarrageResponse = (ChatRoomSendBarrageResponse) response;
                    if(chatRoomSendBarrageResponse.getData() != null) {
                        handleDanmuSent(msg, chatRoomSendBarrageResponse.getData());
                    }
                } else {
                    CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    private void showTipDialog(String name, String type, String pic) {
        // A showing tip is dismissed before new data is set, so the dialog is always shown fresh
        // with the latest name, type and picture.
        if(tipDialog == null) {
            tipDialog = new TipDialog(this);
        }

        if(tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog.setData(name, type, pic);
        tipDialog.show();
    }

    public void sendGift(String roomId, String toUid, final int giftId, final int giftNum, String msgId) {
        HashMap<String, String> data = CommonUtils.getBaseParams();
        // The recipient and chat room ids come from the caller. The msgId sent is newly generated
        // here.
        data.put("tuid", toUid);
        data.put("chatRoomid", roomId);
        data.put("giftId", giftId + "");
        data.put("giftNum", giftNum + "");
        data.put("msgId", generateMsgId());
        ApiClient.post(UrlConfig.buildApiUrl("/live/gift/sendGift"), new RequestParams(data), new JsonResponseHandler(ChatRoomSendGiftResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    ChatRoomSendGiftResponse response1 = (ChatRoomSendGiftResponse) response;
                    if(response1.getData() != null) {
                        handleGiftSent(response1.getData(), giftId, giftNum);
                        //小火箭时间显示
                        if(response1.getData().getRocketExpire() > 0){
                            roomViewController.setRocketExpire(response1.getData().getRocketExpire());
                        }
                    }
                } else if(response.getResult() == -5) {
                    openRechargeDialog();
                } else if(response.getResult() == -55) {
                    hideWindow();
                } else if(response.getResult() == -21) {
                    // Any earlier royal dialog is dismissed and dropped before a new one is built,
                    // so a second -21 does not stack dialogs.
                    if(royalDialog != null && royalDialog.isShowing()) {
                        royalDialog.dismiss();
                    }
                    royalDialog = null;
                    royalDialog = new CommonDialog(RoomBaseActivity.this);
                    royalDialog.setCancelable(false);
                    royalDialog.setCanceledOnTouchOutside(false);
                    royalDialog.setText(response.getMsg());
                    royalDialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            royalDialog.dismiss();
                        }
                    });
                    royalDialog.setNegativeButton("去升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            royalDialog.dismiss();
                            // The web page URL is built from the API base and passed under the
                            // "hall_master_data" extra for BannerWebViewActivity.
                            Intent intent = new Intent(RoomBaseActivity.this, BannerWebViewActivity.class);
                            intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
                            intent.putExtra("title", "贵族中心");
                            startActivity(intent);
                        }
                    });
                    royalDialog.show();
                } else {
                    CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }
    private void showSystemTipsDialog(SystemTipsAttachment attachment) {
        // Nothing is shown while stopped. Type 208 shows only when the session's getCoins() value
        // is 1, and type 209 only when it is 2 and reward info is present.
        if(!paused) {
            if (attachment.getTipsType() == 208) {
                if (SessionInfo.getInstance().getCoins() == 1) {
                    if(msgDialog == null) {
                        msgDialog = new UpgradeTipsDialog(this);
                        msgDialog.setCancelable(true);
                        msgDialog.setCanceledOnTouchOutside(true);
                    }
                    msgDialog.showBoyUpgrade(attachment.getTitle(), attachment.getContent(), attachment.getLevelText(), attachment.getIcon());
                    if(!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }

            } else if (attachment.getTipsType() == 209) {
                if (SessionInfo.getInstance().getCoins() == 2 && attachment.getRewardInfo() != null) {
                    if(msgDialog == null) {
                        msgDialog = new UpgradeTipsDialog(this);
                        msgDialog.setCancelable(true);
                        msgDialog.setCanceledOnTouchOutside(true);
                    }
                    msgDialog.showGirlUpgrade(attachment.getTitle(), attachment.getRewardInfo(), attachment.getIcon());
                    if(!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
            }
        }
    }

    public void handleGiftSent(ChatRoomSendGiftResponse.ChatRoomSendGiftData data, int giftId, int giftNum) {
        // The response's coin and gold go into RoomSession, and score and sort into the local user
        // record, before the listener is updated.
        RoomSession.getInstance().setSeatIndex(data.getCoin());
        RoomSession.getInstance().setAudienceCount(data.getGold());
        if(RoomSession.getInstance().getUserInfo() != null) {
            RoomSession.getInstance().getUserInfo().setScore(data.getScore());
            RoomSession.getInstance().getUserInfo().setSort(data.getSort());
        }
        roomViewController.setBeanNum(data.getHistoryBeanNum());
        // A positive win amount also triggers onMicUpdate with the gift name and count.
        if(data.getWinCoin() > 0) {
            roomViewController.onMicUpdate(data.getGiftName(), giftNum, data.getWinCoin());
        }
        roomViewController.addGiftMessage(MessageType.Gift, SessionInfo.getInstance().getLevel() + "", data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), "送出" + data.getGiftName() + " ×" + giftNum, giftId, giftNum, data.getRepeatNum(), data.getGiftName(), data.getWinCoin(), data.getShow(), data.getHonor(), data.getMystery());

        // The local user is looked up by id. If missing, a new record is built from session
        // values; otherwise it is removed and added back so the list gets the new score and sort.
        RoomUserInfo userInfo = roomViewController.findUser(SessionInfo.getInstance().getLevel() + "");
        if(userInfo == null) {
            RoomUserInfo newUser = new RoomUserInfo();
            newUser.setNickname(SessionInfo.getInstance().getNickname());
            newUser.setUid(SessionInfo.getInstance().getLevel() + "");
            //更新本地缓存
            newUser.setScore(data.getScore());
            newUser.setSort(data.getSort());
            newUser.setAppface(SessionInfo.getInstance().getToken());
            roomViewController.addUser(newUser, true);
        } else {
            roomViewController.removeUser(userInfo, false);
            //更新本地缓存
            userInfo.setScore(data.getScore());
            userInfo.setSort(data.getSort());
            roomViewController.addUser(userInfo, true);
        }
        if(data.getRichText() != null){
            roomViewController.addRichMessage(RoomSession.getInstance().getRoomId(), data.getRichText());
        }
        // A returned box is added only with a positive time and a non-empty hash sign.
        if(data.getTreasure() != null && data.getTreasure().getBoxTime() > 0 && !TextUtils.isEmpty(data.getTreasure().getHashSign())) {
            roomViewController.addRoomBox(data.getTreasure());
        }
        if(roomViewController != null) {
            roomViewController.onUserChanged(data.getCoin(), data.getGold());
        }
    }

    public void sendLike(String roomId, String chatRoomId) {
        HashMap<String, String> data = CommonUtils.getBaseParams();
        data.put("roomid", roomId);
        data.put("chatRoomid", chatRoomId);
        data.put("msgId", generateMsgId());
        // Likes go to the gift endpoint with the room id and chat room id. Any non-1 result shows
        // the server message as a toast.
        ApiClient.post(UrlConfig.buildApiUrl("/live/gift/sendLike"), new RequestParams(data), new JsonResponseHandler(ChatRoomSendLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult() == 1) {
                    ChatRoomSendLikeResponse response1 = (ChatRoomSendLikeResponse) response;
                    if(response1.getData() != null) {
                        handleLikeSent(response1.getData());
                    }
                } else {
                    CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    public void handleLikeSent(ChatRoomSendLikeResponse.ChatRoomSendLikeData data) {
        // realLike 1 adds the local user's Thumbsup line. realLike 0 turns canLike off, so later
        // taps in sendThumbsup send the NIM custom message instead. Other values change nothing.
        if(data.getRealLike() == 1) {
            roomViewController.addChatMessage(MessageType.Thumbsup, SessionInfo.getInstance().getLevel() + "", data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), "", data.getHonor(), data.getMystery(), 0);
        }else if(data.getRealLike() == 0){
            canLike = false;
        }
    }

    /**
     * Starts from the SDK avatar and nick and overrides them with the extension's appface,
     * nickname, score and sort. When the extension map is null, only the uid is set on the result.
     */
    private RoomUserInfo buildMemberInfo(ChatRoomMember member) {
        RoomUserInfo info = new RoomUserInfo();
        info.setUid(member.getAccount());
        String appface = member.getAvatar();
        String nickname = member.getNick();
        int score = 0;
        int sort = 0;
        Map<String, Object> extension = member.getExtension();
        if(extension != null) {
            try {
                if(extension.get("appface") != null) {
                    appface = String.valueOf(extension.get("appface"));
                }
                info.setAppface(appface);
                if(extension.get("nickname") != null) {
                    nickname = String.valueOf(extension.get("nickname"));
                }
                info.setNickname(nickname);
                if(extension.get("score") != null) {
                    score = Integer.valueOf(String.valueOf(extension.get("score")));
                }else {
                    score = 0;
                }
                info.setScore(score);
                if(extension.get("sort") != null) {
                    sort = Integer.valueOf(String.valueOf(extension.get("sort")));
                }
                info.setSort(sort);
            } catch (NumberFormatException e){
                AppLogger.getInstance().logWithTag("sym", e.getMessage());
                info.setAppface(appface);
                info.setNickname(nickname);
                info.setScore(score);
                info.setSort(sort);
            }
        }
        return info;
    }

    private RoomUserInfo buildUserInfo(ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo) {
        // A straight copy of uid, appface, nickname, score and sort, with no defaults or parsing.
        RoomUserInfo roomUserInfo = new RoomUserInfo();
        roomUserInfo.setUid(chatRoomUserInfo.getUid());
        String appface =  chatRoomUserInfo.getAppface();
        String nickname =  chatRoomUserInfo.getNickname();
        int score = chatRoomUserInfo.getScore();
        int sort = chatRoomUserInfo.getSort();

        roomUserInfo.setAppface(appface);
        roomUserInfo.setNickname(nickname);
        roomUserInfo.setScore(score);
        roomUserInfo.setSort(sort);
        return roomUserInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is first passed to the Tencent SDK with the share helper as
        // listener. For request code 10100 with one of three result codes, the data is also passed
        // to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper);
        //QQ分享结果回调
        if(requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, shareHelper);
        }
    }

    private void shareRoom(int operation) {
        // Does nothing until loadAndShare has cached share data. The share source is set to Room
        // before each share.
        if(shareInfo != null) {
            ShareManager.setSource(ShareManager.ShareSource.Room);
            ShareBean shareBean = new ShareBean();
            shareBean.setTargetUrl(shareInfo.getShareUrl());
            shareBean.setImageIconURL(shareInfo.getShareCfg().getIcon());
            shareBean.setShareContent(shareInfo.getShareCfg().getContent());
            shareBean.setShareTitle(shareInfo.getShareCfg().getTitle());
            shareHelper.share(shareBean, operation);
        }
    }

    /**
     * Starts at 0, so the first poll dispatches every message with a positive id.
     */
    private long lastMsgId;
    /**
     * 观察远程的消息
     * @param register 是否注册
     */
    private void observeMessages(boolean register) {
        // Called with true in onCreate and false in onDestroy, always with the same
        // messageObserver field.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    /**
     * NIM calls onEvent with batches of received messages. Each message is checked and dispatched
     * in turn inside handleMessages.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }
        public void handleMessages(List<IMMessage> messages){
            if (messages != null && !messages.isEmpty()) {
                for (IMMessage message: messages) {
                    // Only messages whose session id is "911" and whose type is custom_system_tips
                    // are processed; everything else is skipped.
                    if (message.getSessionId() != null && message.getSessionId().equals("911")) {
                        if (com.zenroro.club.sv.msg.type.MessageType.fromMessage(message) == com.zenroro.club.sv.msg.type.MessageType.custom_system_tips) {
                            // The cast relies on custom_system_tips messages always carrying a
                            // SystemTipsAttachment.
                            SystemTipsAttachment attachment = (SystemTipsAttachment) message.getAttachment();
                            if(attachment.getTipsType() == 208 || attachment.getTipsType() == 209) {
                                showSystemTipsDialog(attachment);
                            } else if(attachment.getTipsType() == 201){
                                // Type 201 syncs the session coin value, RoomSession's seat index
                                // and audience count, and the local user's score. The listener is
                                // then given the new balance and gold.
                                if(SessionInfo.getInstance().getCoins() != attachment.getCoins()) {
                                    SessionInfo.getInstance().setCoins(attachment.getCoins());
                                }
                                RoomSession.getInstance().setSeatIndex(attachment.getBalance());
                                RoomSession.getInstance().setAudienceCount(attachment.getGold());
                                if(RoomSession.getInstance().getUserInfo() != null) {
                                    RoomSession.getInstance().getUserInfo().setScore(attachment.getGold());
                                }
                                // Can arrive before setMessageListener, hence the null check.
                                if(roomViewController != null) {
                                    roomViewController.onUserChanged(attachment.getBalance(), attachment.getGold());
                                }
                            }else if(attachment.getTipsType() == 217){
                                // Type 217 shows the tip dialog with the attachment's name, tip
                                // type and icon. Other tip types are ignored.
                                showTipDialog(attachment.getName(), attachment.getTipType(), attachment.getIcon());
                            }
                        }
                    }
                }
            }
        }
    };
}
