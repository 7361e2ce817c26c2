/*
 * Drives the overlay drawn over a live room: the host bar, the top-contributor strip, chat and
 * barrage, gift banners and full-screen gift effects, entry banners, event and PK panels, timed
 * tips, and push-to-talk voice input. A RoomView presenter must be set through setRoomPresenter
 * before the view is created. onViewCreated then registers the fragment with it through
 * setMessageListener. The @Override callbacks update the overlay from room events, and most
 * bottom-bar taps are handed back to that presenter. Most work is posted onto one Handler, whose
 * delayed Runnables hide banners or advance effect queues; onDestroy removes them and nulls the
 * Handler, so later posts are skipped. Gifts pass through three queues, each drained when the
 * current animation ends: pendingEffectGifts for WebP and card effects, pendingGiftQueue for count
 * effects on the GiftSurfaceView, and pendingRideGifts for ride animations.
 */
package com.zenroro.club.sv.room.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.simplifyspan.a.c_2;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.flashanimation.view.FlashView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.king.view.giftsurfaceview.GiftSurfaceView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.GiftInfo;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.zenroro.club.sv.bean.http.RoomBoxResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.widget.GiftAnimationItem;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinControl;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinMessage;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.live.adapter.RoomUserAdapter;
import com.zenroro.club.sv.live.view.LiveMusicDialog;
import com.zenroro.club.sv.live.view.RoundProgressBar;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.view.UPMarqueeView;
import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.callback.RoomDataListener;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.MessageType;
import com.zenroro.club.sv.room.chat.NameTable;
import com.zenroro.club.sv.room.chat.RingtonePlayer;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.message.FlashAnimController;
import com.zenroro.club.sv.room.message.RoomMessageList;
import com.zenroro.club.sv.room.view.ChatInputPopup;
import com.zenroro.club.sv.room.view.GiftDialog;
import com.zenroro.club.sv.room.view.RoomBarrageLayout;
import com.zenroro.club.sv.room.view.RoomHeartLayout;
import com.zenroro.club.sv.room.view.RoomMenuPopup;
import com.zenroro.club.sv.room.view.RoomSharePopup;
import com.zenroro.club.sv.room.view.UserTipsDialog;
import com.zenroro.club.sv.room.view.dialog.RoomInfoDialog;
import com.zenroro.club.sv.room.view.gift.GiftBoxLayout;
import com.zenroro.club.sv.room.view.marquee.MarqueeFrameLayout;
import com.zenroro.club.sv.room.view.roomin.RoomInLevelLayout;
import com.zenroro.club.sv.room.view.roomin.RoomInRankLayout;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.utils.SpeechResultParser;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.strawberry.chat.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is passed as the listener of RoomMessageList and of the GiftSurfaceView. Its two
 * onClick overloads split taps: onClick(View) serves the overlay's own views, and
 * onClick(TextView, String) serves text inside the chat list.
 */
public class RoomLayerFragment extends Fragment implements View.OnClickListener, c_2, GiftSurfaceView.a_2, RoomDataListener {

    /**
     * Created together with the fragment, so it posts to the looper of the thread that built the
     * fragment. onDestroy sets it to null, which is why nearly every post is guarded by a null
     * check: after destroy those posts are skipped.
     */
    private Handler handler = new Handler();
    /**
     * Filled in onViewCreated from getActivity(). It supplies the Context for Glide loads, toasts,
     * popups, dialogs and the speech recognizer.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Must be supplied through setRoomPresenter before onViewCreated runs; if it is still null
     * there, the host activity is finished. Its getMode() value switches features: mode 2 hides
     * the follow button and skips the gift combo bar, and mode 1 enables push-to-talk and the
     * follow tip timer.
     */
    private RoomView roomPresenter;


    private RelativeLayout masterLayout;
    private FrameLayout touchLayout;
    private ImageView masterPhoto;
    private TextView masterNicknameText;
    private TextView onlineNumText;
    private LinearLayout topLayout;
    private ImageView followButton;
    private UPMarqueeView masterRankMarquee;

    //贡献榜
    private LinearLayout topLeftLayout;
    private LinearLayout jqLayout;
    private RecyclerView userRecyclerView;
    private RoomUserAdapter userAdapter;
    /**
     * RoomUserAdapter is built on this same Vector, so a change here only shows after
     * notifyDataSetChanged, through refreshUserListTask or the update path of setTopUsers. After a
     * refreshing update it holds at most 20 trimmed entries plus the -10001 entry when more than
     * 20 are online.
     */
    private Vector<RoomUserInfo> userList = new Vector<>();
    /**
     * Created in onViewCreated, before the first sort of userList can happen.
     */
    private RoomUserComparator userComparator;

    private TextView jqNumberText;
    /**
     * Time of the last adapter refresh, in System.currentTimeMillis() milliseconds;
     * scheduleUserRefresh compares the current time against it.
     */
    private long lastRefreshTime = 0;
    /**
     * Latest count from setOnlineCount; addOnlineCountUser turns the part above 20 into the score
     * of the -10001 entry on the next refreshing update.
     */
    private int onlineCount;

    private RelativeLayout bottomLayout;
    private LinearLayout msgInputLayout;
    private RelativeLayout voiceInputLayout;
    private ImageView voiceInputIcon;
    private ImageView voiceInputUnread;
    private ImageView voiceInputCancel;


    private ImageView switchCameraButton;
    private ImageView sendFlowerButton;
    private ImageView menuButton;
    private ImageView beautyButton;
    private ImageView exitButton;
    private ImageView voiceButton;
    private Button voiceInputButton;

    //消息动画
    private TextView winTipsText;
    private RoomBarrageLayout barrageLayout;
    private LinearLayout roomInLayout;
    private TextView roomInLevelText;
    private TextView roomInNicknameText;
    private MarqueeFrameLayout systemMsgLayout;
    private LinearLayout eventLayout;
    private ImageView eventTopImg;
    private TextView eventText;
    private RelativeLayout pkLayout;
    private ImageView pkBg;
    private LinearLayout pkContentLayout;
    private TextView pkTeamTitle1;
    private TextView pkTeamTitle2;
    private TextView pkTeamScore1;
    private TextView pkTeamScore2;
    private TextView pkTipsText;
    private LinearLayout firstRechargeLayout;
    private SimpleDraweeView firstRechargeIcon;
    private FrameLayout boxWinLayout;
    private TextView boxWinCoin;

    private LinearLayout rocketCountDownLayout;
    private TextView rocketCountDownText;
    private CountDownTimer rocketCountDownTimer;

    private RelativeLayout shareTipsMenu;
    private RelativeLayout shareTipsClose;
    private CountDownTimer shareTipsTimer;
    /**
     * Starts true, and onViewCreated clears it when the stored show_time is less than one whole
     * day old, so the share tip timer is skipped within a day of the tip last being shown.
     */
    private boolean showShareTips = true;
    private long lastShareTipsTime;
    /**
     * The file_settings preferences; show_time is kept there as a decimal string of milliseconds.
     */
    private SharedPrefs preferenceUtil;

    private TextView watermarkText;

    private ImageView followTips;
    private CountDownTimer followTipsTimer;


    //贡献榜点击事件
    private UserTipsDialog userInfoDialog;


    private RoomHeartLayout heartLayout;
    private SimpleDraweeView giftWebpView;
    private SimpleDraweeView giftNobleView;

    private ImageView castlePhoto1;
    private ImageView castlePhoto2;

    private LinearLayout levelUpTipsLayout;
    private LinearLayout levelUpContentLayout;
    private ImageView levelUpPhoto;
    private TextView levelUpTitle;
    private TextView levelUpNicknameText;
    private TextView levelUpContentText;
    private LinearLayout weekStarLayout;
    private ImageView weekStarGiftIcon;
    private TextView weekStarText;

    //聊天输入窗口
    private ChatInputPopup messageInputWindow;

    private LiveMusicDialog voiceDialog;
    private RoomMenuPopup menuPopup;
    private RoomSharePopup sharePopup;
    private GiftDialog giftPopup;
    private GiftBoxLayout giftBoxLayout;

    private RoomInLevelLayout roomInLevelLayout;
    private RoomInRankLayout roomInRankLayout;

    private GiftControl giftFrameManager;
    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private GiftFrameLayout giftFrameLayout3;

    private GiftWinControl giftWinManager;
    private GiftWinFrameLayout giftWinLayout1;
    private GiftWinFrameLayout giftWinLayout2;

    private FrameLayout giftNumEffectLayout;
    private GiftSurfaceView giftSurfaceView;
    /**
     * True while the GiftSurfaceView is running a count effect. playGiftEffect queues new requests
     * while it is set, and a() clears it when the effect ends.
     */
    private boolean giftPlaying;
    /**
     * Milliseconds finishEffectTask waits after a WebP effect starts playing. It is one shared
     * field, written by playGiftAnimation and read when the image finishes loading, so it holds
     * the delay of the latest effect chosen.
     */
    private int effectDelay;
    /**
     * WebP and card effects waiting for the current one to end, one entry per gift copy.
     * finishEffectTask takes the front entry each time an effect ends.
     */
    private Deque<GiftInfo> pendingEffectGifts = new LinkedList<>();
    /**
     * Count effects waiting for the GiftSurfaceView or for their file; playNextGiftTask takes one
     * from the front each time it runs.
     */
    private Deque<GiftInfo> pendingGiftQueue = new LinkedList<>();

    /**
     * Built once per fragment in bindViews when still null; loadMessages is then called on it at
     * each view creation.
     */
    private RoomMessageList msgListManager;

    private RelativeLayout giftConnLayout;
    private RoundProgressBar giftSendProgress;
    private SimpleDraweeView giftSendConnImg;
    private TextView giftConnNum;
    /**
     * Only one instance exists. showGiftSendProgress and the combo bar's click reset its remaining
     * value instead of creating a new one.
     */
    private GiftProgressRunnable progressRunnable;

    /**
     * Set while a room lookup started from a marquee tap is in flight; both callbacks of
     * fetchChatRoomUserInfo clear it, so taps during the request are ignored.
     */
    private boolean fetchingRoomInfo;
    /**
     * Whether new Danmu chat messages are also shown as barrages; toggled from the menu popup.
     */
    private boolean danmuEnabled = true;
    /**
     * Last value passed to setAdmin. It goes to the menu popup each time it is shown, so a popup
     * opened later starts in the current state.
     */
    private boolean menuOptionState = false;

    private FlashView cardFlashView;
    private FlashView rideFlashView;
    /**
     * Queues card and ride flash animations on the two FlashViews and reports their ends through
     * the callback built in bindViews.
     */
    private FlashAnimController flashManager;

    /**
     * Ride types waiting while rideFlashView.a() returns true; playNextRideAnimation drains it
     * each time a ride ends.
     */
    private Deque<Integer> pendingRideGifts = new LinkedList<>();
    /**
     * True between a successful startListening and the following stop; updateVoiceDragState
     * ignores finger moves while it is false.
     */
    private boolean voiceStarted = false;
    /**
     * Whether the finger is currently past the cancel bounds of the voice button; state changes
     * are only applied when this flips.
     */
    private boolean slideCancelState = false;
    /**
     * Set on ACTION_DOWN and cleared on move, up or cancel; startVoiceRecognition only starts
     * listening while it is set.
     */
    private boolean touchDown = false;
    /**
     * Set when the finger is released inside the voice button. The last onResult sends the
     * collected text only while it is set, and requestVoicePermission clears it at each new press.
     */
    private boolean pendingVoiceSend = false;

    private SpeechRecognizer speechRecognizer;
    /**
     * Recognized text fragments keyed by each result's sn field. LinkedHashMap keeps insertion
     * order, so joining the values gives the fragments in arrival order.
     */
    private HashMap<String, String> voiceResults = new LinkedHashMap<>();

    @Override
    public void setBeanNum(final int value) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    jqNumberText.setText(value + "");
                }
            });
        }
    }
    @Override
    public void setOnlineCount(int count) {
        this.onlineCount = count;
        this.onlineNumText.setText(CommonUtils.formatCount(count, true));
    }
    @Override
    public void setFollow(final int state) {
        if (state == 1) {
            this.followTips.setVisibility(View.GONE);
            if (this.followTipsTimer != null) {
                this.followTipsTimer.cancel();
                this.followTipsTimer = null;
            }
            if (this.followButton.getVisibility() != 8) {
                this.followButton.setVisibility(8);
                // Both widths are read right after setVisibility(GONE) and before the next layout
                // pass, so they still hold the values from the last layout.
                final int textViewWidth = this.topLeftLayout.getWidth();
                ValueAnimator animator=ValueAnimator.ofInt(new int[]{0, this.followButton.getWidth()});
                animator.setTarget(this.topLeftLayout);
                animator.setDuration(1000).start();
                animator.addUpdateListener(animation -> updateRoomInWidth(textViewWidth, animation));
            }
        } else if (this.roomPresenter.getMode() == 1 ) {
            startFollowTipsTimer();
        }
    }




    /**
     * Sets an explicit width equal to the starting width minus the animated value, so the layout
     * shrinks by as many pixels as the animator has reached. From then on topLeftLayout keeps that
     * fixed width.
     */
    void updateRoomInWidth(int textViewWidth,ValueAnimator animator) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.topLeftLayout.getLayoutParams();
        params.width = textViewWidth - ((Integer) animator.getAnimatedValue()).intValue();
        this.topLeftLayout.setLayoutParams(params);
    }
    @Override
    public void setTopUsers(List<RoomUserInfo> list, boolean update) {
        this.userList.clear();
        this.userList.addAll(list);
        try {
            Collections.sort(this.userList, this.userComparator);
        } catch (Exception e) {
        }
        trimUserList();
        addOnlineCountUser();
        if (update) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.refreshUserListTask);
            }
            this.lastRefreshTime = System.currentTimeMillis();
            this.userAdapter.notifyDataSetChanged();
            return;
        }
        scheduleUserRefresh();
    }

    /**
     * Empties the list without re-adding the online-count entry and schedules an adapter refresh;
     * onReconnect uses it.
     */
    public void clearUserList() {
        this.userList.clear();
        scheduleUserRefresh();
    }
    @Override
    public void addUser(RoomUserInfo user, boolean refresh) {
        this.userList.add(user);
        if (refresh) {
            try {
                Collections.sort(this.userList, this.userComparator);
            } catch (Exception e) {
            }
            trimUserList();
            addOnlineCountUser();
            scheduleUserRefresh();
        }
    }
    @Override
    public void removeUser(RoomUserInfo user, boolean refresh) {
        this.userList.remove(user);
        if (refresh) {
            try {
                Collections.sort(this.userList, this.userComparator);
            } catch (Exception e) {
            }
            trimUserList();
            addOnlineCountUser();
            scheduleUserRefresh();
        }
    }

    /**
     * Posts refreshUserListTask at once when the current time is not earlier than lastRefreshTime,
     * and with a 500 ms delay otherwise. Either way a pending post is removed first, so several
     * calls in a row collapse into one refresh.
     */
    private void scheduleUserRefresh() {
        if (System.currentTimeMillis() - this.lastRefreshTime >= 0) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.refreshUserListTask);
                this.handler.post(this.refreshUserListTask);
            }
        } else if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshUserListTask);
            this.handler.postDelayed(this.refreshUserListTask, 500);
        }
    }

    /**
     * Two passes over the sorted list. The first walks from the end and collects each earlier
     * entry whose uid appears again later in the list, then removes the collected entries with
     * removeAll; for [A, B, A] the first A is collected. The second pass cuts the list to 20
     * entries. Any exception is logged and ends the trimming.
     */
    private void trimUserList() {
        try {
            HashSet<String> tracker = new HashSet<>();
            List<RoomUserInfo> duplicates = new ArrayList<>();
            for (int i = this.userList.size() - 1; i >= 0; i--) {
                if (!tracker.add(((RoomUserInfo) this.userList.get(i)).getUid())) {
                    duplicates.add(this.userList.get(i));
                }
            }
            this.userList.removeAll(duplicates);
            tracker.clear();
            duplicates.clear();

            int listSize = this.userList.size();
            int maxSize = 20;
            if (listSize > maxSize) {
                // Walks from the end down to index 20, so a list of 25 loses indexes 24 to 20,
                // except an entry whose uid is -10001, which stays at any index.
                for (int j = listSize - 1; j >= maxSize; j--) {
                    if (!((RoomUserInfo) this.userList.get(j)).getUid().equals("-10001")) {
                        duplicates.add(this.userList.get(j));
                    }
                }
                this.userList.removeAll(duplicates);
            }
        } catch (Exception e2) {
            AppLogger.getInstance().logException(e2);
        }
    }

    /**
     * Only when more than 20 are online, it appends one -10001 entry with the overflow as score
     * and sort -1, replacing any earlier one. For example 35 online gives a score of 15. The entry
     * is added after sorting and trimming, so it sits at the end until the next sort. At 20 or
     * fewer online nothing is added or changed.
     */
    private void addOnlineCountUser() {
        if (this.onlineCount > 20) {
            RoomUserInfo user = findUser("-10001");
            if (user == null) {
                user = new RoomUserInfo();
                user.setUid("-10001");

            } else {
                // An existing placeholder is first taken out through removeUser with refresh
                // false. That call only removes it, so the add below never leaves two copies.
                removeUser(user, false);
            }
            user.setScore(this.onlineCount - 20);
            user.setSort(-1);
            this.userList.add(user);
        }
    }
    @Override
    public RoomUserInfo findUser(String findid) {
        if (this.userList != null) {
            try {
                Iterator<RoomUserInfo> iterator = this.userList.iterator();
                while (iterator.hasNext()) {
                    RoomUserInfo user = iterator.next();
                    if (user.getUid().equals(findid)) {
                        return user;
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    @Override
    public void setAdmin(boolean mute) {
        if (this.menuPopup != null && this.menuPopup.isShowing()) {
            this.menuPopup.updateMuteState(mute);
        }
        this.menuOptionState = mute;
    }
    @Override
    public void onMasterEntered() {
        this.switchCameraButton.setVisibility(0);
        this.beautyButton.setVisibility(0);
    }
    @Override
    public void onRefresh() {
        this.heartLayout.addHeart();
    }
    @Override
    public void addMessage(MessageType type, String uid, String nickname, String msg) {
        RoomMsgBean bean = new RoomMsgBean();
        bean.setType(type);
        bean.setUid(uid);
        bean.setNickname(nickname);
        bean.setMsg(msg);
        this.msgListManager.addMessage(bean);
    }
    /**
     * Adds the message only when honor, its color, its room and that room's title are all present;
     * otherwise nothing is shown. showEnterEffect relies on this when its honor JSON cannot be
     * parsed and honor stays null.
     */
    public void addHonorMessage(MessageType type, String uid, String nickname, String msg, RoomHonor honor) {
        RoomMsgBean bean = new RoomMsgBean();
        bean.setType(type);
        bean.setUid(uid);
        bean.setNickname(nickname);
        if (!(honor == null || honor.getColor() == null || honor.getRoom() == null || honor.getRoom().getTitle() == null)) {
            bean.setNicknameColor(honor.getColor());
            bean.setRoom(honor.getRoom());
            bean.setMsg(msg);
            this.msgListManager.addMessage(bean);
        }
    }
    @Override
    public void addChatMessage(final MessageType type,  final String uid,  final String nickname, final String avatar, int level, int costLevel, int rcostLevel, int sex, String msg, RoomHonor honor, final int mystery, final int extra) {
        RoomMsgBean bean = new RoomMsgBean();
        bean.setType(type);
        bean.setUid(uid);
        bean.setNickname(nickname);
        bean.setAppface(avatar);
        bean.setMsg(msg);
        bean.setLevel(level);
        bean.setCostlevel(costLevel);
        bean.setRcostlevel(rcostLevel);
        bean.setMystery(mystery);
        if (honor != null) {
            if (honor.getU() != null) {
                bean.setHonor(honor.getU());
            }
            bean.setNicknameColor(honor.getColor());
        }
        bean.setSex(sex);
        this.msgListManager.addMessage(bean);
        if (type == MessageType.Danmu && this.danmuEnabled) {
            this.barrageLayout.addBarrage(mystery, extra, honor, sex, level, costLevel, rcostLevel, nickname, msg, new View.OnClickListener() {
                public void onClick(View v) {
                    uid.equals(RoomSession.getInstance().getRoomId());
                    // The nickname comes from the top-user list when the sender is listed there;
                    // otherwise an empty nickname is passed.
                    RoomUserInfo user = RoomLayerFragment.this.findUser(uid);
                    if (user != null) {
                        RoomLayerFragment.this.showUserInfoDialog(uid, user.getNickname(), mystery);
                    } else {
                        RoomLayerFragment.this.showUserInfoDialog(uid, "", mystery);
                    }
                }
            });
        }
    }
    @Override
    public void setMasterInfo(String avatar, String nickname) {
        if (!TextUtils.isEmpty(avatar)) {
            CommonUtils.loadImage(this.activityRef.get().getApplicationContext(), avatar, R.drawable.default_newblogfaceico, this.masterPhoto);
        }
        if (!TextUtils.isEmpty(nickname)) {
            this.masterNicknameText.setText(nickname);
        }
    }
    @Override
    public void addGiftMessage(MessageType type, String uid, String nickname, String avatar, int level, int costLevel, int rcostLevel, int sex, String msg, int giftId, final int giftNum, int price, String giftName, int win, int mode, RoomHonor honor, int mystery) {
        if (mode == 1) {
            RoomMsgBean bean = new RoomMsgBean();
            bean.setType(type);
            bean.setUid(uid);
            bean.setNickname(nickname);
            bean.setAppface(avatar);
            bean.setMsg(msg);
            bean.setLevel(level);
            bean.setCostlevel(costLevel);
            bean.setRcostlevel(rcostLevel);
            bean.setSex(sex);
            bean.setGiftId(giftId);
            bean.setMystery(mystery);
            if (honor != null) {
                if (honor.getU() != null) {
                    bean.setHonor(honor.getU());
                }
                bean.setNicknameColor(honor.getColor());
            }
            this.msgListManager.addMessage(bean);
        }
        if (win > 0) {
            RoomMsgBean bean = new RoomMsgBean();
            bean.setType(MessageType.Win);
            bean.setUid(uid);
            bean.setNickname(nickname);
            bean.setAppface(avatar);
            bean.setWinCoin(win);
            bean.setMsg(msg);
            bean.setLevel(level);
            bean.setCostlevel(costLevel);
            bean.setRcostlevel(rcostLevel);
            bean.setSex(sex);
            bean.setGiftId(giftId);
            bean.setMystery(mystery);
            if (honor != null) {
                if (honor.getU() != null) {
                    bean.setHonor(honor.getU());
                }
                bean.setNicknameColor(honor.getColor());
            }
            this.msgListManager.addMessage(bean);

            // The win banner is three coloured text pieces. For example, nickname A, 3 gifts named
            // Rose and a win of 50 give "A", " 送的3个"Rose"" and "喜中50能量！", sent to onRichMessage as
            // type 1.
            List<RichMessage> richList = new ArrayList<>();
            RichMessage rich = new RichMessage();
            rich.setType("text");
            rich.setContent(nickname);
            rich.setColor("#f2ff1f");
            richList.add(rich);
            rich = new RichMessage();
            rich.setType("text");
            rich.setContent(" 送的" + giftNum + "个\"" + giftName + "\"");
            rich.setColor("#ffffff");
            richList.add(rich);
            rich = new RichMessage();
            rich.setType("text");
            rich.setContent("喜中" + win + "能量！");
            rich.setColor("#19ffc1");
            richList.add(rich);
            onRichMessage(1, richList, avatar, "" + giftId, uid);
        }
        // The gift banner is added for every chat message, whatever the mode.
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    RoomLayerFragment.this.giftFrameManager.addGift(new GiftAnimationItem(giftId + "", "送了" + giftNum + "个" + giftName, giftNum, price, UrlConfig.getGiftImageUrl(giftId), uid, nickname, avatar, Long.valueOf(System.currentTimeMillis())));
                }
            });
        }
        // Ids 4, 21, 22, 23, 35, 46, 48 and 50 have their own effect in playGiftAnimation; any
        // other id gets no WebP or card effect here.
        if (giftId == 4) {
            playGiftAnimation(giftId, giftNum, avatar);
        } else if (giftId == 21) {
            playGiftAnimation(giftId, giftNum, avatar);
            // Id 21 also queues one extra entry with no avatar. It goes after any copies
            // playGiftAnimation just queued, so finishEffectTask plays it last.
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.setGiftId(giftId);
            this.pendingEffectGifts.add(giftInfo);
        } else if (giftId == 22) {
            playGiftAnimation(giftId, giftNum, avatar);
        } else if (giftId == 23) {
            playGiftAnimation(giftId, giftNum, avatar);
        } else if (giftId == 35) {
            playGiftAnimation(giftId, giftNum, avatar);
        } else if (giftId == 46) {
            playGiftAnimation(giftId, giftNum, avatar);
        } else if (giftId == 48) {
            playGiftAnimation(giftId, giftNum, avatar);
        } else if (giftId == 50) {
            playGiftAnimation(giftId, giftNum, avatar);
        }
        // a_2.a is given the gift count; a non-null result is the file name handed to
        // playGiftEffect as jsonName.
        String jsonName = com.king.view.giftsurfaceview.a.a_2.a(giftNum);
        if (jsonName != null) {
            playGiftEffect(giftId, UrlConfig.getGiftImageUrl(giftId), jsonName);
        }
    }

    @Override
    public void a() {
        if (this.giftPlaying) {
            this.giftPlaying = false;
        }
        if (this.handler != null) {
            this.handler.post(this.playNextGiftTask);
        }
    }

    /**
     * Chooses one of three paths. While an effect is playing, the request is queued. When
     * a_2.a(jsonName) returns null, the request is queued and b_2.a is run with jsonName on a new
     * thread; on return playNextGiftTask is posted, while an IOException is only printed and
     * nothing is posted. Otherwise the gift image is loaded with Glide, and the surface view is
     * set up and started in the load callback.
     */
    public void playGiftEffect(final int giftId, final String url, final String jsonName) {
        if (this.handler != null && jsonName != null) {
            if (this.giftPlaying) {
                GiftInfo gift = new GiftInfo();
                gift.setGiftId(giftId);
                gift.setGiftUrl(url);
                gift.setGiftNumJsonFileName(jsonName);
                this.pendingGiftQueue.add(gift);
            } else if (com.king.view.giftsurfaceview.a.a_2.a(jsonName) == null) {
                GiftInfo gift = new GiftInfo();
                gift.setGiftId(giftId);
                gift.setGiftUrl(url);
                gift.setGiftNumJsonFileName(jsonName);
                this.pendingGiftQueue.add(gift);
                // Posting playNextGiftTask afterwards re-enters playGiftEffect with the front
                // entry of the queue, which is the entry just added only if nothing was queued
                // before it.
                new Thread() {
                    public void run() {
                        try {
                            com.king.view.giftsurfaceview.a.b_2.a(((Activity) RoomLayerFragment.this.activityRef.get()).getApplicationContext(), jsonName);
                            if (RoomLayerFragment.this.handler != null) {
                                RoomLayerFragment.this.handler.post(RoomLayerFragment.this.playNextGiftTask);
                            }
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else if (this.handler != null) {
                this.handler.post(new Runnable() {
                    public void run() {
                        Glide.with(((Activity) RoomLayerFragment.this.activityRef.get()).getApplicationContext()).load(url).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> e) {
                                try {
                                    if (resource != null) {
                                        // giftPlaying is set here, once the bitmap has arrived,
                                        // and not when the Glide load starts.
                                        RoomLayerFragment.this.giftPlaying = true;
                                        if (RoomLayerFragment.this.giftSurfaceView == null) {
                                            RoomLayerFragment.this.giftSurfaceView = new GiftSurfaceView((Context) RoomLayerFragment.this.activityRef.get());
                                        }
                                        // The bitmap scale follows screen height against a 1920 px
                                        // baseline: 0.5 on a 1920 px tall screen, 0.625 on a 2400
                                        // px one.
                                        RoomLayerFragment.this.giftSurfaceView.setImageBitmap(resource, 0.5f * ScreenUtils.screenHeight / 1920.0f);
                                        RoomLayerFragment.this.giftSurfaceView.setListener(RoomLayerFragment.this);
                                        // Each known file gets its own run time and point offset.
                                        // v66 runs 4500 ms with an x offset of a tenth of the
                                        // screen width and passes true to setListPoint; v188 and
                                        // v520 run 3500 ms at a sixth, v1314 at a seventh and
                                        // v9999 at a fifth. All use a y offset of screen height /
                                        // 3.8, so v66 on 1080x1920 gets (108, 505). Any other name
                                        // keeps the settings the reused view last had.
                                        if (jsonName.equals("assets/json/v66.json")) {
                                            RoomLayerFragment.this.giftSurfaceView.setRunTime(4500);
                                            RoomLayerFragment.this.giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0f, (int) (ScreenUtils.screenWidth / 10.0f), (int) (ScreenUtils.screenHeight / 3.8f));
                                            RoomLayerFragment.this.giftSurfaceView.setListPoint(com.king.view.giftsurfaceview.a.b_2.a((Context) RoomLayerFragment.this.activityRef.get(), "assets/json/v66.json"), true);
                                        } else if (jsonName.equals("assets/json/v188.json")) {
                                            RoomLayerFragment.this.giftSurfaceView.setRunTime(3500);
                                            RoomLayerFragment.this.giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0f, (int) (ScreenUtils.screenWidth / 6.0f), (int) (ScreenUtils.screenHeight / 3.8f));
                                            RoomLayerFragment.this.giftSurfaceView.setListPoint(com.king.view.giftsurfaceview.a.b_2.a((Context) RoomLayerFragment.this.activityRef.get(), "assets/json/v188.json"));
                                        } else if (jsonName.equals("assets/json/v520.json")) {
                                            RoomLayerFragment.this.giftSurfaceView.setRunTime(3500);
                                            RoomLayerFragment.this.giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0f, (int) (ScreenUtils.screenWidth / 6.0f), (int) (ScreenUtils.screenHeight / 3.8f));
                                            RoomLayerFragment.this.giftSurfaceView.setListPoint(com.king.view.giftsurfaceview.a.b_2.a((Context) RoomLayerFragment.this.activityRef.get(), "assets/json/v520.json"));
                                        } else if (jsonName.equals("assets/json/v1314.json")) {
                                            RoomLayerFragment.this.giftSurfaceView.setRunTime(3500);
                                            RoomLayerFragment.this.giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0f, (int) (ScreenUtils.screenWidth / 7.0f), (int) (ScreenUtils.screenHeight / 3.8f));
                                            RoomLayerFragment.this.giftSurfaceView.setListPoint(com.king.view.giftsurfaceview.a.b_2.a((Context) RoomLayerFragment.this.activityRef.get(), "assets/json/v1314.json"));
                                        } else if (jsonName.equals("assets/json/v9999.json")) {
                                            RoomLayerFragment.this.giftSurfaceView.setRunTime(3500);
                                            RoomLayerFragment.this.giftSurfaceView.setPointScale(ScreenUtils.screenHeight / 1920.0f, (int) (ScreenUtils.screenWidth / 5.0f), (int) (ScreenUtils.screenHeight / 3.8f));
                                            RoomLayerFragment.this.giftSurfaceView.setListPoint(com.king.view.giftsurfaceview.a.b_2.a((Context) RoomLayerFragment.this.activityRef.get(), "assets/json/v9999.json"));
                                        }
                                        // The single reused GiftSurfaceView is added only while
                                        // the container is empty, so repeated effects never stack
                                        // views.
                                        if (RoomLayerFragment.this.giftNumEffectLayout.getChildCount() == 0) {
                                            RoomLayerFragment.this.giftNumEffectLayout.addView(RoomLayerFragment.this.giftSurfaceView);
                                        }
                                        RoomLayerFragment.this.giftSurfaceView.a();
                                    }
                                } catch (Exception e2) {
                                    AppLogger.getInstance().logException(e2);
                                }
                            }

                            // A failed load leaves giftPlaying false and posts nothing, so queued
                            // count effects wait for the next call that reaches playNextGiftTask.
                            public void onLoadFailed(Exception errorDrawable, Drawable placeholder) {
                                super.onLoadFailed(errorDrawable, placeholder);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Plays one copy now and queues the rest, or queues every copy when the effect cannot start:
     * when flashManager exists and canPlay() returns true, or when either SimpleDraweeView still
     * has a running animation. For example, id 22 with 3 copies starts the rocket and queues two
     * entries. finishEffectTask then plays each of them 6500 ms after the one before starts.
     */
    private void playGiftAnimation(int giftId, int giftNum, String avatar) {
        if (this.flashManager == null || !this.flashManager.canPlay()) {
            int giftDrawable = 0;
            com.facebook.drawee.interfaces.DraweeController noblecontroller;
            com.facebook.drawee.interfaces.DraweeController controller  = this.giftWebpView.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    queueGiftEffects(giftId, giftNum, avatar);
                    return;
                }
            }
            noblecontroller  = this.giftNobleView.getController();
            if (noblecontroller != null) {
                Animatable animatable = noblecontroller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    queueGiftEffects(giftId, giftNum, avatar);
                    return;
                }
            }
            // Id 4 uses the card FlashView instead of a WebP. giftDrawable stays 0, so no
            // controller is built, and the card's end callback from bindViews posts
            // finishEffectTask instead.
            if (giftId == 4) {
                if (this.handler != null) {
                    String name = NameTable.getName(5);
                    if (!TextUtils.isEmpty(name)) {
                        playCardAnimation(name);
                    }
                }
            } else if (giftId == 21) {
                // Each WebP id pairs a drawable with the delay before finishEffectTask clears it:
                // firework 2500 ms, rocket 6500, ship 8000, balloon 5500, castle 13000, sweet 2700
                // and single noble 2400.
                giftDrawable = R.drawable.webp_firework;
                this.effectDelay = 2500;
            } else if (giftId == 22) {
                giftDrawable = R.drawable.webp_rocket;
                this.effectDelay = 6500;
            } else if (giftId == 23) {
                giftDrawable = R.drawable.webp_ship;
                this.effectDelay = 8000;
            } else if (giftId == 35) {
                giftDrawable = R.drawable.webp_balloon;
                this.effectDelay = 5500;
            } else if (giftId == 46) {
                // The castle also starts its music and loads two round avatars into castlePhoto1
                // and castlePhoto2: the room's from RoomSession and the sender's.
                RingtonePlayer.getInstance().play(RingtonePlayer.CallState.CASTLE_MUSIC);
                giftDrawable = R.drawable.webp_castle;
                this.effectDelay = 13000;
                this.handler.post(new Runnable() {
                    public void run() {
                        Glide.with(((Activity) RoomLayerFragment.this.activityRef.get()).getApplicationContext()).load(RoomSession.getInstance().getAvatar()).placeholder(0).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation((Context) RoomLayerFragment.this.activityRef.get())}).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(RoomLayerFragment.this.castlePhoto1);
                        Glide.with(((Activity) RoomLayerFragment.this.activityRef.get()).getApplicationContext()).load(avatar).placeholder(0).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation((Context) RoomLayerFragment.this.activityRef.get())}).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(RoomLayerFragment.this.castlePhoto2);
                    }
                });
            } else if (giftId == 48) {
                giftDrawable = R.drawable.webp_sweet;
                this.effectDelay = 2700;
            } else if (giftId == 50) {
                giftDrawable = R.drawable.webp_single_noble;
                this.effectDelay = 2400;
            }
            if (giftDrawable != 0 && this.handler != null) {
                final int resId = giftDrawable;
                final int gid = giftId;
                this.handler.post(new Runnable() {
                    public void run() {
                        Uri uri = Uri.parse("res://" + ((Activity) RoomLayerFragment.this.activityRef.get()).getPackageName() + "/" + resId);
                        com.facebook.drawee.controller.AbstractDraweeController controller1 = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
                            public void  onFinalImageSet(String id, Object o, Animatable animatable) {
                                handleFinalImageSet(id,(ImageInfo)o,animatable);
                            }
                            public void handleFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                if (animatable != null) {
                                    animatable.start();
                                    if (RoomLayerFragment.this.handler != null) {
                                        RoomLayerFragment.this.handler.postDelayed(RoomLayerFragment.this.finishEffectTask, (long) RoomLayerFragment.this.effectDelay);
                                        // For the castle, the show and hide tasks are re-posted at
                                        // 7000 and 11500 ms. With their 2000 ms fades, the avatars
                                        // are fully shown by 9000 ms and gone by 13500 ms.
                                        if (gid == 46) {
                                            RoomLayerFragment.this.handler.removeCallbacks(RoomLayerFragment.this.showCastleTask);
                                            RoomLayerFragment.this.handler.removeCallbacks(RoomLayerFragment.this.hideCastleTask);
                                            RoomLayerFragment.this.handler.postDelayed(RoomLayerFragment.this.showCastleTask, 7000);
                                            RoomLayerFragment.this.handler.postDelayed(RoomLayerFragment.this.hideCastleTask, 11500);
                                        }
                                    }
                                }
                            }
                        })).setUri(uri).build();
                        // Ids 48 and 50 play on giftNobleView and the rest on giftWebpView; both
                        // views are checked for a running animation before any new effect starts.
                        if (gid == 48 || gid == 50) {
                            RoomLayerFragment.this.giftNobleView.setController(controller1);
                        } else {
                            RoomLayerFragment.this.giftWebpView.setController(controller1);
                        }
                    }
                });
            }
            // Copies beyond the first are queued as separate entries, each played later as a count
            // of 1.
            if (giftNum > 1) {
                queueGiftEffects(giftId, giftNum - 1, avatar);
                return;
            }
            return;
        }
        queueGiftEffects(giftId, giftNum, avatar);
    }

    /**
     * Appends one entry per copy, so a count of 5 adds five entries and a count of 0 or less adds
     * none.
     */
    private void queueGiftEffects(int giftId, int giftNum, String avatar) {
        for (int i = 0; i < giftNum; i++) {
            GiftInfo info = new GiftInfo();
            info.setGiftId(giftId);
            info.setAppface(avatar);
            this.pendingEffectGifts.add(info);
        }
    }
    @Override
    public void onEvents(List<Event> events) {
        if (events == null || events.size() == 0) {
            this.pkLayout.setVisibility(View.GONE);
            this.eventLayout.setVisibility(View.GONE);
            return;
        }
        Iterator<Event> iterator = events.iterator();
        Event top = null;
        Event pk = null;
        while (iterator.hasNext()) {
            Event item = iterator.next();
            if (item.getPosition() == 1) {
                top = item;
            } else if (item.getPosition() == 2) {
                pk = item;
            }
            if (top != null && pk != null) {
                break;
            }
        }
        showEventTop(top);
        showEventPk(pk);
    }
    /**
     * A null event hides the panel. Otherwise it shows the icon and text and sets a click that
     * opens the event's link in BannerWebViewActivity under the hall_master_data extra.
     */
    private void showEventTop(Event top) {
        if (top != null) {
            this.eventLayout.setVisibility(0);
            Glide.with(this.activityRef.get().getApplicationContext()).load(top.getIcon()).placeholder(0).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(this.eventTopImg);
            this.eventText.setText(top.getFont());
            final String link = top.getLink();
            final String title = top.getTitle();
            this.eventLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(RoomLayerFragment.this.getActivity(), BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", link);
                    intent.putExtra("title", title);
                    RoomLayerFragment.this.startActivity(intent);
                }
            });
            return;
        }
        this.eventLayout.setVisibility(8);
    }
    /**
     * Tips show only when non-empty. Team names and scores appear only when the extend part has
     * both teams, red in the first slot and blue in the second; the click opens the link like the
     * top panel.
     */
    private void showEventPk(Event pk) {
        if (pk != null) {
            this.pkLayout.setVisibility(0);
            Glide.with(this.activityRef.get().getApplicationContext()).load(pk.getIcon()).placeholder(0).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(this.pkBg);
            if (!TextUtils.isEmpty(pk.getTips())) {
                this.pkTipsText.setText(pk.getTips());
                this.pkTipsText.setVisibility(View.VISIBLE);
            } else {
                this.pkTipsText.setVisibility(View.GONE);
            }
            if (!(pk.getExtend() == null || pk.getExtend().getTeamBlue() == null || pk.getExtend().getTeamRed() == null)) {
                this.pkContentLayout.setVisibility(View.VISIBLE);
                this.pkTeamTitle1.setText(pk.getExtend().getTeamRed().getTeamName());
                this.pkTeamTitle2.setText(pk.getExtend().getTeamBlue().getTeamName());
                this.pkTeamScore1.setText(String.valueOf(pk.getExtend().getTeamRed().getTeamNum()));
                this.pkTeamScore2.setText(String.valueOf(pk.getExtend().getTeamBlue().getTeamNum()));
            } else {
                this.pkContentLayout.setVisibility(View.GONE);
            }
            final String link = pk.getLink();
            final String title = pk.getTitle();
            this.pkLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(RoomLayerFragment.this.getActivity(), BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", link);
                    intent.putExtra("title", title);
                    RoomLayerFragment.this.startActivity(intent);
                }
            });
            return;
        }
        this.pkLayout.setVisibility(View.GONE);
    }
    @Override
    public void onEvent2(Event event) {
        if (event != null) {
            if (event.getPosition() == 1) {
                showEventTop(event);
            } else if (event.getPosition() == 2) {
                showEventPk(event);
            }
        }
    }

    @Override
    public void addRoomBox(final RoomBox box) {
        if (box != null) {
            this.giftBoxLayout.postDelayed(new Runnable() {
                public void run() {
                    RoomLayerFragment.this.giftBoxLayout.addBox(box, new GiftBoxLayout.BoxOpenListener() {
                        public void onOpen() {
                            HashMap<String, String> params = CommonUtils.getLoginParams();
                            params.put("roomid", RoomSession.getInstance().getRoomId());
                            params.put("chatRoomid", RoomSession.getInstance().getChatRoomId());
                            params.put("hashSign", box.getHashSign());
                            ApiClient.post(UrlConfig.buildApiUrl("/live/gift/treasurePrize"), new RequestParams(params), new JsonResponseHandler(RoomBoxResponse.class) {
                                public void onSuccess(HttpBaseResponse response) {
                                    if (response.getResult() == 1) {
                                        RoomBoxResponse res = (RoomBoxResponse) response;
                                        if (res.getData() != null) {
                                            int coin = res.getData().getCoin();


                                            RoomLayerFragment.this.boxWinCoin.setText("" + coin);
                                            RoomLayerFragment.this.boxWinLayout.setVisibility(0);
                                            // Removing the pending hide first restarts the
                                            // 3-second window when boxes are opened in quick
                                            // succession.
                                            RoomLayerFragment.this.boxWinLayout.removeCallbacks(RoomLayerFragment.this.hideBoxWinTask);
                                            RoomLayerFragment.this.boxWinLayout.postDelayed(RoomLayerFragment.this.hideBoxWinTask, 3000);
                                            // 开启宝箱后发送消息
                                            RoomLayerFragment.this.addChatMessage(MessageType.Normal, "" + SessionInfo.getInstance().getLevel(),
                                                	res.getData().getNickname(), res.getData().getAppface(),
                                                    res.getData().getLevel(), res.getData().getCostlevel(),
                                                    res.getData().getRcostlevel(), res.getData().getSex(),
                                                    res.getData().getMsg(), res.getData().getHonor(), res.getData().getMystery(),0);
                                        }
                                        return;
                                    }
                                    CommonUtils.showToast((Context) RoomLayerFragment.this.activityRef.get(), response.getMsg());
                                }
                            });
                        }
                    });
                }
            }, (long) (box.getCountDown() * 1000));
        }
    }
    @Override
    public void onBlockList(List<String> blockList) {
        if (blockList == null || blockList.size() <= 0) {
            this.masterRankMarquee.setVisibility(8);
            this.masterRankMarquee.stopFlipping();
            return;
        }
        this.masterRankMarquee.setVisibility(0);
        this.masterRankMarquee.setInfos(blockList);
    }
    @Override
    public void setDayGirlGod(String dayGirlGod) {
        onBlockList(TextUtils.isEmpty(dayGirlGod) ? null : Collections.singletonList(dayGirlGod));
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Shows the follow tip only while the follow button is still visible, and hides it again after
     * 60 s.
     */
    private void showFollowTipsDelayed() {
        if (this.followButton.getVisibility() == 0) {
            this.followTips.setVisibility(0);
            this.followTips.removeCallbacks(this.hideFollowTipsTask);
            this.followTips.postDelayed(this.hideFollowTipsTask, 60000);
        }
    }

    /**
     * Restarts a 180 s countdown whose finish shows the follow tip; the per-second ticks do
     * nothing.
     */
    private void startFollowTipsTimer() {
        if (this.followTipsTimer != null) {
            this.followTipsTimer.cancel();
            this.followTipsTimer = null;
        }
        if (this.followTipsTimer == null) {
            this.followTipsTimer = new CountDownTimer(180000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    RoomLayerFragment.this.showFollowTipsDelayed();
                }
            };
        }
        this.followTipsTimer.start();
    }

    /**
     * After 300 s it shows the share tip and stores the time as show_time, which onViewCreated
     * reads to skip the tip for a day. The timer is created once and restarted on later calls.
     */
    private void startShareTipsTimer() {
        if (this.shareTipsTimer == null) {
            this.shareTipsTimer = new CountDownTimer(300000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    RoomLayerFragment.this.shareTipsMenu.setVisibility(0);
                    RoomLayerFragment.this.preferenceUtil.put("show_time", String.valueOf(System.currentTimeMillis()));
                }
            };
        }
        this.shareTipsTimer.start();
    }

    /**
     * Must be called before the view is created; onViewCreated finishes the activity when no
     * presenter is set.
     */
    public void setRoomPresenter(RoomView roomView) {
        this.roomPresenter = roomView;
    }


    /**
     * Whole seconds come from integer division of the milliseconds; above one hour the hours are
     * shown too. For example 125000 ms gives 02:05 and 3725000 ms gives 01:02:05. Locale.US keeps
     * the digits ASCII.
     */
    private String formatDuration(long duration) {
        long seconds = duration / 1000;
        if (duration > 3600000) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }


    /**
     * Orders by sort descending, then score descending, with nulls last. For example, with equal
     * sort a score of 50 comes before 10, and the -10001 entry with sort -1 follows every entry
     * with a higher sort.
     */
    public class RoomUserComparator implements Comparator {
        public int compare(Object object1, Object object2) {
            return compareUsers((RoomUserInfo) object1, (RoomUserInfo) object2);
        }

        public int compareUsers(RoomUserInfo user1, RoomUserInfo user2) {
            if (user1 == null) {
                return 1;
            }
            if (user2 == null) {
                return -1;
            }
            int sort1 = user1.getSort();
            int sort2 = user2.getSort();
            if (sort1 < sort2) {
                return 1;
            }
            if (sort1 > sort2) {
                return -1;
            }
            int score1 = user1.getScore();
            int score2 = user2.getScore();
            if (score1 < score2) {
                return 1;
            }
            return score1 > score2 ? -1 : 0;
        }
    }

    /**
     * Drives the gift combo ring. Each run shows the remaining value, lowers it by 30 and re-posts
     * itself after 30 ms, so a max of 3000 counts down in about 100 steps, roughly 3 s. At zero or
     * below the ring is cleared, the combo bar hidden and the popup's selected gift reset.
     */
    class GiftProgressRunnable implements Runnable {
        /**
         * Reads the bar's max when constructed, so the instance must be built after
         * giftSendProgress is bound, as bindViews does.
         */
        private int remaining = RoomLayerFragment.this.giftSendProgress.getMax();

        GiftProgressRunnable() {
        }

        public void run() {
            if (this.remaining > 0) {
                RoomLayerFragment.this.giftSendProgress.setProgress(this.remaining);
                this.remaining -= 30;
                if (RoomLayerFragment.this.handler != null) {
                    RoomLayerFragment.this.handler.postDelayed(RoomLayerFragment.this.progressRunnable, 30);
                    return;
                }
                return;
            }
            if (RoomLayerFragment.this.handler != null) {
                RoomLayerFragment.this.handler.removeCallbacks(RoomLayerFragment.this.progressRunnable);
            }
            RoomLayerFragment.this.giftSendProgress.setProgress(0);
            RoomLayerFragment.this.giftConnLayout.setVisibility(View.INVISIBLE);
            RoomLayerFragment.this.giftPopup.setSelectedGift(null);
        }

        /**
         * Restarts the countdown from the given value without touching posts already queued.
         */
        public void setRemaining(int value) {
            this.remaining = value;
        }
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_layer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activityRef = new WeakReference<>(getActivity());
        if (roomPresenter == null) {
            this.activityRef.get().finish();
            return;
        }
        this.userComparator = new RoomUserComparator();
        // Sets the process-wide java.util.Arrays switch that selects the legacy merge sort, which
        // Collections.sort uses. It must be in place before the first sort of userList. The sorts
        // in setTopUsers, addUser and removeUser also swallow any exception, and then leave
        // the list in whatever order it reached.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        bindViews(view);
        sendFlowerButton.setVisibility(View.VISIBLE);
        roomPresenter.setMessageListener(this);
        this.preferenceUtil = SharedPrefs.getInstance(this.activityRef.get(), "file_settings");
        // Stored as a string; when missing, the empty default keeps showShareTips true.
        String timeStr = (String) this.preferenceUtil.get("show_time", "");
        if (!TextUtils.isEmpty(timeStr)) {
            this.lastShareTipsTime = Long.parseLong(timeStr);
            if (!"".equals(String.valueOf(this.lastShareTipsTime))) {
                this.showShareTips = (System.currentTimeMillis() - this.lastShareTipsTime) / 86400000 >= 1;
            }
        }
        if (this.showShareTips) {
            startShareTipsTimer();
        }
    }

    /**
     * Finds every overlay view and wires its listeners, then builds the gift banner controllers,
     * the flash animation controller and, in mode 1, the push-to-talk handling. It ends by loading
     * the wallet and creating the gift popup, which needs getView() and so must run once the view
     * exists.
     */
    private void bindViews(View view) {
        this.masterLayout = (RelativeLayout) view.findViewById(R.id.live_master_layout);
        this.touchLayout = (FrameLayout) view.findViewById(R.id.room_touch_layout);
        this.touchLayout.setOnClickListener(this);
        this.masterPhoto = (ImageView) view.findViewById(R.id.live_master_photo);
        this.masterNicknameText = (TextView) view.findViewById(R.id.live_master_nickname);
        this.onlineNumText = (TextView) view.findViewById(R.id.live_online_num);
        this.followButton = (ImageView) view.findViewById(R.id.livefollow);
        // Mode 2 has no follow button.
        if (roomPresenter != null && roomPresenter.getMode() == 2) {
            this.followButton.setVisibility(View.GONE);
        }
        this.masterRankMarquee = (UPMarqueeView) view.findViewById(R.id.live_top_master_rank);
        this.masterRankMarquee.setFlipInterval(10000);
        this.masterRankMarquee.setOnClickListener(this);
        this.followTips = (ImageView) view.findViewById(R.id.live_follow_master_tips);
        this.topLeftLayout = (LinearLayout) view.findViewById(R.id.live_top_left);
        this.topLayout = (LinearLayout) view.findViewById(R.id.live_top_layout);
        this.jqLayout = (LinearLayout) view.findViewById(R.id.live_jq_layout);
        this.jqNumberText = (TextView) view.findViewById(R.id.master_jqnumber);
        this.masterPhoto.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.jqLayout.setOnClickListener(this);
        this.userRecyclerView = (RecyclerView) view.findViewById(R.id.live_top_user_layout);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this.activityRef.get());
        // 0 is LinearLayoutManager.HORIZONTAL, so contributors scroll sideways.
        mLinearLayoutManager.setOrientation(0);
        this.userRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter holds userList itself, so its positions match the lookup in
        // userClickListener.
        this.userAdapter = new RoomUserAdapter(this.activityRef.get(), this.userList);
        //设置适配器
        this.userRecyclerView.setAdapter(this.userAdapter);
        this.userAdapter.setOnItemClickListener(this.userClickListener);
        this.bottomLayout = (RelativeLayout) view.findViewById(R.id.live_bottom_layout);
        this.msgInputLayout = (LinearLayout) view.findViewById(R.id.live_bottom_msg_input);
        this.switchCameraButton = (ImageView) view.findViewById(R.id.live_bottom_switch_camera);
        this.sendFlowerButton = (ImageView) view.findViewById(R.id.live_bottom_send_flower);
        this.voiceButton = (ImageView) view.findViewById(R.id.live_bottom_voice);
        this.exitButton = (ImageView) view.findViewById(R.id.live_bottom_exit);
        this.menuButton = (ImageView) view.findViewById(R.id.live_bottom_menu);
        this.beautyButton = (ImageView) view.findViewById(R.id.live_bottom_beauty);
        this.voiceInputButton = (Button) view.findViewById(R.id.live_bottom_voice_input);


        this.bottomLayout.setOnClickListener(this);
        this.msgInputLayout.setOnClickListener(this);
        this.switchCameraButton.setOnClickListener(this);
        this.sendFlowerButton.setOnClickListener(this);
        this.voiceButton.setOnClickListener(this);
        this.exitButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.beautyButton.setOnClickListener(this);

        this.shareTipsMenu = (RelativeLayout) view.findViewById(R.id.room_share_tips_menu);
        this.shareTipsClose = (RelativeLayout) view.findViewById(R.id.room_share_tips_close);
        this.shareTipsClose.setOnClickListener(this);

        this.giftConnLayout = (RelativeLayout) view.findViewById(R.id.gift_conn_progress_layout);
        this.giftSendProgress = (RoundProgressBar) view.findViewById(R.id.gift_send_progress);
        this.giftSendConnImg = (SimpleDraweeView) view.findViewById(R.id.gift_send_conn_img);
        this.giftConnNum = (TextView) view.findViewById(R.id.gift_conn_num);
        // progressRunnable is built only when the combo layout exists, after giftSendProgress
        // above.
        if (this.giftConnLayout != null) {
            this.progressRunnable = new GiftProgressRunnable();
        }

        this.winTipsText = (TextView) view.findViewById(R.id.live_win_tips);
        ListView msgListView = (ListView) view.findViewById(R.id.room_msg_list_view);
        if (this.msgListManager == null) {
            this.msgListManager = new RoomMessageList(this.activityRef, msgListView, this, this);
        }
        this.msgListManager.loadMessages();
        this.barrageLayout = (RoomBarrageLayout) view.findViewById(R.id.room_barrage_layout);
        this.roomInLayout = (LinearLayout) view.findViewById(R.id.room_in_layout);
        this.roomInLevelText = (TextView) view.findViewById(R.id.room_in_level);
        this.roomInNicknameText = (TextView) view.findViewById(R.id.room_in_nickname);
        this.roomInLayout.setVisibility(View.GONE);
        this.roomInLevelLayout = (RoomInLevelLayout) view.findViewById(R.id.room_in_level_layout);
        this.roomInRankLayout = (RoomInRankLayout) view.findViewById(R.id.room_in_rank_layout);
        this.giftFrameLayout1 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout1);
        this.giftFrameLayout2 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout2);
        this.giftFrameLayout3 = (GiftFrameLayout) view.findViewById(R.id.im_gift_layout3);
        this.giftFrameManager = new GiftControl(getActivity());
        this.giftFrameManager.setGiftLayouts(this.giftFrameLayout1, this.giftFrameLayout2, this.giftFrameLayout3);
        this.giftWinLayout1 = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout1);
        this.giftWinLayout1.setGiftBg(1);
        this.giftWinLayout2 = (GiftWinFrameLayout) view.findViewById(R.id.im_gift_win_layout2);
        this.giftWinLayout2.setGiftBg(2);
        this.giftWinManager = new GiftWinControl(getActivity());
        this.giftWinManager.setGiftLayouts(this.giftWinLayout1, this.giftWinLayout2);
        this.systemMsgLayout = (MarqueeFrameLayout) view.findViewById(R.id.room_system_msg_layout);
        this.systemMsgLayout.setOnClickListener(this);
        this.heartLayout = (RoomHeartLayout) view.findViewById(R.id.room_heart_layout);
        this.giftWebpView = (SimpleDraweeView) view.findViewById(R.id.room_gift_webp);
        this.giftNobleView = (SimpleDraweeView) view.findViewById(R.id.room_gift_noble);
        this.giftNumEffectLayout = (FrameLayout) view.findViewById(R.id.room_gift_num_effect);
        this.castlePhoto1 = (ImageView) view.findViewById(R.id.room_castle_photo1);
        this.castlePhoto2 = (ImageView) view.findViewById(R.id.room_castle_photo2);
        this.cardFlashView = (FlashView) view.findViewById(R.id.room_card_flashview);
        this.rideFlashView = (FlashView) view.findViewById(R.id.room_ride_flashview);



        // A card's end posts finishEffectTask, so the next queued WebP or card effect follows the
        // card; a ride's end starts the next queued ride.
        this.flashManager = new FlashAnimController(this.cardFlashView, this.rideFlashView, new FlashAnimController.AnimationCallback() {
            public void carAnimationPlayEnd() {
                if (RoomLayerFragment.this.handler != null) {
                    RoomLayerFragment.this.handler.post(RoomLayerFragment.this.finishEffectTask);
                }
            }

            public void rideAnimationPlayEnd() {
                RoomLayerFragment.this.playNextRideAnimation();
            }
        });
        // Started once here; onDestroy releases it.
        this.flashManager.startPlaying();
        this.eventLayout = (LinearLayout) view.findViewById(R.id.room_event_layout);
        this.eventTopImg = (ImageView) view.findViewById(R.id.room_event_top_img);
        this.eventText = (TextView) view.findViewById(R.id.room_event_text);
        this.pkLayout = (RelativeLayout) view.findViewById(R.id.live_pk_layout);
        this.pkBg = (ImageView) view.findViewById(R.id.live_pk_bg);
        this.pkContentLayout = (LinearLayout) view.findViewById(R.id.live_pk_content_layout);
        this.pkTeamTitle1 = (TextView) view.findViewById(R.id.live_pk_team_title1);
        this.pkTeamTitle2 = (TextView) view.findViewById(R.id.live_pk_team_title2);
        this.pkTeamScore1 = (TextView) view.findViewById(R.id.live_pk_team_score1);
        this.pkTeamScore2 = (TextView) view.findViewById(R.id.live_pk_team_score2);
        this.pkTipsText = (TextView) view.findViewById(R.id.live_pk_tips);
        this.giftBoxLayout = (GiftBoxLayout) view.findViewById(R.id.room_gift_box_layout);
        this.boxWinLayout = (FrameLayout) view.findViewById(R.id.room_box_win_layout);
        this.boxWinCoin = (TextView) view.findViewById(R.id.room_box_win_coin);
        // Voice input is wired only in mode 1. The voiceInput views are bound only here, and
        // setVoiceState, which uses them, is reached only from this touch path and the callbacks
        // it starts.
        if (roomPresenter == null || roomPresenter.getMode() == 1) {
            this.voiceInputLayout = (RelativeLayout) view.findViewById(R.id.live_voice_input_layout);
            this.voiceInputIcon = (ImageView) view.findViewById(R.id.live_voice_input_icon);
            this.voiceInputUnread = (ImageView) view.findViewById(R.id.live_voice_input_unread);
            this.voiceInputCancel = (ImageView) view.findViewById(R.id.live_voice_input_cancel);
            this.voiceInputButton.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // A press clears the previous text, requests the permissions and starts
                    // listening; while speechRecognizer is still null, startVoiceRecognition only
                    // resets the UI.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        RoomLayerFragment.this.touchDown = true;
                        RoomLayerFragment.this.requestVoicePermission();
                        RoomLayerFragment.this.startVoiceRecognition();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        RoomLayerFragment.this.touchDown = false;
                        RoomLayerFragment.this.stopVoiceRecognition(isOutsideTouch(v, event));
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        RoomLayerFragment.this.touchDown = false;
                        RoomLayerFragment.this.updateVoiceDragState(isOutsideTouch(v, event));
                    }
                    // Returning false leaves the Button's own press handling in place.
                    return false;
                }
            });
        } else {
            this.voiceInputButton.setVisibility(View.GONE);
        }
        this.firstRechargeLayout = (LinearLayout) view.findViewById(R.id.room_first_recharge_layout);
        this.firstRechargeIcon = (SimpleDraweeView) view.findViewById(R.id.room_first_recharge_icon);
        this.firstRechargeLayout.setOnClickListener(this);
        this.levelUpTipsLayout = (LinearLayout) view.findViewById(R.id.room_level_up_tips_layout);
        this.levelUpContentLayout = (LinearLayout) view.findViewById(R.id.room_level_up_tips_content_layout);
        this.levelUpPhoto = (ImageView) view.findViewById(R.id.room_level_up_tips_photo);
        this.levelUpTitle = (TextView) view.findViewById(R.id.room_level_up_tips_title);
        this.levelUpNicknameText = (TextView) view.findViewById(R.id.room_level_up_tips_nickname);
        this.levelUpContentText = (TextView) view.findViewById(R.id.room_level_up_tips_content);
        this.weekStarLayout = (LinearLayout) view.findViewById(R.id.room_week_star);
        this.weekStarGiftIcon = (ImageView) view.findViewById(R.id.room_week_star_gift_icon);
        this.weekStarText = (TextView) view.findViewById(R.id.room_week_star_text);
        this.weekStarLayout.setOnClickListener(this);
        this.rocketCountDownLayout = (LinearLayout) view.findViewById(R.id.room_rocket_count_down_layout);
        this.rocketCountDownText = (TextView) view.findViewById(R.id.room_rocket_count_down_text);
        this.watermarkText = (TextView) view.findViewById(R.id.live_watermark);

        loadWallet();
        initGiftPopup();

    }
    /**
     * Outside means left or right of the view's screen bounds, or more than 40 px above its top;
     * anywhere below the view counts as inside. For a view at (100, 1800) and 200 px wide, raw X
     * 350 or raw Y 1750 is outside, and raw Y 1770 is inside.
     */
    private static boolean isOutsideTouch(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (event.getRawX() < ((float) location[0]) || event.getRawX() > ((float) (location[0] + view.getWidth())) || event.getRawY() < ((float) (location[1] - 40))) {
            return true;
        }
        return false;
    }

    /**
     * Creates the gift popup once, anchored to the master layout. On dismiss it restores the
     * bottom bar and, outside mode 2, starts the combo countdown for the selected gift and count.
     */
    private void initGiftPopup() {
        if (this.giftPopup == null) {
            this.giftPopup = new GiftDialog(this.activityRef.get(), getView().findViewById(R.id.live_master_layout));
            this.giftPopup.setCallback(roomPresenter);
            this.giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    RoomLayerFragment.this.roomPresenter.setLoading(true);
                    RoomLayerFragment.this.slideInView(RoomLayerFragment.this.bottomLayout);
                    if (RoomLayerFragment.this.roomPresenter.getMode() != 2 && RoomLayerFragment.this.giftPopup.getSelectedGift() != null) {
                        RoomLayerFragment.this.showGiftSendProgress(RoomLayerFragment.this.giftPopup.getSelectedGift(), RoomLayerFragment.this.giftPopup.getGiftNum());
                    }
                }
            });
        }
    }

    /**
     * Text comes from SpeechResultParser and the key from the result's sn field. A repeated sn
     * replaces its text but keeps its place, and if the JSON does not parse, the text is stored
     * under the null key.
     */
    private void saveRecognizerResult(RecognizerResult recognizerResult) {
        String text = SpeechResultParser.parseSpeechResult(recognizerResult.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.voiceResults.put(sn, text);
    }

    /**
     * Runs once, right after the recognizer is created in AsyncInit. It asks for cloud zh_cn
     * Mandarin recognition with JSON results, sets vad_bos to 6000 and vad_eos to 10000, and saves
     * the audio as WAV at msc/room_iat.wav in the app cache.
     */
    public void configureRecognizer() {
        speechRecognizer.setParameter("params", null);
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("result_type", "json");
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("accent", "mandarin");
        speechRecognizer.setParameter("vad_bos", "6000");
        speechRecognizer.setParameter("vad_eos", "10000");
        speechRecognizer.setParameter("asr_ptt", "1");
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("asr_audio_path", activityRef.get().getCacheDir()+ "/msc/room_iat.wav");
    }

    /**
     * Shows the error code in a toast when initialization returns anything but 0.
     */
    private InitListener speechInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                CommonUtils.showToast(activityRef.get() , "初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Asks for storage and microphone access with request code 100; AsyncInit builds the
     * recognizer on success. It also clears the previous press's text and send flag, so each press
     * starts with empty results.
     */
    private void requestVoicePermission() {
        new AndPermissionCheck(new AsyncInit()).checkPermission(getActivity(), 100, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        this.pendingVoiceSend = false;
        this.voiceResults.clear();
    }

    /**
     * Creates and configures the recognizer only the first time permission is granted; denial
     * opens the settings dialog and resets the voice UI.
     */
    private class AsyncInit implements AndPermissionCheck.AndPermissionCheckListener {
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (speechRecognizer == null) {
                speechRecognizer = SpeechRecognizer.createRecognizer(activityRef.get(), speechInitListener);
                configureRecognizer();
            }
        }

        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(getActivity(), requestCode).show();
            setVoiceState(0);
        }
    }

    /**
     * Starts listening only while the finger is still down. A non-zero return from startListening
     * is shown as a toast and resets the UI. A return of 0 sets voiceStarted, shows the recording
     * state, which mutes the floating player, and swaps the button background.
     */
    private void startVoiceRecognition() {
        if (this.speechRecognizer == null) {
            setVoiceState(0);
            return;
        }
        this.slideCancelState = false;
        if (this.touchDown) {
            int ret = this.speechRecognizer.startListening(this.recognizerListener);
            if (ret != 0) {
                CommonUtils.showToast(this.activityRef.get(), "听写失败,错误码：" + ret);
                setVoiceState(0);
                return;
            }
            this.voiceStarted = true;
            setVoiceState(1);
            this.voiceInputButton.setBackgroundResource(R.drawable.room_voice_click);
        }
    }

    /**
     * The UI is reset first in both cases. Cancel drops the recording; otherwise stopListening
     * lets the final result arrive, and pendingVoiceSend tells onResult to send it.
     */
    private void stopVoiceRecognition(boolean cancel) {
        if (this.speechRecognizer == null) {
            setVoiceState(0);
            return;
        }
        setVoiceState(0);
        if (cancel) {
            this.speechRecognizer.cancel();
        } else {
            this.speechRecognizer.stopListening();
            this.pendingVoiceSend = true;
        }
        this.voiceStarted = false;
    }

    /**
     * Switches between recording and the cancel hint only when the finger crosses the boundary
     * during an active recording, so repeated moves on one side change nothing.
     */
    private void updateVoiceDragState(boolean cursor) {
        if (this.speechRecognizer == null) {
            setVoiceState(0);
        } else if (this.voiceStarted && this.slideCancelState != cursor) {
            this.slideCancelState = cursor;
            if (cursor) {
                setVoiceState(3);
            } else {
                setVoiceState(1);
            }
        }
    }

    /**
     * State 0 hides the overlay, restores the button and unmutes the floating player; 1 shows the
     * microphone and mutes it; 2 shows the unread icon; 3 shows the cancel icon. States 2 and 3
     * leave the mute as it was, so the player stays muted until state 0.
     */
    private void setVoiceState(int state) {
        if (state == 0) {
            this.voiceInputLayout.setVisibility(View.GONE);
            this.voiceInputButton.setBackgroundResource(R.drawable.room_voice_normal);
            KSYFloatingPlayer.getInstance().setMuted(false);
        } else if (state == 1) {
            this.voiceInputLayout.setVisibility(View.VISIBLE);
            this.voiceInputIcon.setVisibility(View.VISIBLE);
            this.voiceInputUnread.setVisibility(View.GONE);
            this.voiceInputCancel.setVisibility(View.GONE);
            KSYFloatingPlayer.getInstance().setMuted(true);
        } else if (state == 2) {
            this.voiceInputLayout.setVisibility(View.VISIBLE);
            this.voiceInputIcon.setVisibility(View.GONE);
            this.voiceInputUnread.setVisibility(View.VISIBLE);
            this.voiceInputCancel.setVisibility(View.GONE);
        } else if (state == 3) {
            this.voiceInputLayout.setVisibility(View.VISIBLE);
            this.voiceInputIcon.setVisibility(View.GONE);
            this.voiceInputUnread.setVisibility(View.GONE);
            this.voiceInputCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * End of speech and any error reset the voice UI; results are collected as they arrive.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {

        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            RoomLayerFragment.this.setVoiceState(0);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            RoomLayerFragment.this.saveRecognizerResult(recognizerResult);
            if (isLast && RoomLayerFragment.this.pendingVoiceSend) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String sn : RoomLayerFragment.this.voiceResults.keySet()) {
                    stringBuffer.append((String) RoomLayerFragment.this.voiceResults.get(sn));
                }
                if (!TextUtils.isEmpty(stringBuffer.toString())) {

                    RoomLayerFragment.this.roomPresenter.showTip(0, stringBuffer.toString() );
                    RoomLayerFragment.this.pendingVoiceSend = false;
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            setVoiceState(0);
        }

        @Override
        public void onEvent(int eventType, int i, int i2, Bundle bundle) {

        }
    };


    @Override
    public void onClick(TextView view, String clickString) {
        String uid = (String) view.getTag(R.id.room_msg_tag_uid);
        int mystery = ((Integer) view.getTag(R.id.room_msg_tag_mystery)).intValue();
        if (uid == null) {
            return;
        }
        if (uid.equals("unit_share")) {
            this.shareTipsMenu.setVisibility(View.GONE);
            if (this.menuPopup != null && this.menuPopup.isShowing()) {
                this.menuPopup.dismiss();
            }
            if (this.sharePopup == null) {
                this.sharePopup = new RoomSharePopup(this.activityRef.get(), this.roomPresenter);
            }
            this.sharePopup.showAt(this.menuButton);
            return;
        }
        RoomUserInfo user = findUser(uid);
        if (user != null) {
            showUserInfoDialog(uid, user.getNickname(), mystery);
        } else {
            showUserInfoDialog(uid, "", mystery);
        }
    }

    /**
     * Builds a new dialog on every call, dismissing an open one first, so only one user dialog
     * shows at a time; its actions go to the presenter.
     */
    private void showUserInfoDialog(String uid, String nickname, int mystery) {
        if (this.userInfoDialog != null) {
            if (this.userInfoDialog.isShowing()) {
                this.userInfoDialog.dismiss();
            }
            this.userInfoDialog = null;
        }
        this.userInfoDialog = new UserTipsDialog(this.activityRef.get());
        this.userInfoDialog.setCancelable(true);
        this.userInfoDialog.setCanceledOnTouchOutside(true);
        this.userInfoDialog.setListener(this.roomPresenter);
        this.userInfoDialog.setUser(uid, nickname, mystery);
        this.userInfoDialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_touch_layout:
                onRefresh();
                this.roomPresenter.showKeyboard();
                break;
            case R.id.room_system_msg_layout:
                // The marquee keeps the room id of its current message. A tap fetches that room
                // only when the id is non-empty, names another room, and no fetch is already
                // running.
                String message = this.systemMsgLayout.getRoomid();
                if (!TextUtils.isEmpty(message) && !message.equals(RoomSession.getInstance().getRoomId()) && !this.fetchingRoomInfo) {
                    this.fetchingRoomInfo = true;
                    fetchChatRoomUserInfo(message);
                    return;
                }
                return;

            case R.id.room_first_recharge_layout:
                Intent intent = new Intent(this.activityRef.get(), RechargeActivity.class);
                this.activityRef.get().startActivity(intent);
                break;
            case R.id.room_share_tips_close:
                if (this.shareTipsTimer != null) {
                    this.shareTipsTimer.cancel();
                    this.shareTipsTimer = null;
                }
                this.shareTipsMenu.setVisibility(View.GONE);
                break;
            case R.id.live_bottom_exit:
                this.roomPresenter.showSettings();
                break;
            // The popup is built once. Its listener captures the view v from that first click, and
            // onShare anchors the share popup to it.
            case R.id.live_bottom_menu:
                if (this.menuPopup == null) {
                    this.menuPopup = new RoomMenuPopup(this.activityRef.get(), this.roomPresenter, new RoomMenuPopup.RoomMenuListener() {
                        public void onFloatingWindow() {
                            RoomLayerFragment.this.menuPopup.dismiss();
                            // In onFloatingWindow, overlay permission is checked first. On success
                            // the current chat messages replace those held in RoomSession before
                            // roomPresenter.showRanking() is called.
                            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    RoomSession.getInstance().clearRoomMessages();
                                    RoomSession.getInstance().getRoomMessages().addAll(RoomLayerFragment.this.msgListManager.getMessages());
                                    RoomLayerFragment.this.roomPresenter.showRanking();
                                }

                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog((Context) RoomLayerFragment.this.activityRef.get()).setTitle("友好提醒").setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能").setPositiveButton("好，去设置").show();
                                }
                            }).checkSystemAlertWindowPermission((Context) RoomLayerFragment.this.activityRef.get(), 100);
                        }

                        public void onDanmuToggle() {
                            RoomLayerFragment.this.menuPopup.dismiss();
                            // The toast and visibility follow the state before the toggle, so a
                            // barrage layout that was shown is hidden and the reverse.
                            if (RoomLayerFragment.this.danmuEnabled) {
                                CommonUtils.showToast((Context) RoomLayerFragment.this.activityRef.get(), "关闭弹幕");
                                RoomLayerFragment.this.barrageLayout.setVisibility(View.INVISIBLE);
                            } else {
                                CommonUtils.showToast((Context) RoomLayerFragment.this.activityRef.get(), "打开弹幕");
                                RoomLayerFragment.this.barrageLayout.setVisibility(View.VISIBLE);
                            }
                            // The flag flips after the visibility change, and it affects only
                            // barrages added later in addChatMessage.
                            RoomLayerFragment.this.danmuEnabled = !RoomLayerFragment.this.danmuEnabled;
                        }

                        public void onShare() {
                            RoomLayerFragment.this.shareTipsMenu.setVisibility(View.GONE);
                            RoomLayerFragment.this.menuPopup.dismiss();
                            if (RoomLayerFragment.this.sharePopup == null) {
                                RoomLayerFragment.this.sharePopup = new RoomSharePopup((Context) RoomLayerFragment.this.activityRef.get(), RoomLayerFragment.this.roomPresenter);
                            }
                            RoomLayerFragment.this.sharePopup.showAt(v);
                        }

                        public void onRoomInfo() {
                            RoomLayerFragment.this.menuPopup.dismiss();
                            if (RoomLayerFragment.this.roomPresenter.isPlaying()) {
                                RoomLayerFragment.this.showRoomInfoDialog();
                            } else {
                                CommonUtils.showToast((Context) RoomLayerFragment.this.activityRef.get(), "聊天未连接，请等待重连");
                            }
                        }

                        public void onStopLive() {
                            RoomLayerFragment.this.menuPopup.dismiss();
                            RoomLayerFragment.this.roomPresenter.stopLive();
                        }
                    });
                }
                // The current danmu, mute and orientation states are passed on every show, so the
                // reused popup reflects them.
                this.menuPopup.show(v, this.danmuEnabled, this.menuOptionState, this.roomPresenter.isLandscape());
                break;
            case R.id.live_bottom_send_flower:
                // Same set-up as initGiftPopup, used when the popup does not exist yet.
                if (this.giftPopup == null) {
                    this.giftPopup = new GiftDialog(this.activityRef.get(), getView().findViewById(R.id.live_master_layout));
                    this.giftPopup.setCallback(this.roomPresenter);
                    this.giftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            RoomLayerFragment.this.roomPresenter.setLoading(true);
                            RoomLayerFragment.this.slideInView(RoomLayerFragment.this.bottomLayout);
                            if (RoomLayerFragment.this.roomPresenter.getMode() != 2 && RoomLayerFragment.this.giftPopup.getSelectedGift() != null) {
                                RoomLayerFragment.this.showGiftSendProgress(RoomLayerFragment.this.giftPopup.getSelectedGift(), RoomLayerFragment.this.giftPopup.getGiftNum());
                            }
                        }
                    });
                }
                // The gift popup opens only while the presenter reports playing. It starts with no
                // gift selected, reloads the coin balance, slides the bottom bar out and stops any
                // running combo countdown.
                if (this.roomPresenter.isPlaying()) {
                    this.giftPopup.setSelectedGift(null);
                    this.giftPopup.loadCoin();
                    slideOutView(this.bottomLayout);
                    this.giftPopup.showAtLocation((View) getView().findViewById(R.id.live_master_layout), Gravity.BOTTOM, 0, 0);
                    if (this.handler != null) {
                        this.handler.removeCallbacks(this.progressRunnable);
                    }
                    this.giftSendProgress.setProgress(0);
                    this.giftConnLayout.setVisibility(View.INVISIBLE);
                    break;
                }
                CommonUtils.showToast(this.activityRef.get(), "聊天未连接，请等待重连");
                return;
            case R.id.live_bottom_switch_camera:
                this.roomPresenter.startLive();
                break;
            case R.id.live_bottom_beauty:
                this.roomPresenter.showView(true,getView().findViewById(R.id.live_master_layout));
                break;
            case R.id.live_bottom_voice:
                // The music dialog is built once; 80 is Gravity.BOTTOM, and its dismissal slides
                // the bottom bar back in.
                if (this.voiceDialog == null) {
                    this.voiceDialog = new LiveMusicDialog(this.activityRef.get());
                    this.voiceDialog.setCanceledOnTouchOutside(true);
                    Window window = this.voiceDialog.getWindow();
                    if (window != null) {
                        window.setGravity(80);
                    }
                    this.voiceDialog.setCancelable(true);
                    this.voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            RoomLayerFragment.this.slideInView(RoomLayerFragment.this.bottomLayout);
                        }
                    });
                }
                this.voiceDialog.show();
                slideOutView(this.bottomLayout);
                break;
            case R.id.live_bottom_msg_input:
                // The chat input popup is built once and shown only when not already showing.
                if (this.messageInputWindow == null) {
                    this.messageInputWindow = new ChatInputPopup(this.activityRef.get(), this.roomPresenter,this.activityRef);
                }
                if (!this.messageInputWindow.isShowing()) {
                    this.messageInputWindow.showAtLocation((View) getView().findViewById(R.id.live_master_layout), Gravity.BOTTOM,0, 0);
                    return;
                }
                return;
            case R.id.live_master_photo:
                // Passes the current room id as the uid, with the room's nickname and mystery 0.
                showUserInfoDialog(RoomSession.getInstance().getRoomId(), RoomSession.getInstance().getNickname(), 0);
                return;
            case R.id.livefollow:
                followMaster();
                return;
            case R.id.live_jq_layout:
                Intent jqintent = new Intent(this.activityRef.get(), UserGoldCouponActivity.class);

                jqintent.putExtra("roomid", RoomSession.getInstance().getRoomId());
                startActivity(jqintent);
                return;
            case R.id.room_week_star:
                // The link set by onWeekStar is kept as the layout's tag; with no link the tap
                // does nothing.
                String link = (String) this.weekStarLayout.getTag();
                if (!TextUtils.isEmpty(link)) {
                    Intent intent1 = new Intent(getActivity(), BannerWebViewActivity.class);
                    intent1.putExtra("hall_master_data", link);
                    intent1.putExtra("title", "恋爱周星榜");
                    startActivity(intent1);
                    return;
                }
                return;
            case R.id.live_top_master_rank:
                Intent intent2 = new Intent(this.activityRef.get(), NewRankingListActivity.class);
                intent2.putExtra("page",  "rank_rcost_day");
                startActivity(intent2);
                return;
            default:
                return;
        }
    }


    /**
     * Looks up another room by id. On result 1 with data it maps the reply into HallMasterData,
     * clears this room's overlay state with onReconnect, and hands the data to the presenter.
     * Success and failure both clear fetchingRoomInfo.
     */
    private void fetchChatRoomUserInfo(String roomid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", roomid);
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            public void onSuccess(HttpBaseResponse response) {
                RoomLayerFragment.this.fetchingRoomInfo = false;
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse res = (ChatRoomUserInfoResponse) response;
                    if (res.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo user = res.getData();
                        HallMasterData data = new HallMasterData();
                        data.setRoomid(user.getRoomid());
                        data.setNumid(user.getNumid());
                        data.setAppface(user.getMasterIcon());
                        data.setNickname(user.getMasterName());
                        data.setRoomname(user.getRoomname());
                        data.setChatRoomid(user.getChatRoomid());
                        data.setPull_stream(user.getPushStream());
                        data.setRoombg(user.getRoombg());

                        RoomLayerFragment.this.onReconnect();
                        RoomLayerFragment.this.roomPresenter.showHallMaster(data);
                    }
                }
            }

            public void onFailure(Throwable error) {
                RoomLayerFragment.this.fetchingRoomInfo = false;
            }
        });
    }
    @Override
    public void onReconnect() {
        this.giftConnLayout.setVisibility(View.INVISIBLE);
        clearUserList();
        this.pendingEffectGifts.clear();
        this.pendingGiftQueue.clear();
        this.pendingRideGifts.clear();
        this.msgListManager.clearMessages();
    }
    @Override
    public void onLevelUp(RoomLevelUpTips levelUpTips) {
        if (levelUpTips.getType().equals("cost")) {
            this.handler.removeCallbacks(this.hideLevelUpTask);
            this.levelUpTipsLayout.setVisibility(View.VISIBLE);
            this.levelUpTitle.setText("能量等级升级");
            this.levelUpContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_boy);
            this.levelUpNicknameText.setText(levelUpTips.getNickname());
            this.levelUpContentText.setText(new StringBuilder("能量等级升级至").append(levelUpTips.getLevel()).append("级").toString());
            CommonUtils.loadImage(this.activityRef.get(), levelUpTips.getAppface(), R.drawable.default_newblogfaceico, this.levelUpPhoto);
            this.handler.postDelayed(this.hideLevelUpTask, 5000);
        } else if (levelUpTips.getType().equals("rcost")) {
            this.handler.removeCallbacks(this.hideLevelUpTask);
            this.levelUpTipsLayout.setVisibility(View.VISIBLE);
            this.levelUpTitle.setText("魅力等级升级");
            this.levelUpContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_girl);
            this.levelUpNicknameText.setText(levelUpTips.getNickname());
            this.levelUpContentText.setText(new StringBuilder("魅力等级升级至").append(levelUpTips.getLevel()).append("级").toString());
            CommonUtils.loadImage(this.activityRef.get(), levelUpTips.getAppface(), R.drawable.default_newblogfaceico, this.levelUpPhoto);
            this.handler.postDelayed(this.hideLevelUpTask, 5000);
        }
    }

    @Override
    public void onConnectState(boolean connected) {
        if (connected) {
            if (this.firstRechargeLayout.getVisibility() == 8) {
                this.firstRechargeLayout.setVisibility(0);
                com.facebook.drawee.controller.AbstractDraweeController controller2 = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)).setUri(Uri.parse("res://" + this.activityRef.get().getPackageName() + "/2130839091")).setOldController(this.firstRechargeIcon.getController())).build();
                this.firstRechargeIcon.setController(controller2);
                return;
            }
            return;
        }else {
            if (this.firstRechargeLayout.getVisibility() == 0) {
                this.firstRechargeLayout.setVisibility(8);
                com.facebook.drawee.interfaces.DraweeController controller3 = this.firstRechargeIcon.getController();
                if (controller3 != null) {
                    Animatable animatable = controller3.getAnimatable();
                    if (animatable != null && animatable.isRunning()) {
                        animatable.stop();
                    }
                }
            }
            return;
        }
    }

    @Override
    public void onWeekStar(WeekStar weekStar) {
        if (weekStar != null && weekStar.getGiftUrl() != null && weekStar.getUrl() != null) {
            if (this.weekStarLayout.getVisibility() != 0) {
                this.weekStarLayout.setVisibility(View.VISIBLE);
            }
            Glide.with(this.activityRef.get().getApplicationContext()).load(weekStar.getGiftUrl()).placeholder(R.drawable.im_gift_default_icon).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(this.weekStarGiftIcon);
            this.weekStarText.setText(weekStar.getMsg());
            this.weekStarLayout.setTag(weekStar.getUrl());
            return;
        }
        this.weekStarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUserChanged(int coin, int honor) {
        if (this.giftPopup != null && this.giftPopup.isShowing()) {
            this.giftPopup.setScoreNum(honor);
            this.giftPopup.setGoldNum(coin);
        }
    }

    @Override
    public void setRocketExpire(int countDown) {
        if (this.rocketCountDownTimer != null) {
            this.rocketCountDownTimer.cancel();
            this.rocketCountDownTimer = null;
        }
        if (countDown <= 0) {
            this.rocketCountDownLayout.setVisibility(View.GONE);
            return;
        }
        this.rocketCountDownLayout.setVisibility(View.VISIBLE);
        this.rocketCountDownText.setText(formatDuration((long) (countDown * 1000)));
        this.rocketCountDownTimer = new CountDownTimer((long) (countDown * 1000), 1000) {
            public void onTick(long millisUntilFinished) {
                RoomLayerFragment.this.rocketCountDownText.setText(RoomLayerFragment.this.formatDuration(millisUntilFinished));
            }

            public void onFinish() {
                RoomLayerFragment.this.rocketCountDownLayout.setVisibility(View.GONE);
            }
        };
        this.rocketCountDownTimer.start();
    }

    @Override
    public void onKickOut(String kick) {
        this.watermarkText.setText("恋爱学社：" + kick);
        this.watermarkText.setVisibility(0);
    }

    @Override
    public void onMicUpdate(String nickname, int coin, int rank) {
        String tips = String.format(getString(R.string.live_win_tips), new Object[]{nickname, "<font color='#ff5676'>" + coin + "</font>", "<font color='#ff5676'>" + rank + "</font>"});
        this.winTipsText.setText(Html.fromHtml(tips));
        this.winTipsText.setVisibility(0);
        this.winTipsText.removeCallbacks(this.hideWinTipsTask);
        this.winTipsText.postDelayed(this.hideWinTipsTask, 3000);
    }

    @Override
    public void showEnterEffect(String uid, int level, int costLevel, String nickname, String msg, int fetchState, String openInLink, int openInHonor, String openInTitle, String openInTitleString, int play_id, int noticeState, String openInTitle2) {
        if (!uid.equals(RoomSession.getInstance().getRoomId())) {
            if (TextUtils.isEmpty(openInLink)) {
                if (TextUtils.isEmpty(openInTitle)) {
                    if (TextUtils.isEmpty(msg)) {
                        if (this.roomInLevelLayout.getVisibility() == View.VISIBLE || this.roomInRankLayout.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        this.roomInLevelText.setVisibility(View.GONE);
                        this.roomInLayout.setVisibility(View.VISIBLE);
                        this.roomInNicknameText.setText(nickname);
                        this.roomInLayout.removeCallbacks(this.hideRoomInTask);
                        this.roomInLayout.postDelayed(this.hideRoomInTask, 3000);
                    } else {
                        this.roomInLevelLayout.show(level, costLevel, nickname, msg);
                        this.roomInLayout.removeCallbacks(this.hideRoomInTask);
                        this.roomInLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    this.roomInRankLayout.addRank(1, uid, fetchState, openInLink, nickname, openInHonor, openInTitle, openInTitleString);
                    this.roomInLayout.removeCallbacks(this.hideRoomInTask);
                    this.roomInLayout.setVisibility(View.INVISIBLE);
                    this.roomInLevelLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                this.roomInRankLayout.addRank(0, uid, fetchState, openInLink, nickname, openInHonor, openInTitle, openInTitleString);
                this.roomInLayout.removeCallbacks(this.hideRoomInTask);
                this.roomInLayout.setVisibility(View.INVISIBLE);
                this.roomInLevelLayout.setVisibility(View.INVISIBLE);
            }
            String openOutTitle = openInTitle2;
            if (play_id > 0 && (noticeState == 1 || uid.equals("" + SessionInfo.getInstance().getLevel()))) {
                enqueueRideAnimation(play_id);
                if (!TextUtils.isEmpty(openOutTitle)) {
                    RoomHonor roomHonor = null;
                    if (!TextUtils.isEmpty(openInTitleString)) {
                        try {
                            // Bad honor JSON leaves roomHonor null, and addHonorMessage then drops
                            // the line.
                            roomHonor = (RoomHonor) new Gson().fromJson(openInTitleString, RoomHonor.class);
                        } catch (JsonSyntaxException e) {
                        }
                    }
                    addHonorMessage(MessageType.SystemNoble, uid, nickname, openOutTitle, roomHonor);
                }
            }
        }
    }

    @Override
    public void addRichMessage(String roomid, List<RichMessage> richList) {
        MarqueeMessage msg = new MarqueeMessage();
        msg.setRichText(richList);
        msg.setRoomid(roomid);
        this.systemMsgLayout.enqueue(msg);
    }

    @Override
    public void onRichMessage(final int type, final List<RichMessage> richList, final String avatar, final String giftId, final String uid) {
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    RoomLayerFragment.this.giftWinManager.addGift(new GiftWinMessage(type, "" + giftId, "", UrlConfig.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId).intValue()), avatar, Long.valueOf(System.currentTimeMillis()), uid, richList));
                }
            });
        }
    }
    @Override
    public void onResume() {
        if (this.msgListManager != null) {
            this.msgListManager.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (this.msgListManager != null) {
            this.msgListManager.onPause();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        RingtonePlayer.getInstance().stop();
        RingtonePlayer.getInstance().release();
        if (this.roomInLevelLayout != null) {
            this.roomInLevelLayout.cancelHide();
        }
        if (this.roomInRankLayout != null) {
            this.roomInRankLayout.cancelHide();
        }

        if (this.giftSurfaceView != null && this.giftSurfaceView.getHolder() != null) {
            this.giftSurfaceView.getHolder().getSurface().release();
        }
        if (this.firstRechargeIcon != null && this.firstRechargeIcon.getVisibility() == View.VISIBLE) {
            com.facebook.drawee.interfaces.DraweeController controller = this.firstRechargeIcon.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    animatable.stop();
                }
            }
        }
        if (this.msgListManager != null) {
            this.msgListManager.stopPolling();
        }

        if (this.flashManager != null) {
            this.flashManager.release();
        }
        if (this.systemMsgLayout != null) {
            this.systemMsgLayout.reset();
        }
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.finishEffectTask);
            this.handler.removeCallbacks(this.playNextGiftTask);
            this.handler.removeCallbacks(this.refreshUserListTask);
            this.handler.removeCallbacks(this.hideLevelUpTask);
            this.handler.removeCallbacks(this.showCastleTask);
            this.handler.removeCallbacks(this.hideCastleTask);
            if (this.progressRunnable != null) {
                this.handler.removeCallbacks(this.progressRunnable);
            }
            this.handler = null;
        }
        if (this.giftFrameManager != null) {
            this.giftFrameManager.release();
        }
        if (this.giftWinManager != null) {
            this.giftWinManager.release();
        }
        if (this.followTipsTimer != null) {
            this.followTipsTimer.cancel();
            this.followTipsTimer = null;
        }
        if (this.shareTipsTimer != null) {
            this.shareTipsTimer.cancel();
            this.shareTipsTimer = null;
        }
        if (this.rocketCountDownTimer != null) {
            this.rocketCountDownTimer.cancel();
            this.rocketCountDownTimer = null;
        }

        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }




    /**
     * A result other than 1 shows the server's message in a toast instead.
     */
    private void followMaster() {
        // The room id is sent as both follow_uid and roomid. Success runs setFollow(1), which
        // hides the follow button.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("follow_uid", RoomSession.getInstance().getRoomId());
        params.put("roomid", RoomSession.getInstance().getRoomId());
        ApiClient.post(UrlConfig.buildApiUrl("/live/fans/follow"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtils.showToast((Context) RoomLayerFragment.this.activityRef.get(), RoomLayerFragment.this.getString(R.string.follow_success));
                    RoomLayerFragment.this.setFollow(1);
                    return;
                }
                CommonUtils.showToast((Context) RoomLayerFragment.this.activityRef.get(), response.getMsg());
            }
        });
    }

    /**
     * Builds a new dialog each time, placed at the bottom and closable by back or an outside tap.
     */
    private void showRoomInfoDialog() {
        RoomInfoDialog roomInfoDialog = new RoomInfoDialog(activityRef.get() , false);
        roomInfoDialog.setRoomId(RoomSession.getInstance().getRoomId());
        roomInfoDialog.getWindow().setGravity(Gravity.BOTTOM);
        roomInfoDialog.setCancelable(true);
        roomInfoDialog.setCanceledOnTouchOutside(true);
        roomInfoDialog.show();
    }

    /**
     * Hands the asset name to flashManager's card queue, only once cardFlashView has been bound.
     */
    private void playCardAnimation(String asset) {
        if (this.cardFlashView != null) {
            this.flashManager.queueCarAnim(asset);
        }
    }

    /**
     * Hands the asset name to flashManager's ride queue, only once rideFlashView has been bound.
     */
    private void playRideAnimation(String asset) {
        if (this.rideFlashView != null) {
            this.flashManager.queueRideAnim(asset);
        }
    }

    /**
     * When rideFlashView.a() returns true the type is queued for playNextRideAnimation; otherwise
     * its name is looked up in NameTable and played, and an empty name is skipped.
     */
    private void enqueueRideAnimation(int rideType) {
        if (this.rideFlashView != null) {
            AppLogger.getInstance().debug("sym", "mRideView.isPlaying():" + this.rideFlashView.a());
            if (this.rideFlashView.a()) {
                this.pendingRideGifts.add(Integer.valueOf(rideType));
                return;
            }
            String name = NameTable.getName(rideType);
            if (!TextUtils.isEmpty(name)) {
                playRideAnimation(name);
            }
        }
    }

    /**
     * Takes queued types in order, recursing past any without a name, until one is played or the
     * queue is empty; recursion depth equals the number of nameless types in a row.
     */
    private void playNextRideAnimation() {
        if (this.pendingRideGifts.size() != 0) {
            int rideType = ((Integer) this.pendingRideGifts.pollFirst()).intValue();
            String name = NameTable.getName(rideType);
            if (TextUtils.isEmpty(name)) {
                playNextRideAnimation();
            } else {
                playRideAnimation(name);
            }
        }
    }

    /**
     * With no gift or a count of 0 or less, the bar is hidden only when its progress is already 0,
     * so a running countdown is left alone. Otherwise the gift image and count, such as x10, are
     * shown and the countdown restarts from the max. Tapping the bar resends the gift and restarts
     * the countdown again.
     */
    private void showGiftSendProgress(GetGiftListResponse.Gift selectedGift, int giftNum) {
        if (selectedGift == null || giftNum <= 0) {
            if (this.giftSendProgress.getProgress() == 0) {
                if (this.handler != null) {
                    this.handler.removeCallbacks(this.progressRunnable);
                }
                this.giftConnLayout.setVisibility(4);
                this.giftPopup.setSelectedGift(null);
                return;
            }
            return;
        }
        this.giftSendConnImg.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)).setUri(selectedGift.getGiftUrl()).setOldController(this.giftSendConnImg.getController())).build());
        this.giftConnNum.setText("x" + giftNum);
        this.giftConnLayout.setVisibility(View.VISIBLE);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
        this.progressRunnable.setRemaining(this.giftSendProgress.getMax());
        this.giftSendProgress.setProgress(this.giftSendProgress.getMax());
        if (this.handler != null) {
            this.handler.post(this.progressRunnable);
        }
        this.giftConnLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RoomLayerFragment.this.progressRunnable.setRemaining(RoomLayerFragment.this.giftSendProgress.getMax());
                RoomLayerFragment.this.giftSendProgress.setProgress(RoomLayerFragment.this.giftSendProgress.getMax());
                RoomLayerFragment.this.giftPopup.resendGift();
            }
        });
    }

    /**
     * The view is made visible when the animation starts, so the slide-in is seen.
     */
    private void slideInView(View view) {
        Animation animIn = AnimationUtils.loadAnimation(this.activityRef.get(), R.anim.push_down_in);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                view.setVisibility(0);
            }

            public void onAnimationEnd(Animation animation) {
                view.setVisibility(0);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animIn);
    }

    /**
     * Sets INVISIBLE, not GONE, at the end, so the bar keeps its space in the layout.
     */
    private void slideOutView(View view) {
        Animation animOut = AnimationUtils.loadAnimation(this.activityRef.get(), R.anim.push_down_out);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.setVisibility(4);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animOut);
    }

    /**
     * On result 1 with data it passes the wallet's coin value to RoomSession.setSeatIndex; any
     * other outcome is ignored.
     */
    private void loadWallet() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/user/wallet"), new RequestParams(params), new JsonResponseHandler(CoinResponse.class) {
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) response;
                    if (coinResponse.getData() != null) {
                        RoomSession.getInstance().setSeatIndex(coinResponse.getData().getCoin());
                    }
                }
            }
        });
    }

    /**
     * Records the refresh time before notifying; scheduleUserRefresh compares against it.
     */
    private Runnable refreshUserListTask = new Runnable() {
        public void run() {
            RoomLayerFragment.this.lastRefreshTime = System.currentTimeMillis();
            RoomLayerFragment.this.userAdapter.notifyDataSetChanged();
        }
    };
    private Runnable hideWinTipsTask = new Runnable() {
        public void run() {
            RoomLayerFragment.this.winTipsText.setVisibility(View.GONE);
        }
    };
    /**
     * Reads the tapped entry straight from userList, which is the adapter's own list.
     */
    private RoomUserAdapter.OnItemClickListener userClickListener = new RoomUserAdapter.OnItemClickListener() {
        public void onItemClick(View view, int position) {
            RoomUserInfo user = (RoomUserInfo) RoomLayerFragment.this.userList.get(position);
            RoomLayerFragment.this.showUserInfoDialog(user.getUid(), user.getNickname(),user.getMystery());
        }
    };
    /**
     * Hides with INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private Runnable hideRoomInTask = new Runnable() {
        public void run() {
            RoomLayerFragment.this.roomInLayout.setVisibility(View.INVISIBLE);
        }
    };
    private Runnable hideFollowTipsTask = new Runnable() {
        public void run() {
            RoomLayerFragment.this.followTips.setVisibility(View.GONE);
        }
    };
    private Runnable hideLevelUpTask = new Runnable() {
        public void run() {
            RoomLayerFragment.this.levelUpTipsLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Stops and clears both effect views, then plays the next queued entry as a single copy. An
     * entry with gift id 0 is removed without playing, and playGiftAnimation appends the entry
     * again at the back if it still cannot start.
     */
    private Runnable finishEffectTask = new Runnable() {
        public void run() {
            Animatable animatable;
            com.facebook.drawee.interfaces.DraweeController controller = RoomLayerFragment.this.giftWebpView.getController();
            if (controller != null) {
                animatable = controller.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            RoomLayerFragment.this.giftWebpView.setController(null);
            controller = RoomLayerFragment.this.giftNobleView.getController();
            if (controller != null) {
                animatable = controller.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            RoomLayerFragment.this.giftNobleView.setController(null);
            GiftInfo giftInfo = (GiftInfo) RoomLayerFragment.this.pendingEffectGifts.pollFirst();
            if (giftInfo != null && giftInfo.getGiftId() != 0) {
                RoomLayerFragment.this.playGiftAnimation(giftInfo.getGiftId(), 1, giftInfo.getAppface());
            }
        }
    };
    private Runnable hideBoxWinTask = new Runnable() {
        public void run() {
            RoomLayerFragment.this.boxWinLayout.setVisibility(8);
        }
    };


    /**
     * Fades both castle avatars from opaque to transparent over 2 s, then removes them with GONE.
     */
    private Runnable hideCastleTask = new Runnable() {
        public void run() {
            ObjectAnimator translationX1 = ObjectAnimator.ofFloat(RoomLayerFragment.this.castlePhoto1, "alpha", new float[]{1.0f, 0.0f});
            translationX1.setInterpolator(new OvershootInterpolator());
            translationX1.setDuration(2000);
            ObjectAnimator translationX2 = ObjectAnimator.ofFloat(RoomLayerFragment.this.castlePhoto2, "alpha", new float[]{1.0f, 0.0f});
            translationX2.setInterpolator(new OvershootInterpolator());
            translationX2.setDuration(2000);
            AnimatorSet set = new AnimatorSet();
            set.play(translationX1).with(translationX2);
            set.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {

                }

                public void onAnimationEnd(Animator animation) {
                    RoomLayerFragment.this.castlePhoto1.setVisibility(View.GONE);
                    RoomLayerFragment.this.castlePhoto2.setVisibility(View.GONE);
                }

                public void onAnimationCancel(Animator animation) {

                }

                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    };
    /**
     * Makes both avatars visible as the fade starts, then fades them in over 2 s.
     */
    private Runnable showCastleTask = new Runnable() {
        public void run() {
            ObjectAnimator translationX1 = ObjectAnimator.ofFloat(RoomLayerFragment.this.castlePhoto1, "alpha", new float[]{0.0f, 1.0f});
            translationX1.setInterpolator(new OvershootInterpolator());
            translationX1.setDuration(2000);
            ObjectAnimator translationX2 = ObjectAnimator.ofFloat(RoomLayerFragment.this.castlePhoto2, "alpha", new float[]{0.0f, 1.0f});
            translationX2.setInterpolator(new OvershootInterpolator());
            translationX2.setDuration(2000);
            AnimatorSet set = new AnimatorSet();
            set.play(translationX1).with(translationX2);
            set.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    RoomLayerFragment.this.castlePhoto1.setVisibility(View.VISIBLE);
                    RoomLayerFragment.this.castlePhoto2.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animator animation) {

                }

                public void onAnimationCancel(Animator animation) {

                }

                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    };
    /**
     * Takes the front count effect and runs it through playGiftEffect, which may queue it again at
     * the back; an entry lacking a URL or file name is dropped.
     */
    private Runnable playNextGiftTask = new Runnable() {
        public void run() {
            GiftInfo gift = (GiftInfo) RoomLayerFragment.this.pendingGiftQueue.pollFirst();
            if (gift != null && gift.getGiftUrl() != null && gift.getGiftNumJsonFileName() != null) {
                RoomLayerFragment.this.playGiftEffect(gift.getGiftId(), gift.getGiftUrl(), gift.getGiftNumJsonFileName());
            }
        }
    };
    private AnimatorSet firstAnimatorSet = new AnimatorSet();
    private AnimatorSet secondAnimatorSet = new AnimatorSet();
}
