/*
 * Runs a one-to-one chat screen. It builds the message list and input panels around the peer
 * account taken from its arguments, then adds an in-app economy on top: energy, gold and
 * intimacy-level labels, server checks before paid messages and calls, gift sending, and gift,
 * win, level-up and week-star overlays. The SDK receive observer feeds the list panel and also a
 * dispatcher that turns gift attachments and system tips into animations and dialogs. Balances
 * live in one cached bean that is fetched on every resume, and sending, gifting and calling refuse
 * to run until it exists. One main-thread handler times the overlays and chains queued big-gift
 * animations; it is nulled on destroy so late callbacks can tell the fragment is gone.
 */
package com.netease.nim.uikit.session.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.library.j;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.flashanimation.view.FlashView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.IntimacyDialog;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.banner.BannerView;
import com.zenroro.club.sv.base.ui.view.loading.DialogUtils;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.GiftInfo;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.IMEventResponse;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.IntimacyResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.CommonParams;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.widget.GiftAnimationItem;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinControl;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinMessage;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.chat.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.chat.attachment.SystemTipsAttachment;
import com.zenroro.club.sv.msg.dialog.GuideBoyDialog;
import com.zenroro.club.sv.msg.dialog.UpgradeTipsDialog;
import com.zenroro.club.sv.msg.type.MessageType;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.chat.NameTable;
import com.zenroro.club.sv.room.chat.RingtonePlayer;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.message.FlashAnimController;
import com.zenroro.club.sv.room.view.TipDialog;
import com.zenroro.club.sv.room.view.gift.GiftTips;
import com.zenroro.club.sv.room.view.gift.GiftTipsDialog;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.ChatLimitUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import common.glide.image.transform.RoundTransform;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.helper.MessageContentHelper;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.strawberry.chat.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 单聊界面
 */
public class MessageFragment extends Fragment implements ModuleProxy {
    protected static final String TAG = "MessageActivity";
    // p2p对方Account
    protected String sessionId;
    // 聊天对象类型，单聊或群组
    protected SessionTypeEnum sessionType;
    // modules
    protected InputPanel inputPanel;
    protected MessageListPanel messageListPanel;
    private View rootView;
    // 定制化消息配置项
    private SessionCustomization customization;
    /**
     * Built in parseIntent with this fragment as the ModuleProxy and handed to both panels, so the
     * panels call back into sendMessage, sendGiftMessage, startAudioVideoCall and the other
     * overrides below.
     */
    Container container;
    /**
     * True from onResume until onStop, not onPause. Big-gift animations and upgrade dialogs are
     * dropped while it is false.
     */
    private boolean isResume = false;
    private SharedPrefs strangerSpUtils;
    private RechargeHelper rechargeHelper;

    private TextView tvEnergy;
    private TextView tvSweet;
    private TextView tvGold;

    /**
     * Floating change labels: energyAnim() and goldAnim() set "+n" on them and fade them out, or
     * set a negative number without animating.
     */
    private TextView energyAnim;
    private TextView goldAnim;

    /**
     * Replaced on every successful showIntimacyDialog response, so it always holds the most recent
     * dialog or null.
     */
    private IntimacyDialog intimacyDialog;
    private CommonDialog mGifTipsDialog;
    CommonDialog msDialog;
    private UpgradeTipsDialog mUserUpgradeTipsDialog;

    // 周星图标
    private LinearLayout mWeekStarLayout;
    private ImageView mWeekStarIcon;
    private TextView mWeekStarContent;

    // 活动icon
    private BannerView mBannerView;

    // 等级升级提示
    private LinearLayout mLevelUpTipsLayout;
    private LinearLayout mLevelUpTipsContentLayout;// 背景
    private ImageView mLevelUpTipsPhoto;// 头像
    private TextView mLevelUpTipsTitle;// 等级升级
    private TextView mLevelUpTipsNickname;// 昵称
    private TextView mLevelUpTipsContent;

    // 本人中奖提示
    private TextView mWinTipsText;

    // 礼物特效
    private FrameLayout mGiftNumEffect;
    private FlashView mCarView;// 座驾
    private SimpleDraweeView mGiftWebp;
    private SimpleDraweeView mGiftNoble;// 贵族
    private ImageView mCastlePhoto1;// 城堡
    private ImageView mCastlePhoto2;

    // 顶部图标
    private LinearLayout mTopIconLayout;

    // 底部更多按钮
    private ImageView mBottomMoreBtn;

    // 礼物
    private GiftControl giftControl;
    private GiftFrameLayout giftFrameLayout1;
    private GiftFrameLayout giftFrameLayout2;
    private GiftFrameLayout giftFrameLayout3;

    // 中奖礼物
    private GiftWinControl mGiftWinControl;
    private GiftWinFrameLayout mGiftWinFrameLayout;

    // 周星弹窗
    private TipDialog mWeekTop1Dialog;

    //新手引导弹窗
    private GuideBoyDialog mGuideBoyDialog;

    /**
     * Plays queued car animations in mCarView; its end callback hands control back to the big-gift
     * chain through bigGiftRunnable.
     */
    private FlashAnimController mRoomFlashPanel;

    private boolean numGiftQueRunning;

    com.zenroro.club.sv.msg.dialog.GiftTipsDialog newBarTipsDialog;
    /**
     * Runs after onCreateView, so rootView is already inflated and init has bound the views before
     * parseIntent builds the panels on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化messageListPanel

        parseIntent();
        // The gift list is cached process-wide; it is fetched only when that cache is null or
        // empty, so a second chat screen reuses the first one's list.
        if (GiftCache.getInstance().getGiftList() == null || GiftCache.getInstance().getGiftList().size() <= 0) {
            getGiftConfig();
        }

    }

    /**
     * Binds every view and click handler, once per onCreateView. The balance labels branch on the
     * SessionInfo sex value: 2 gets the beans background and sends both labels to an earning web
     * page; any other value gets the money background and opens RechargeActivity.
     */
    private void init(View rootView) {
        strangerSpUtils = SharedPrefs.getInstance(getActivity(), "match_uids");
        tvEnergy = (TextView) rootView.findViewById(R.id.p2p_chat_energy);
        tvGold = (TextView) rootView.findViewById(R.id.p2p_chat_gold);
        tvSweet = (TextView) rootView.findViewById(R.id.p2p_chat_qinmidu);

        energyAnim = (TextView) rootView.findViewById(R.id.tv_anim_energy);
        goldAnim = (TextView) rootView.findViewById(R.id.tv_anim_gold);
        if (SessionInfo.getInstance().getSex() == 2) {
            tvEnergy.setBackground(getActivity().getResources().getDrawable(R.drawable.im_session_beans));
            tvEnergy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), BannerWebViewActivity.class);
                    // A non-empty "make_url" in the "file_settings" prefs wins; an empty or
                    // missing value falls back to the server path "/event/make". The gold label
                    // below repeats the same lookup.
                    String bankUrl = (String) SharedPrefs.getInstance(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(bankUrl)) {
                        i.putExtra("hall_master_data", bankUrl);
                    } else {
                        String makeUrl = UrlConfig.getUrl("/event/make");
                        i.putExtra("hall_master_data", makeUrl);
                    }

                    i.putExtra("title", "我要赚钱");
                    startActivity(i);
                }
            });
            tvGold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), BannerWebViewActivity.class);
                    String bankUrl = (String) SharedPrefs.getInstance(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(bankUrl)) {
                        i.putExtra("hall_master_data", bankUrl);
                    } else {
                        String makeUrl = UrlConfig.getUrl("/event/make");
                        i.putExtra("hall_master_data", makeUrl);
                    }

                    i.putExtra("title", "我要赚钱");
                    startActivity(i);
                }
            });
        } else {
            tvEnergy.setBackground(getActivity().getResources().getDrawable(R.drawable.im_session_money));
            tvEnergy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(i);
                }
            });
            tvGold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(i);
                }
            });
        }

        tvSweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the intimacy dialog only once a session listener has been installed in
                // NimUIKit; otherwise the tap does nothing.
                if (NimUIKit.getSessionListener() != null) {
                    showIntimacyDialog();
                }
            }
        });

        initGiftView(rootView);
        initEventView(rootView);

        mWeekStarLayout = (LinearLayout) rootView.findViewById(R.id.p2p_week_star);
        mWeekStarIcon = (ImageView) rootView.findViewById(R.id.p2p_week_star_gift_icon);
        mWeekStarContent = (TextView) rootView.findViewById(R.id.p2p_week_star_text);
        mWeekStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showWeekStarInfo stores the page URL as the layout's tag. Until a week star
                // arrives the tag is null, TextUtils.isEmpty is true and the tap is ignored.
                String url = (String) mWeekStarLayout.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", url);
                    intent.putExtra("title", "恋爱周星榜");
                    startActivity(intent);
                }
            }
        });

        mLevelUpTipsLayout = (LinearLayout) rootView.findViewById(R.id.room_level_up_tips_layout);
        mLevelUpTipsContentLayout = (LinearLayout) rootView.findViewById(R.id.room_level_up_tips_content_layout);
        mLevelUpTipsPhoto = (ImageView) rootView.findViewById(R.id.room_level_up_tips_photo);
        mLevelUpTipsTitle = (TextView) rootView.findViewById(R.id.room_level_up_tips_title);
        mLevelUpTipsNickname = (TextView) rootView.findViewById(R.id.room_level_up_tips_nickname);
        mLevelUpTipsContent = (TextView) rootView.findViewById(R.id.room_level_up_tips_content);

        mGiftWebp = (SimpleDraweeView) rootView.findViewById(R.id.room_gift_webp);
        mGiftNoble = (SimpleDraweeView) rootView.findViewById(R.id.room_gift_noble);
        mGiftNumEffect = (FrameLayout) rootView.findViewById(R.id.room_gift_num_effect);
        mCastlePhoto1 = (ImageView) rootView.findViewById(R.id.room_castle_photo1);
        mCastlePhoto2 = (ImageView) rootView.findViewById(R.id.room_castle_photo2);
        mCarView = (FlashView) rootView.findViewById(R.id.room_card_flashview);

        // The handler check skips the post after onDestroy has nulled it. Otherwise, when a car
        // animation finishes, the next queued big gift gets its turn.
        mRoomFlashPanel = new FlashAnimController(mCarView, null, new FlashAnimController.AnimationCallback() {
            @Override
            public void carAnimationPlayEnd() {
                if (handler != null)
                    handler.post(bigGiftRunnable);
            }

            @Override
            public void rideAnimationPlayEnd() {

            }
        });
        // Starts the panel's playback loop so cars queued later by playCarAnimation can run.
        mRoomFlashPanel.startPlaying();

        mTopIconLayout = (LinearLayout) rootView.findViewById(R.id.message_top_icon_layout);
        mBottomMoreBtn = (ImageView) rootView.findViewById(R.id.im_bottom_more_btn);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager attach the returned view
        // itself; init needs the inflated tree before it is returned.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        init(rootView);
        return rootView;
    }

    /**
     * The dialog is built once with the first title and then reused; titles from later calls are
     * not passed to the existing instance.
     */
    private void showGuideBoyDialog(String title) {
        if (mGuideBoyDialog == null) {
            mGuideBoyDialog = new GuideBoyDialog(getActivity(), title);
        }
        mGuideBoyDialog.show();
    }

    /**
     * Shows a level-up banner only for the peer or the local user. A null tip, a null uid, a
     * missing session id or any other uid ends silently.
     */
    private void showLevelUpTips(RoomLevelUpTips levelUp) {
        if (levelUp == null) {
            return;
        }
        if (levelUp.getUid() == null || sessionId == null) {
            return;
        }

        // The local uid is a number, so it is turned into a string before it is compared with the
        // tip's uid.
        if (!levelUp.getUid().equals(sessionId) && !levelUp.getUid().equals("" + SessionInfo.getInstance().getUid())) {
            return;
        }
        // Type "cost" uses energy-level wording and the boy background; "rcost" uses charm-level
        // wording and the girl background. Any other type shows nothing. Each show cancels the
        // pending hide and restarts a 5000 ms timer, so tips that arrive back to back stay up for
        // 5 s after the last one.
        if (levelUp.getType().equals("cost")) {
            handler.removeCallbacks(mLevelUpTipsRunnable);
            mLevelUpTipsLayout.setVisibility(View.VISIBLE);
            mLevelUpTipsTitle.setText("能量等级升级");
            mLevelUpTipsContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_boy);
            mLevelUpTipsNickname.setText(levelUp.getNickname());
            mLevelUpTipsContent.setText("能量等级升级至" + levelUp.getLevel() + "级");
            CommonUtils.loadImage(getActivity(), levelUp.getAppface(), R.drawable.default_newblogfaceico, mLevelUpTipsPhoto);
            handler.postDelayed(mLevelUpTipsRunnable, 5000);
        } else if (levelUp.getType().equals("rcost")) {
            handler.removeCallbacks(mLevelUpTipsRunnable);
            mLevelUpTipsLayout.setVisibility(View.VISIBLE);
            mLevelUpTipsTitle.setText("魅力等级升级");
            mLevelUpTipsContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_girl);
            mLevelUpTipsNickname.setText(levelUp.getNickname());
            mLevelUpTipsContent.setText("魅力等级升级至" + levelUp.getLevel() + "级");
            CommonUtils.loadImage(getActivity(), levelUp.getAppface(), R.drawable.default_newblogfaceico, mLevelUpTipsPhoto);
            handler.postDelayed(mLevelUpTipsRunnable, 5000);
        }
    }

    /**
     * Hides the level-up banner. It is posted 5000 ms after each show and is removed again in
     * onDestroy.
     */
    private Runnable mLevelUpTipsRunnable = new Runnable() {
        @Override
        public void run() {
            mLevelUpTipsLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Needs a gift icon URL, a page URL, a session id and a target uid, and the target must be the
     * peer or the local user. getIMEvent overwrites the target with the local uid, so week stars
     * fetched from the server always pass this check.
     */
    private void showWeekStarInfo(WeekStar weekStar) {
        AppLogger.getInstance().log("showWeekStarInfo");
        if (weekStar == null) {
            return;
        }
        if (weekStar.getGiftUrl() == null) {
            return;
        }
        if (weekStar.getUrl() == null) {
            return;
        }

        if (sessionId == null) {
            return;
        }

        if (weekStar.getTuid() == null) {
            return;
        }

        if (!weekStar.getTuid().equals(sessionId) && !weekStar.getTuid().equals("" + SessionInfo.getInstance().getUid())) {
            return;
        }

        // Stays visible once shown; later week stars only replace the icon, the text and the tag.
        if (mWeekStarLayout.getVisibility() != View.VISIBLE) {
            mWeekStarLayout.setVisibility(View.VISIBLE);
        }
        // getActivity() is null once the fragment is detached; the icon load is then skipped, but
        // the text and the click URL are still updated.
        Context context = getActivity();
        if (context != null) {
            Glide.with(context.getApplicationContext()).load(weekStar.getGiftUrl()).placeholder(R.drawable.im_gift_default_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(mWeekStarIcon);
        }
        mWeekStarContent.setText(weekStar.getMsg());
        mWeekStarLayout.setTag(weekStar.getUrl());
    }

    /**
     * Three GiftFrameLayout slots go to GiftControl for the ordinary gift banners. The single win
     * layout is passed twice to GiftWinControl, so both of the slots it takes share one view.
     */
    private void initGiftView(View rootView) {
        giftFrameLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.im_gift_layout1);
        giftFrameLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.im_gift_layout2);
        giftFrameLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.im_gift_layout3);
        giftControl = new GiftControl(getActivity());
        giftControl.setGiftLayouts(giftFrameLayout1, giftFrameLayout2, giftFrameLayout3);

        mGiftWinFrameLayout = (GiftWinFrameLayout) rootView.findViewById(R.id.im_gift_win_layout);
        mGiftWinFrameLayout.setGiftBg(1);
        mGiftWinControl = new GiftWinControl(getActivity());
        mGiftWinControl.setGiftLayouts(mGiftWinFrameLayout, mGiftWinFrameLayout);

        mWinTipsText = (TextView) rootView.findViewById(R.id.im_win_tips);
    }

    /**
     * Routes a winning gift. When the sender is the local user, the short text tip is shown;
     * otherwise the animated win banner. From the observer, giftGroup carries the gift count and
     * coin the energy won.
     */
    private void showGiftWinTips(String fromUid, String name, int giftGroup, String giftName, int coin, String appFace, String giftId) {
        if (fromUid.equals(String.valueOf(SessionInfo.getInstance().getUid()))) {
            showLocalWinTips(giftName, giftGroup, coin);
        } else {
            setGiftWinModel(fromUid, name, giftGroup, giftName, coin, appFace, giftId);
        }
    }

    private void showLocalWinTips(String giftName, int giftNum, int coin) {
        // Example: giftName "Rose", giftNum 3, coin 50. The 3 and the 50 are wrapped in pink font
        // tags, substituted into live_win_tips, and Html.fromHtml renders them colored.
        String text = String.format(getString(R.string.live_win_tips), giftName, "<font color='#ff5676'>" + giftNum + "</font>", "<font color='#ff5676'>" + coin + "</font>");
        mWinTipsText.setText(Html.fromHtml(text));
        mWinTipsText.setVisibility(View.VISIBLE);
        // Clearing the pending hide first means a second win within 3 s keeps the text up until 3
        // s after that second win.
        mWinTipsText.removeCallbacks(hideWinTipsTextRunnable);
        mWinTipsText.postDelayed(hideWinTipsTextRunnable, 3000);
    }

    private Runnable hideWinTipsTextRunnable = new Runnable() {
        @Override
        public void run() {
            mWinTipsText.setVisibility(View.GONE);
        }
    };

    /**
     * Builds three colored segments: the sender's name in yellow, " 送的N个\"name\"" in white, and
     * "喜中X能量！" in teal. X is the value passed as isRead, which showGiftWinTips fills with the
     * energy won. The banner is queued with type 1.
     */
    private void setGiftWinModel(String fromUid, String fromName, int giftGroup, String giftName, int isRead, String appFace, String giftId) {
        List<RichMessage> richText = new ArrayList<RichMessage>();
        RichMessage text1 = new RichMessage();
        text1.setType("text");
        text1.setContent(fromName);
        text1.setColor("#f2ff1f");
        richText.add(text1);

        RichMessage text2 = new RichMessage();
        text2.setType("text");
        text2.setContent(" 送的" + giftGroup + "个\"" + giftName + "\"");
        text2.setColor("#ffffff");
        richText.add(text2);

        RichMessage text3 = new RichMessage();
        text3.setType("text");
        text3.setContent("喜中" + isRead + "能量！");
        text3.setColor("#19ffc1");
        richText.add(text3);

        showGiftWinAnim(1, richText, appFace, "" + giftId, fromUid);

    }

    /**
     * Posting through the handler adds the banner on a later turn of the main thread, and does
     * nothing after onDestroy. giftId must be empty, which maps to gift URL 0, or a decimal
     * integer that Integer.valueOf can parse.
     */
    private void showGiftWinAnim(final int type, final List<RichMessage> richText, final String appFace, final String giftId, final String fromUid) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mGiftWinControl.addGift(new GiftWinMessage(type, "" + giftId, "", UrlConfig.getGiftUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId)), appFace, Long.valueOf(System.currentTimeMillis()), fromUid, richText));
                }
            });
        }
    }

    private void initEventView(View rootView) {
        mBannerView = (BannerView) rootView.findViewById(R.id.message_banner);
    }

    /**
     * Fills the activity banner. It keeps events with position 1 (banner) or 2 (pk) and stops
     * scanning once both kinds have been seen. Example: positions [1,1,2,1] keep the first three
     * and then break; a pk is present, so the pager is 100×67 dp. Positions [1,3] keep only the
     * first and use 68×60 dp. With no position 1 or 2 the banner is hidden.
     */
    private void showEventLayout(List<Event> eventList) {
        if (eventList == null || eventList.size() <= 0) {
            mBannerView.setVisibility(View.GONE);
            return;
        }
        // Shown before filtering; the else branch below hides it again when no event qualifies.
        mBannerView.setVisibility(View.VISIBLE);
        List<Event> list = new ArrayList<Event>();
        boolean hasBanner = false;
        boolean hasPk = false;
        for (Event e : eventList) {
            if (e.getPosition() == 1) {
                list.add(e);
                hasBanner = true;
            } else if (e.getPosition() == 2) {
                list.add(e);
                hasPk = true;
            }
            if (hasPk && hasBanner) {
                break;
            }
        }
        if (list.size() > 0) {
            mBannerView.setVisibility(View.VISIBLE);
            int w, h;
            if (hasPk) {
                w = ScreenUtil.dip2px(100);
                h = ScreenUtil.dip2px(67);
            } else {
                w = ScreenUtil.dip2px(68);
                h = ScreenUtil.dip2px(60);
            }
            mBannerView.setViewPagerLayoutParams(w, h);
            // A fresh factory and data list are installed on every call, and auto-scroll restarts
            // with the new list.
            mBannerView.setViewFactory(new BannerViewFactory());
            mBannerView.setDataList(list);
            mBannerView.startAutoScroll();
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts gift-list retries. It is never reset, so one fragment instance makes at most six
     * attempts in its whole life: one plus five retries.
     */
    private int getGiftConfigCount = 0;
    private void getGiftConfig() {
        HashMap<String, String> params = CommonParams.getParams();
        String url = UrlConfig.getUrl("/social/gift/giftlist");
        ApiClient.request(url, new RequestParams(params), new JsonResponseHandler(IMGiftBeanResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // On result 1 both lists go into the shared GiftCache. They are stored only when
                // im_giftlist is non-null; off_giftlist is passed as it comes.
                if (null != response && 1 == response.getResult()) {
                    IMGiftBeanResponse res = (IMGiftBeanResponse) response;
                    if (null != res.getData() && null != res.getData().getIm_giftlist()) {
                        GiftCache.getInstance().setGiftList(res.getData().getIm_giftlist(), res.getData().getOff_giftlist());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Retries straight away with no delay; after five failures the cache stays empty
                // and gift messages are skipped by the observer.
                if (getGiftConfigCount < 5) {
                    getGiftConfigCount++;
                    getGiftConfig();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting the chatting account to NONE tells the NIM message service that no conversation
        // is open while the screen is paused; onResume sets this peer back.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        inputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // isResume is cleared here rather than in onPause, so gift animations still play while the
        // screen is paused but visible.
        this.isResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Balances and events are re-fetched on every resume, so returning from a recharge page
        // shows the new totals.
        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        RTSManager.getInstance().setSpeaker(sessionId, true);
        // Both fetches return early when chatting with oneself or with no session id.
        getEnergyAndQMD(sessionId);
        getIMEvent(sessionId);
        isResume = true;
    }

    /**
     * Removes every runnable this class posts to the handler and then nulls it. Async callbacks
     * test handler != null to learn the fragment is gone. Afterwards it releases the flash panel,
     * the list panel and the gift controls, and unregisters the observers that parseIntent
     * registered.
     */
    @Override
    public void onDestroy() {
        if (inputPanel != null) {
            inputPanel.releaseBQMM();
        }
        if (handler != null) {
            handler.removeCallbacks(bigGiftRunnable);
            handler.removeCallbacks(castleShowPhotoRunnable);
            handler.removeCallbacks(castleHidePhotoRunnable);
            handler.removeCallbacks(mLevelUpTipsRunnable);
            handler = null;
        }

        // The win-tip hide is posted on the text view, not on the handler, so it is removed
        // separately.
        mWinTipsText.removeCallbacks(hideWinTipsTextRunnable);

        if (mRoomFlashPanel != null) {
            mRoomFlashPanel.release();
        }

        super.onDestroy();
        messageListPanel.onDestroy();
        registerObservers(false);

        if (giftControl != null) {
            giftControl.release();
        }
        if (mGiftWinControl != null) {
            mGiftWinControl.release();
        }
    }

    public boolean onBackPressed() {
        // The input panel goes first, so an open emoji or action panel closes before the list
        // panel sees the key; true means the press was consumed.
        return inputPanel.collapse(true) || messageListPanel.onBackPressed();
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    /**
     * 消息接收
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            // Empty or null batches are ignored completely, including the list-panel hand-off at
            // the end.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            // Each message is split on whether the list panel treats it as part of this
            // conversation. Own-session gifts drive animations; other messages are checked only
            // for system tips from account "911".
            for (final IMMessage message : messages) {
                if (messageListPanel.isMyMessage(message)) {
                    if (MessageType.fromMessage(message) == MessageType.custom_gift) {
                        // Without a cached gift list a gift cannot be named, so only its animation
                        // is skipped; the message still reaches the list panel below.
                        if (GiftCache.getInstance().getGiftList() == null)
                            continue;
                        GiftAttachment attachment = (GiftAttachment) message.getAttachment();
                        int size = GiftCache.getInstance().getGiftList().size();
                        for (int i = 0; i < size; i++) {
                            // Linear search of the cached list by gift id. The first match is used
                            // and the loop breaks, whether or not an animation was shown.
                            if (attachment.getGiftId().equals(GiftCache.getInstance().getGiftList().get(i).getGiftid())) {
                                UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
                                // The sender's user info must exist and have a valid avatar URI;
                                // otherwise no banner, win tip or big animation is produced.
                                if (userInfo != null && ImageLoaderKit.isImageUriValid(userInfo.getAvatar())) {
                                    // Example: giftNum 5 and cached name "Rose" give the banner
                                    // text "送了5个Rose".
                                    String value = "送了" + attachment.getGiftNum() + "个" + GiftCache.getInstance().getGiftList().get(i).getName();
                                    GiftAnimationItem giftAnimationItem =
                                            new GiftAnimationItem(attachment.getGiftId(), value, attachment.getGiftNum(), 0, UrlConfig.getGiftIconUrl(attachment.getGiftId()),
                                                    sessionId, userInfo.getName(), userInfo.getAvatar(), Long.valueOf(System.currentTimeMillis()));
                                    giftControl.addGift(giftAnimationItem);
                                    // A positive winEnergy means the gift came with an energy win,
                                    // which is shown on top of the normal gift banner.
                                    if (attachment.getWinEnergy() > 0) {
                                        showGiftWinTips(message.getFromAccount(), userInfo.getName(), attachment.getGiftNum(),
                                                GiftCache.getInstance().getGiftList().get(i).getName(), attachment.getWinEnergy(), userInfo.getAvatar(), attachment.getGiftId());
                                    }
                                    // Gift ids 4, 23, 35, 46, 48, 50 and 50009 also get a
                                    // full-screen animation. showFrescoGiftAnimate plays or queues
                                    // one unit per gift sent.
                                    if ("4".equals(attachment.getGiftId())) {
                                        showFrescoGiftAnimate(attachment.getGiftId(), attachment.getGiftNum(), userInfo.getAvatar());
                                    } else if ("23".equals(attachment.getGiftId())) {
                                        showFrescoGiftAnimate(attachment.getGiftId(), attachment.getGiftNum(), userInfo.getAvatar());
                                    } else if ("35".equals(attachment.getGiftId())) {
                                        showFrescoGiftAnimate(attachment.getGiftId(), attachment.getGiftNum(), userInfo.getAvatar());
                                    } else if ("46".equals(attachment.getGiftId())) {
                                        showFrescoGiftAnimate(attachment.getGiftId(), attachment.getGiftNum(), userInfo.getAvatar());
                                    } else if ("48".equals(attachment.getGiftId())) {
                                        showFrescoGiftAnimate(attachment.getGiftId(), attachment.getGiftNum(), userInfo.getAvatar());
                                    } else if ("50".equals(attachment.getGiftId())) {
                                        showFrescoGiftAnimate(attachment.getGiftId(), attachment.getGiftNum(), userInfo.getAvatar());
                                    } else if ("50009".equals(attachment.getGiftId())) {
                                        showFrescoGiftAnimate(attachment.getGiftId(), attachment.getGiftNum(), userInfo.getAvatar());
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // Only messages from session "911" of type custom_system_tips are dispatched
                    // here; the tipsType value selects the action.
                    if (message.getSessionId() != null && message.getSessionId().equals("911") && MessageType.fromMessage(message) == MessageType.custom_system_tips) {
                        SystemTipsAttachment attachment = (SystemTipsAttachment) message.getAttachment();
                        AppLogger.getInstance().logWithTag("sym", "SystemTipsAttachment---tipsType:" +attachment.getTipsType() +",getTuid:" +attachment.getTuid());
                        // Type 202 opens the intimacy dialog, but only when the tip targets the
                        // current peer.
                        if (attachment.getTipsType() == 202 && ("" + attachment.getTuid()).equals(sessionId)) {
                            showIntimacyDialog();
                        } else if (attachment.getTipsType() == 201) {
                            if (SessionInfo.getInstance().getSex() != attachment.getSex()) {
                                SessionInfo.getInstance().setSex(attachment.getSex());
                            }
                            if (mEnergyQMDBean != null) {
                                calculateBeanCoinGold(attachment.getCoin(), attachment.getBean(), attachment.getGold());
                            }
                        } else if (attachment.getTipsType() == 206) {
                            // Types 206, 207 and 216 add warning messages at levels 1, 2 and 3 to
                            // the target's conversation; only 216 passes its text.
                            MessageContentHelper.createWarnMessage("" + attachment.getTuid(), 1, true, "");
                        } else if (attachment.getTipsType() == 207) {
                            MessageContentHelper.createWarnMessage("" + attachment.getTuid(), 2, true, "");
                        } else if (attachment.getTipsType() == 216) {
                            MessageContentHelper.createWarnMessage("" + attachment.getTuid(), 3, true, attachment.getMsg());
                        } else if (attachment.getTipsType() == 208 || attachment.getTipsType() == 209) {
                            // Both 208 and 209 go to one method, which picks the dialog variant by
                            // type and local sex.
                            showUserUpgradeDialog(attachment);
                        } else if (attachment.getTipsType() == 213) {
                            showWeekStarInfo(attachment.getWeekStar());
                        } else if (attachment.getTipsType() == 212) {
                            showLevelUpTips(attachment.getLevelUpTips());
                        } else if (attachment.getTipsType() == 214) {
                            showGuideBoyDialog(attachment.getMsg());
                        } else if (attachment.getTipsType() == 215) {
                            showGirlGuide();
                        } else if (attachment.getTipsType() == 217) {
                            showWeekTop1Dialog(attachment.getWeekTopContent(), attachment.getWeekTopUid(), attachment.getNickname());
                        }

                    }
                }
            }
            // The whole batch is passed on after the loop, so the list shows every message
            // whatever the gift or tip dispatch did.
            messageListPanel.onIncomingMessage(messages);
        }
    };

    /**
     * Fades both castle avatars from 0 to 1 over 2000 ms with overshoot, making them visible when
     * the fade starts. It is posted 7000 ms after the castle animation starts, so the fade ends at
     * 9000 ms.
     */
    private Runnable castleShowPhotoRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCastlePhoto1, "alpha", 0f, 1f);
            animator1.setInterpolator(new OvershootInterpolator());
            animator1.setDuration(2000);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCastlePhoto2, "alpha", 0f, 1f);
            animator2.setInterpolator(new OvershootInterpolator());
            animator2.setDuration(2000);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).with(animator2);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    mCastlePhoto1.setVisibility(View.VISIBLE);
                    mCastlePhoto2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            animatorSet.start();
        }
    };

    /**
     * Posted 11500 ms after the castle starts. It fades both avatars from 1 to 0 over 2000 ms,
     * ending at 13500 ms, then sets them GONE.
     */
    private Runnable castleHidePhotoRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCastlePhoto1, "alpha", 1f, 0f);
            animator1.setInterpolator(new OvershootInterpolator());
            animator1.setDuration(2000);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCastlePhoto2, "alpha", 1f, 0f);
            animator2.setInterpolator(new OvershootInterpolator());
            animator2.setDuration(2000);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator1).with(animator2);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mCastlePhoto1.setVisibility(View.GONE);
                    mCastlePhoto2.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animatorSet.start();
        }

    };

    /**
     * Display time in ms of the last webp big gift that was chosen. It is read when the image
     * finishes loading; gift "4" plays no webp and leaves the previous value unchanged.
     */
    private int bigGiftTime = 0;
    /**
     * Ends the current big gift by stopping and clearing both drawee views, then plays the next
     * queued unit, if any. It runs bigGiftTime ms after a webp starts, or when a car animation
     * ends.
     */
    private Runnable bigGiftRunnable = new Runnable() {
        @Override
        public void run() {
            // 停止图片动画
            DraweeController controller = mGiftWebp.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null)
                    animatable.stop();
            }
            // Clearing the controller makes the running check in showFrescoGiftAnimate pass, so
            // the next gift is not queued behind a finished one.
            mGiftWebp.setController(null);

            // 停止图片动画
            DraweeController newTypeController = mGiftNoble.getController();
            if (newTypeController != null) {
                Animatable animatable = newTypeController.getAnimatable();
                if (animatable != null)
                    animatable.stop();
            }
            mGiftNoble.setController(null);

            // 取下一个礼物
            GiftInfo giftInfo = bigGiftQue.pollFirst();
            // Queued entries always play with count 1, because addNewGiftToQue stores each unit
            // separately; entries with gift id 0 are dropped.
            if (giftInfo != null && giftInfo.getGiftId() != 0) {
                showFrescoGiftAnimate("" + giftInfo.getGiftId(), 1, giftInfo.getAppface());
            }
        }
    };

    /**
     * FIFO of single-unit big gifts waiting for the animation area. addNewGiftToQue fills it and
     * bigGiftRunnable drains it one entry per finished animation.
     */
    private Deque<GiftInfo> bigGiftQue = new LinkedList<>();
    private Deque<GiftInfo> numGiftQue = new LinkedList<>();

    /**
     * 已读回执观察者
     */
    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // Read receipts from the SDK only trigger a list-panel refresh of the read state.
            receiveReceipt();
        }
    };

    /**
     * Created when the fragment is constructed, so it posts to the main looper. It is nulled in
     * onDestroy and doubles as the "still alive" flag for async callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Consecutive failures of the balance fetch. It is reset to 0 on any success and allows up to
     * five delayed retries.
     */
    private int getEnergyCount = 0;

    /**
     * 注册/注销同步监听
     */
    private void registerObservers(boolean register) {
        // The same call registers (true, from parseIntent) or unregisters (false, from onDestroy)
        // both observers, so they must stay paired.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }

    private void playCarAnimation(String carName) {
        if (mCarView != null) {
            // Cars are queued on the flash panel, not played at once; its end callback then
            // resumes the big-gift chain.
            mRoomFlashPanel.queueCarAnim(carName);
        }
    }

    /**
     * Plays or queues one big-gift animation. When the fragment is not resumed the gift is
     * dropped, not queued. When the flash panel's canPlay() is true, or either drawee is still
     * animating, the whole gift (all num units) is queued instead.
     */
    private void showFrescoGiftAnimate(final String giftId, final int num, final String face) {

        if (!isResume) {
            return;
        }

        if (mRoomFlashPanel != null && mRoomFlashPanel.canPlay()) {
            addNewGiftToQue(giftId, num, face);
            return;
        } else {
            DraweeController controller = mGiftWebp.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    addNewGiftToQue(giftId, num, face);
                    return;
                }
            }
            DraweeController newTypeController = mGiftNoble.getController();
            if (newTypeController != null) {
                Animatable animatable = newTypeController.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    addNewGiftToQue(giftId, num, face);
                    return;
                }
            }
            // id stays 0 for gift "4", which only queues the car named by NameTable for 5, and for
            // any unlisted gift id; neither sets a webp.
            int id = 0;
            if ("4".equals(giftId)) {
                if (handler != null) {
                    String carName = NameTable.getName(5);
                    if (!TextUtils.isEmpty(carName)) {
                        playCarAnimation(carName);
                    }
                }
            } else if ("23".equals(giftId)) {
                id = R.drawable.webp_ship;
                bigGiftTime = 8000;
            } else if ("35".equals(giftId)) {
                id = R.drawable.webp_balloon;
                bigGiftTime = 5500;
            } else if ("46".equals(giftId)) {
                // The castle also plays its ringtone and loads two round avatars on the main
                // thread: the room session's avatar into photo 1 and the sender's face into photo
                // 2.
                RingtonePlayer.getInstance().play(RingtonePlayer.CallState.CASTLE_MUSIC);
                id = R.drawable.webp_castle;
                bigGiftTime = 13000;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(getActivity().getApplicationContext()).load(RoomSession.getInstance().getAvatar())
                                .placeholder(0).bitmapTransform(new RoundTransform(getActivity())).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mCastlePhoto1);
                        Glide.with(getActivity().getApplicationContext()).load(face)
                                .placeholder(0).bitmapTransform(new RoundTransform(getActivity())).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mCastlePhoto2);
                    }
                });

            } else if ("48".equals(giftId)) {
                id = R.drawable.webp_sweet;
                bigGiftTime = 2700;
            } else if ("50".equals(giftId)) {
                id = R.drawable.webp_single_noble;
                bigGiftTime = 2400;
            } else if ("50009".equals(giftId)) {
                id = R.drawable.webp_wedding_dress;
                bigGiftTime = 3200;
            }

            if (id != 0 && handler != null) {
                final int runId = id;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Uri uri = Uri.parse("res://" + getActivity().getPackageName() + "/" + runId);
                        AbstractDraweeController mAnimatedDrawableController = Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                // Only an animated image starts the chain. The next gift is
                                // scheduled after bigGiftTime, and castle photo timers are reset
                                // so a repeated castle does not overlap with the previous one's
                                // fades.
                                if (anim != null) {
                                    anim.start();
                                    if (handler == null)
                                        return;
                                    handler.postDelayed(bigGiftRunnable, bigGiftTime);
                                    if ("46".equals(giftId)) {
                                        handler.removeCallbacks(castleShowPhotoRunnable);
                                        handler.removeCallbacks(castleHidePhotoRunnable);
                                        handler.postDelayed(castleShowPhotoRunnable, 7000);
                                        handler.postDelayed(castleHidePhotoRunnable, 11500);
                                    }
                                }
                            }
                        }).setUri(uri).build();
                        // Gifts 48 and 50 render in mGiftNoble and all others in mGiftWebp; both
                        // views are checked for a running animation above.
                        if (!"48".equals(giftId) && !"50".equals(giftId)) {
                            mGiftWebp.setController(mAnimatedDrawableController);
                        } else {
                            mGiftNoble.setController(mAnimatedDrawableController);
                        }
                    }
                });

            }
            // Example: num 3 of gift "23" plays one ship now and queues two copies. Each ends
            // after 8000 ms, and bigGiftRunnable then starts the next, about 24 s in all.
            if (num > 1) {
                addNewGiftToQue(giftId, num - 1, face);
            }
        }
    }

    /**
     * Adds one GiftInfo per unit; num of 0 or less adds nothing, and giftId must parse as an int.
     */
    private void addNewGiftToQue(String giftId, int num, String face) {
        for (int i = 0; i < num; i++) {
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.setGiftId(Integer.valueOf(giftId));
            giftInfo.setAppface(face);
            bigGiftQue.add(giftInfo);
        }
    }

    /**
     * Ignored unless resumed. Type 208 shows only for local sex 1; type 209 shows only for local
     * sex 2 with non-null upgrade info. The dialog is created once and reused; new content is
     * applied even while it is showing, and show() is called only when it is hidden.
     */
    private void showUserUpgradeDialog(SystemTipsAttachment attachment) {
        if (!isResume) {
            return;
        }
        if (attachment.getTipsType() == 208) {
            if (SessionInfo.getInstance().getSex() == 1) {
                if (mUserUpgradeTipsDialog == null) {
                    mUserUpgradeTipsDialog = new UpgradeTipsDialog(getContext());
                    mUserUpgradeTipsDialog.setCancelable(true);
                    mUserUpgradeTipsDialog.setCanceledOnTouchOutside(true);
                }
                mUserUpgradeTipsDialog.showBoyUpgrade(attachment.getLevel(), attachment.getUpgradeText(), attachment.getUpgradeIcon(), attachment.getNickname());
                if (!mUserUpgradeTipsDialog.isShowing()) {
                    mUserUpgradeTipsDialog.show();
                }
            }
        } else if(attachment.getTipsType() == 209) {
            if (SessionInfo.getInstance().getSex() == 2) {
                if( attachment.getUpgradeInfo()!= null) {
                if (mUserUpgradeTipsDialog == null) {
                    mUserUpgradeTipsDialog = new UpgradeTipsDialog(getContext());
                    mUserUpgradeTipsDialog.setCancelable(true);
                    mUserUpgradeTipsDialog.setCanceledOnTouchOutside(true);
                }
                mUserUpgradeTipsDialog.showGirlUpgrade(attachment.getLevel(), attachment.getUpgradeInfo(),attachment.getNickname());
                if (!mUserUpgradeTipsDialog.isShowing()) {
                    mUserUpgradeTipsDialog.show();
                }
                }
            }
        }
    }

    /**
     * Asks the server for the intimacy level with this peer, refreshes the Lv label and opens the
     * intimacy dialog, whose audio and video buttons start a call.
     */
    private void showIntimacyDialog() {
        Map params = CommonUtils.getLoginParams();
        params.put("tuid", sessionId);
        String url = UrlConfig.getUrl("/social/friend/level");
        ApiClient.request(url, new RequestParams(params), new JsonResponseHandler(IntimacyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    IntimacyResponse res = (IntimacyResponse) response;
                    // The cached bean must exist; before the first balance fetch a successful
                    // response is ignored and no dialog appears.
                    if (res.getData() != null && mEnergyQMDBean != null) {
                        mEnergyQMDBean.setSweetLevel(res.getData().getLevel());
                        setSweetLevel(res.getData().getLevel());
                        // An open dialog is dismissed and replaced, so the buttons always act on
                        // the newest data.
                        if (intimacyDialog != null && intimacyDialog.isShowing()) {
                            intimacyDialog.dismiss();
                            intimacyDialog = null;
                        }
                        intimacyDialog = new IntimacyDialog(getActivity(), res.getData());
                        intimacyDialog.setAudioClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The network is checked here and again inside
                                // startAudioVideoCall; offline taps only show a toast.
                                if (NetworkUtil.isNetAvailable(getActivity())) {
                                    startAudioVideoCall(AVChatType.AUDIO);
                                } else {
                                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
                                }
                            }
                        });
                        intimacyDialog.setVideoClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtil.isNetAvailable(getActivity())) {
                                    startAudioVideoCall(AVChatType.VIDEO);
                                } else {
                                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
                                }
                            }
                        });

                        intimacyDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // isAdded guards getContext(), which is null once the fragment is detached.
                if (isAdded())
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Balances, sweet level and send permissions for this chat. It is null until the first
     * successful "/social/im/chat_room" response, and sending, gifting, calls and the intimacy
     * dialog refuse to act while it is null.
     */
    EnergyQMDBean mEnergyQMDBean;

    /**
     * Loads the balances for this chat from "/social/im/chat_room". Success caches the bean and
     * shows the three labels; a non-1 result or a failure hides them, and failures are retried.
     */
    private void getEnergyAndQMD(final String tuid) {
        if (TextUtils.isEmpty(sessionId))
            return;
        // No fetch happens when the peer is the local user.
        if (tuid.equals("" + SessionInfo.getInstance().getUid())) {
            return;
        }
        Map map = CommonParams.getParams();
        map.put("tuid", tuid);
        String url = UrlConfig.getUrl("/social/im/chat_room");
        ApiClient.request(url, new RequestParams(map), new JsonResponseHandler(EnergyQMDResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                getEnergyCount = 0;
                // A null handler means the fragment was destroyed, so the response is dropped.
                if (handler != null) {
                    if (response.getResult() == 1) {
                        EnergyQMDResponse res = (EnergyQMDResponse) response;
                        if (res != null && res.getData() != null) {
                            mEnergyQMDBean = res.getData();
                            // Local sex 1 shows coins and 2 shows beans; any other value leaves
                            // the energy text as it was.
                            if (SessionInfo.getInstance().getSex() == 1) {
                                tvEnergy.setText("" + mEnergyQMDBean.getCoin());
                            } else if (SessionInfo.getInstance().getSex() == 2) {
                                tvEnergy.setText("" + mEnergyQMDBean.getBean());
                            }
                            tvGold.setText("" + mEnergyQMDBean.getGold());
                            setSweetLevel(res.getData().getSweetLevel());
                            tvEnergy.setVisibility(View.VISIBLE);
                            tvSweet.setVisibility(View.VISIBLE);
                            tvGold.setVisibility(View.VISIBLE);
                            // Keeps the input panel's gift balance in step with the freshly cached
                            // coin.
                            inputPanel.updateGiftCoin();
                        }
                    } else {
                        tvEnergy.setVisibility(View.GONE);
                        tvSweet.setVisibility(View.GONE);
                        tvGold.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                tvEnergy.setVisibility(View.GONE);
                tvSweet.setVisibility(View.GONE);
                tvGold.setVisibility(View.GONE);
                // Up to five retries, 2000 ms apart. The counter is bumped when the retry runs,
                // and the retry reads the current sessionId, not the original tuid.
                if (getEnergyCount < 5 && handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getEnergyCount++;
                            getEnergyAndQMD(sessionId);
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Loads activities and the week star for this chat from "/social/im/event"; it is skipped,
     * like the balance fetch, for an empty session or for oneself.
     */
    private void getIMEvent(final String tuid) {
        if (TextUtils.isEmpty(sessionId))
            return;
        if (tuid.equals("" + SessionInfo.getInstance().getUid())) {
            return;
        }
        Map map = CommonParams.getParams();
        map.put("tuid", tuid);
        String url = UrlConfig.getUrl("/social/im/event");
        ApiClient.request(url, new RequestParams(map), new JsonResponseHandler(IMEventResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    IMEventResponse res = (IMEventResponse) response;
                    if (res.getData() != null) {
                        if (res.getData().getEvent() != null) {
                            showEventLayout(res.getData().getEvent());
                        }
                        WeekStar weekStar = res.getData().getWeekstar();
                        if (weekStar != null) {
                            // The target is overwritten with the local uid so that
                            // showWeekStarInfo's peer-or-self filter always accepts a server-sent
                            // week star.
                            weekStar.setTuid("" + SessionInfo.getInstance().getUid());
                            showWeekStarInfo(weekStar);
                        }
                    }
                } else {
                    // A non-1 result shows the server's message as a toast.
                    CommonUtils.showToast(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (isAdded())
                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.fail_to_net));
            }
        });
    }

    private void setSweetLevel(int level) {
        // Example: level 3 is shown as "Lv3".
        tvSweet.setText("Lv" + level);
    }

    /**
     * Starts the server check for an audio or video call. It needs a network, no call already
     * running, and the cached bean; any missing condition ends with a toast.
     */
    @Override
    public void startAudioVideoCall(final AVChatType avChatType) {
        if (NetworkUtil.isNetAvailable(getActivity())) {
            if (CallCache.getInstance().isInCall()) {
                CommonUtils.showToast(getActivity(), "当前正在通话中");
                return;
            }
            if (mEnergyQMDBean == null) {
                CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
                return;
            }
            // The shared rechargeHelper is given a call-specific listener right before the
            // request, as sendMessage and sureSendMessage also do with their own listeners.
            rechargeHelper.setRechargeResultListener(new RechargeCallback(this, avChatType));
            Dialog loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在请求...", false);

            rechargeHelper.imAvChatCheck(loadingDialog, sessionId, avChatType, 0);
            // The intimacy dialog closes as soon as the check is sent, whatever its outcome.
            if (intimacyDialog != null && intimacyDialog.isShowing()) {
                intimacyDialog.dismiss();
            }
        } else {
            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
        }
    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return mEnergyQMDBean;
    }

    /**
     * Does nothing before the bean is cached. The energy label shows coins only when local sex is
     * not 2, because sex 2 shows beans there.
     */
    @Override
    public void updateEnergyQMDBeanCoin(int coin) {
        if (mEnergyQMDBean != null) {
            mEnergyQMDBean.setCoin(coin);
            inputPanel.updateGiftCoin();
            if (SessionInfo.getInstance().getSex() != 2) {
                tvEnergy.setText("" + coin);
            }
        }
    }

    /**
     * Applies new absolute totals, animates the change against the cached values, then stores
     * them. Example: cached coin 100, new 130, local sex 1 gives energyAnim(30) and the label
     * "130". A cached value of -1 updates the label without animating.
     */
    private void calculateBeanCoinGold(int coin_, int bean_, int gold_){
        if (mEnergyQMDBean != null) {
            if (SessionInfo.getInstance().getSex() == 1) {
                int getBoy_coin = coin_ - mEnergyQMDBean.getCoin();
                if(getBoy_coin!=0 && mEnergyQMDBean.getCoin() != -1) energyAnim(getBoy_coin);
                tvEnergy.setText(""+coin_);
            }else if(SessionInfo.getInstance().getSex()==2) {
                int getGirl_bean =bean_-mEnergyQMDBean.getBean();
                if(getGirl_bean !=0 && mEnergyQMDBean.getBean() != -1)  energyAnim(getGirl_bean);
                tvEnergy.setText(""+bean_);
            }
            int getGold = gold_ - mEnergyQMDBean.getGold();
            if(getGold !=0 && mEnergyQMDBean.getGold() != -1)  goldAnim(getGold);
            tvGold.setText(""+gold_);

            // The cache is written last so the diffs above use the previous totals.
            mEnergyQMDBean.setCoin(coin_);// coin
            mEnergyQMDBean.setBean(bean_);// bean
            mEnergyQMDBean.setGold(gold_);// gold
        }
    }

    /**
     * Shows a price change on the energy label: beans for local sex 2, coins otherwise. Positive
     * values fade in as "+n"; negative values only set the text.
     */
    @Override
    public void coinOrBeanTips(int coin, int bean) {
        if (SessionInfo.getInstance().getSex() == 2) {
            energyAnim(bean);
        } else {
            energyAnim(coin);
        }
    }

    @Override
    public void barOnClick() {
        // Forwarded only when the input panel already exists.
        if (inputPanel != null)
            inputPanel.onBarClick();
    }

    /**
     * 发送消息
     */
    @Override
    public boolean sendMessage(final IMMessage originMessage, final File imageFile) {
        // -1 from getNetworkType means no connection. The method then returns false without
        // sending or clearing the input.
        if (NetworkUtils.getNetworkType(getActivity()) == -1) {
            CommonUtils.showToast(getActivity(), "没有网络连接,请检查你的网络环境");
            return false;
        }
        if (mEnergyQMDBean == null) {
            CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
            return false;
        }
        // Free path: the message is sent straight away when privateMsg is 1 and either local sex
        // is 2 with sexLabel 1, or the cached coin is at least 300 with sweet level at least 1.
        // Example: sex 1, coin 500, sweet 2, privateMsg 1 sends directly; privateMsg 0 always goes
        // through imCheck.
        if (((SessionInfo.getInstance().getSex() == 2 && mEnergyQMDBean.getSexLabel() == 1)
                || (mEnergyQMDBean.getCoin() >= 300 && mEnergyQMDBean.getSweetLevel() >= 1))
                && mEnergyQMDBean.getPrivateMsg() == 1) {
            showSetPush(originMessage);
            sureSendMessage(originMessage);
        } else {
            // Paid path: the server check decides. Result 1 updates the coin and sends, -5 opens
            // the recharge screen, and anything else shows the server's message.
            final IMMessage message = originMessage;
            Dialog loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在发送中", true);
            rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    // A null response clears the input box too, so the unsent text is lost and
                    // only the toast remains.
                    if (response == null) {
                        inputPanel.clearInputText();
                        CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
                        return;
                    }
                    if (response.getResult() == 1) {//成功
                        ImCheckResponse res = (ImCheckResponse) response;
                        if (res.getData() != null) {
                            // A negative _mycoin is not written into the cache.
                            if (res.getData().get_mycoin() >= 0) {
                                mEnergyQMDBean.setCoin(res.getData().get_mycoin());
                            }
                        }
                        showSetPush(message);
                        sureSendMessage(message);

                    } else if (response.getResult() == -5) {//余额不足
                        judgeBalanceDialog();
                    } else {
                        CommonUtils.showToast(getActivity(), response.getMsg());
                    }
                }
            });
            rechargeHelper.imCheck(loadingDialog, sessionId, null, 0);
        }
        // true means accepted, not delivered; on the paid path the send happens later in the
        // listener.
        return true;
    }

    /**
     * Disables push for the message before it is handed to the SDK; the config is set on the same
     * object that is later sent.
     */
    public void showSetPush(IMMessage message) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        IMMessage msg = message;
        msg.setConfig(config);
    }

    /**
     * Zero does nothing. Positive values show "+n", make the label visible when the fade starts
     * and hide it when the 1200 ms fade from alpha 1 to 0 ends. Negative values only set the text
     * and leave visibility unchanged.
     */
    private void energyAnim(final int energy) {
        if (energy == 0)
            return;
        if (energy > 0) {
            energyAnim.setText("+" + energy);
            ObjectAnimator animator = ObjectAnimator.ofFloat(energyAnim, "alpha", 1f, 0f);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    energyAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    energyAnim.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }

            });
            animator.setDuration(1200);
            animator.start();
        } else {
            energyAnim.setText("" + energy);
        }
    }

    /**
     * Same rules as energyAnim, applied to the gold label.
     */
    private void goldAnim(int energy) {
        if (energy == 0)
            return;
        if (energy > 0) {
            goldAnim.setText("+" + energy);
            ObjectAnimator animator = ObjectAnimator.ofFloat(goldAnim, "alpha", 1f, 0f);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    goldAnim.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    goldAnim.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }

            });
            animator.setDuration(1200);
            animator.start();
        } else {
            goldAnim.setText("" + energy);
        }
    }

    /**
     * Sends through the SDK, then reports to the server so it can charge and return balances. The
     * input is cleared first, so the text is gone even if the send fails.
     */
    public void sureSendMessage(final IMMessage message) {
        inputPanel.clearInputText();
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Registered on the shared helper after the SDK confirms delivery and before
                // sendMessageKF, so this listener receives the charge response with the balances.
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse response) {
                        if (response == null) {
                            if (isAdded())
                                CommonUtils.showToast(getActivity(), getString(R.string.fail_to_net));
                            return;
                        }
                        if (mEnergyQMDBean == null) {
                            if (isAdded())
                                CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
                            return;
                        }
                        RechargeSuccessResponse res = (RechargeSuccessResponse) response;
                        if (res.getData() != null) {
                            // calculateBeanCoinGold animates and stores all three totals;
                            // updateEnergyQMDBeanCoin then writes the same coin again and
                            // refreshes the input panel's gift balance.
                            calculateBeanCoinGold(res.getData().get_mycoin(), res.getData().get_mybean(), res.getData().get_mygold());
                                updateEnergyQMDBeanCoin(res.getData().get_mycoin());

                            // A non-1 result still applies the returned balances before its
                            // message is shown.
                            if (response.getResult() != 1) {
                                if (isAdded())
                                    CommonUtils.showToast(getActivity(), response.getMsg());
                            }
                        }
                    }
                });
                rechargeHelper.sendMessageKF(sessionId, rechargeHelper.getCatergory(MessageType.fromMessage(message).getCode()), message.getUuid(), message, 0);
            }

            @Override
            public void onFailed(int code) {
                // 7101 gets a dedicated blocked message; every other failure code gets the generic
                // unstable-network toast.
                if (code == 7101) {// 被拉黑
                    if (isAdded())
                        CommonUtils.showToast(getActivity(), "你已被对方拉黑, 不能聊天");
                } else {
                    if (isAdded())
                        CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (isAdded())
                    CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
            }
        });
        // Runs straight after the send is issued, without waiting for the callback, so the message
        // appears in the list at once.
        messageListPanel.onMsgSend(message);
    }

    /**
     * Opens the recharge dialog activity, sliding in from the bottom; it is used for the -5
     * results in sendMessage and requestGiftAPI.
     */
    final void judgeBalanceDialog() {
        Intent intent = new Intent(getActivity(), RechargeDialogActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    @Override
    public void onInputPanelExpand() {
        // Reloads and scrolls so the newest messages stay visible above the expanded input panel.
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();

    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-press on list items is disabled while a voice message is being recorded.
        return !inputPanel.isRecording();
    }

    /**
     * Entry point from the gift panel. With no cached bean it only toasts. Otherwise GiftTips
     * decides, from the total cost, whether a confirmation dialog comes first.
     */
    @Override
    public void sendGiftMessage(final String giftId, final int giftNum, final int giftPrice, final String giftName) {
        final Context context = getActivity();
        if (mEnergyQMDBean == null) {
            CommonUtils.showToast(context, ChatLimitUtils.getChatLimitMessage(4));
            return;
        }
        // Cost passed to GiftTips is count times unit price; for example 10 gifts at 52 give 520.
        GiftTips.TipsState tipsState = GiftTips.getTipsState(context, true, giftNum * giftPrice);
        if (tipsState.getBottomFlag()) {
            GiftTipsDialog dialog = new GiftTipsDialog(context, tipsState.getTopFlag(), giftName, giftNum, new GiftTipsDialog.GiftOkListener() {
                @Override
                public void GiftOkClick(boolean selected) {
                    // Ticking the dialog's checkbox records that the tip was shown; the gift is
                    // sent whether or not it is ticked.
                    if (selected) {
                        GiftTips.markTipsShown(context, true);
                    }
                    requestGiftAPI(giftId, giftNum, giftPrice, giftName);
                }
            });
            dialog.show();
        } else {
            requestGiftAPI(giftId, giftNum, giftPrice, giftName);
        }
    }

    /**
     * Sends the gift purchase to "/social/gift/send" with the peer, gift id and count. The loading
     * dialog is dismissed on both success and failure; results are then handled by code.
     */
    private void requestGiftAPI(final String giftId, final int giftNum, final int giftPrice, final String giftName) {
        Map params = CommonParams.getParams();
        params.put("touid", sessionId);
        params.put("giftId", giftId);
        params.put("giftNum", "" + giftNum);
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(getActivity(), "正在发送中", false);
        String url = UrlConfig.getUrl("/social/gift/send");
        ApiClient.requestWithLoading(loadingDialog, url, new RequestParams(params), new JsonResponseHandler(IMSendGiftNewResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                DialogUtils.dismissLoadingDialog(loadingDialog);
                // Result 1 updates the sweet level, the coin label (not for local sex 2), label
                // visibility and the cached coin, then animates the price when the response
                // includes one.
                if (response.getResult() == 1) {
                    IMSendGiftNewResponse res = (IMSendGiftNewResponse) response;
                    if (mEnergyQMDBean == null) {
                        CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
                    } else {
                        mEnergyQMDBean.setSweetLevel(res.getData().getSweetLevel());
                        if (SessionInfo.getInstance().getSex() != 2) {
                            tvEnergy.setText("" + res.getData().get_mycoin());
                        }

                        setSweetLevel(res.getData().getSweetLevel());
                        tvEnergy.setVisibility(View.VISIBLE);
                        tvSweet.setVisibility(View.VISIBLE);
                        updateEnergyQMDBeanCoin(res.getData().get_mycoin());
                        if (res.getData().get_price() != null)
                            coinOrBeanTips(res.getData().get_price().getCoin(), res.getData().get_price().getBean());
                    }

                } else if (response.getResult() == -5) {
                    // -5 opens the recharge dialog, as sendMessage does.
                    judgeBalanceDialog();
                } else if (response.getResult() == -21) {
                    // -21 shows the server's message in a dialog whose second button opens the
                    // "/event/royal" page. Any previous dialog of this kind is dismissed and
                    // replaced.
                    if(mGifTipsDialog!=null && mGifTipsDialog.isShowing()) mGifTipsDialog.dismiss();
                    mGifTipsDialog = null;
                    mGifTipsDialog = new CommonDialog(rootView.getContext());
                    mGifTipsDialog.setCancelable(false);
                    mGifTipsDialog.setCanceledOnTouchOutside(false);
                    mGifTipsDialog.setText(response.getMsg());
                    mGifTipsDialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGifTipsDialog.dismiss();
                        }
                    });
                    mGifTipsDialog.setNegativeButton("去升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGifTipsDialog.dismiss();
                            Intent i = new Intent(rootView.getContext(), BannerWebViewActivity.class);
                            String url = UrlConfig.getUrl("/event/royal");
                            i.putExtra("hall_master_data", url);
                            i.putExtra("title", "贵族中心");
                            startActivity(i);
                        }
                    });
                    mGifTipsDialog.show();
                } else {
                    // Other results show the server's message; rootView's context is used instead
                    // of getActivity().
                    CommonUtils.showToast(rootView.getContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                DialogUtils.dismissLoadingDialog(loadingDialog);
                if (isAdded())
                    CommonUtils.showToast(getActivity(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Sends a custom gift message through the SDK with push disabled, then shows the local user's
     * own gift banner and adds the message to the list at once; with no cached bean it only
     * toasts.
     */
    private void sendGift(String giftId, int giftNum, String giftName) {
        if (mEnergyQMDBean == null) {
            CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
        } else {
            IMMessage message = MessageContentHelper.createCustomGiftMessage(sessionId, SessionTypeEnum.P2P, giftId, giftNum, mEnergyQMDBean.getSexLabel());
            showSetPush(message);
            NIMClient.getService(MsgService.class).sendMessage(message, false);

            String value = "送了" + giftNum + "个" + giftName;
            GiftAnimationItem giftAnimationItem = new GiftAnimationItem(giftId, value, giftNum, 0, UrlConfig.getGiftIconUrl(giftId), SessionInfo.getInstance().getUid() + "", SessionInfo.getInstance().getNickname(), SessionInfo.getInstance().getAppface(), Long.valueOf(System.currentTimeMillis()));
            giftControl.addGift(giftAnimationItem);
            messageListPanel.onMsgSend(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both panels, which check the request codes they handle.
        super.onActivityResult(requestCode, resultCode, data);
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 操作面板集合
     */
    protected List<BaseAction> getActionList() {
        // Returns a new list, so the caller can change it without touching the customization; it
        // is empty when there is no customization or actions.
        List<BaseAction> actions = new ArrayList<>();
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    /**
     * Reads "account", "anchor" and "customization" from the arguments, fixes the session type to
     * P2P and builds the Container. It creates the panels on first use and reloads them otherwise,
     * then registers the SDK observers. Those observers are unregistered only in onDestroy, and
     * onResume needs messageListPanel, so this must run before onResume.
     */
    private void parseIntent() {
        sessionId = getArguments().getString("account");
        rechargeHelper = new RechargeHelper();
        sessionType = SessionTypeEnum.P2P;
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        customization = (SessionCustomization) getArguments().getSerializable("customization");
        // 初始化Container
        container = new Container(getActivity(), sessionId, sessionType, this);
        // On a second call the existing panels are reloaded with the new container instead of
        // being rebuilt over rootView.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, rootView, anchor, false, false);
        } else {
            messageListPanel.reload(container, anchor);
        }

        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getActionList(), getActivity());
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }

        // 注册监听
        registerObservers(true);
        // The background is applied only when a customization was passed.
        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
    }

    protected boolean isAllowSendMessage(final IMMessage message) {
        return true;
    }

    /**
     * 发送已读回执
     */
    private void sendMsgReceipt() {
        // Sending read receipts is left entirely to the list panel.
        messageListPanel.sendReceipt();
    }

    /**
     * 收到已读回执时调用
     */
    public void receiveReceipt() {
        // Called from messageReceiptObserver; the list panel updates the read state of sent
        // messages.
        messageListPanel.receiveReceipt();
    }

    /**
     * Chains two guide overlays. The first, labeled "guide_girl_im_icon", circles the top icon
     * layout with the guide_girl_im_icon layout and hides the keyboard when shown. When it is
     * removed, a second, labeled "guide_girl_im_more", circles the bottom more button.
     */
    private void showGirlGuide() {
        com.app.hubert.library.i.a(getActivity())
                .a("guide_girl_im_icon")
                .a(mTopIconLayout, com.app.hubert.library.f.a_2.CIRCLE)
                .a(false)
                .a(R.layout.guide_girl_im_icon, new int[]{R.id.guide_ok})
                .b(true)
                .a(new j() {
                    @Override
                    public void onShowed(com.app.hubert.library.b_2 guideView) {
                        if (inputPanel != null) {
                            inputPanel.hideInputKeyBord();
                        }
                    }

                    @Override
                    public void onRemoved(com.app.hubert.library.b_2 guideView) {
                        com.app.hubert.library.i.a(getActivity())
                                .a("guide_girl_im_more")
                                .a(mBottomMoreBtn, com.app.hubert.library.f.a_2.CIRCLE)
                                .a(false)
                                .a(R.layout.guide_girl_im_more, new int[]{R.id.guide_ok})
                                .b(true)
                                .a();
                    }
                })
                .a();
    }

    /**
     * Runs only while the fragment is added. The dialog is created once and reused; if showing, it
     * is dismissed before the new content is set and it is shown again.
     */
    private void showWeekTop1Dialog(String content, String ownerId, String ownerNick) {
        if (isAdded()) {
            if (mWeekTop1Dialog == null) {
                mWeekTop1Dialog = new TipDialog(getActivity());
            }
            if (mWeekTop1Dialog.isShowing()) {
                mWeekTop1Dialog.dismiss();
            }
            mWeekTop1Dialog.setData(content, ownerId, ownerNick);
            mWeekTop1Dialog.show();
        }
    }

    /**
     * Builds one banner page per event. Position 1 uses the normal layout with an icon and
     * optional text; position 2 uses the pk layout with a background, optional tips and optional
     * team scores. Every page opens its link with its title when tapped.
     */
    public class BannerViewFactory implements BannerView.ViewFactory<Event> {
        @Override
        public View create(Event event, int position, ViewGroup viewGroup) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.event_banner_item_layout, null);
            View normalLayout = view.findViewById(R.id.event_normal_layout);
            View pkLayout = view.findViewById(R.id.event_pk_layout);
            // An empty font hides the caption instead of showing a blank line.
            if (event.getPosition() == 1) {//普通banner
                pkLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                ImageView normalTopImage = (ImageView) view.findViewById(R.id.event_normal_top_img);
                TextView normalText = (TextView) view.findViewById(R.id.event_normal_text);
                if (TextUtils.isEmpty(event.getFont())) {
                    normalText.setVisibility(View.GONE);
                } else {
                    normalText.setVisibility(View.VISIBLE);
                    normalText.setText(event.getFont());
                }
                Glide.with(getActivity().getApplicationContext())
                        .load(event.getIcon())
                        .placeholder(0)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(normalTopImage);
            } else if (event.getPosition() == 2) {//pk
                // pk events always load the icon as the background; the tips line is shown only
                // when non-empty.
                normalLayout.setVisibility(View.GONE);
                pkLayout.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) view.findViewById(R.id.event_pk_bg);

                Glide.with(getActivity().getApplicationContext())
                        .load(event.getIcon())
                        .placeholder(0)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

                TextView tips = (TextView) view.findViewById(R.id.event_pk_tips);
                if (!TextUtils.isEmpty(event.getTips())) {
                    tips.setText(event.getTips());
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }

                LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.event_pk_content_layout);
                // Team rows are shown only when extend and both teams are present; otherwise the
                // score row is hidden.
                if (event.getExtend() != null && event.getExtend().getTeamBlue() != null && event.getExtend().getTeamRed() != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    TextView team1Title = (TextView) view.findViewById(R.id.event_pk_team_title1);
                    TextView team2Title = (TextView) view.findViewById(R.id.event_pk_team_title2);
                    TextView team1Score = (TextView) view.findViewById(R.id.event_pk_team_score1);
                    TextView team2Score = (TextView) view.findViewById(R.id.event_pk_team_score2);
                    // Red fills slot 1 and blue fills slot 2, both for names and for scores.
                    team1Title.setText(event.getExtend().getTeamRed().getTeamName());
                    team2Title.setText(event.getExtend().getTeamBlue().getTeamName());
                    team1Score.setText(String.valueOf(event.getExtend().getTeamRed().getTeamNum()));
                    team2Score.setText(String.valueOf(event.getExtend().getTeamBlue().getTeamNum()));
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
            }

            // Link and title are copied into finals so the click listener opens the values this
            // page was built with.
            final String link = event.getLink();
            final String title = event.getTitle();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), BannerWebViewActivity.class);
                    i.putExtra("hall_master_data", link);
                    i.putExtra("title", title);
                    startActivity(i);
                }
            });
            return view;
        }
    }
}
