/*
 * Runs a one-to-one chat screen that can be pointed at different partners. It wires the IM SDK's
 * message list and input panels to balance, intimacy, banner and gift-animation overlays.
 * switchSession builds or reloads both panels for a partner and fetches that partner's balances
 * and events; until it has run with a non-empty account, most entry points return early on a null
 * panel or an empty sessionAccount. Incoming messages pass through messageObserver, which starts
 * gift animations and applies system tips before handing the whole batch to the list panel.
 * Outgoing text, calls and gifts first pass a server check, and the replies update the shared
 * energyQMDBean and the balance views. Full-screen gift animations share one handler, one pending
 * queue and the resumed flag, and onDestroy cancels their callbacks and nulls the handler.
 */
package com.zenroro.club.sv.msg.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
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
import com.zenroro.club.sv.bqmm.EmojiManager;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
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
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.dialog.NoChatTipsDialog;
import com.zenroro.club.sv.msg.dialog.UpgradeTipsDialog;
import com.zenroro.club.sv.msg.chat.CallCache;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.msg.chat.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.chat.attachment.SystemTipsAttachment;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.message.FlashAnimController;
import com.zenroro.club.sv.room.chat.NameTable;
import com.zenroro.club.sv.room.chat.RingtonePlayer;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.room.view.TipDialog;
import com.zenroro.club.sv.room.view.gift.GiftTips;
import com.zenroro.club.sv.room.view.gift.GiftTipsDialog;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.ChatLimitUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.netease.nim.uikit.ImageLoaderKit;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.RechargeHelper;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.bean.EnergyQMDResponse;
import com.netease.nim.uikit.bean.IMGiftBean;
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
 * Acts as the ModuleProxy that the message list and input panels call back into for sending,
 * collapsing input, calls, gifts and balance updates. The fragment owns both panels and passes
 * itself into every Container it creates.
 */
public class EasyChatMessageFragment extends Fragment implements ModuleProxy {

    // message list view and input bar
    protected MessageListPanel messageListPanel;
    protected InputPanel inputPanel;

    /**
     * Account of the current chat partner. Only switchSession writes it. Server callbacks and
     * incoming tips compare against it so that results for an earlier partner are ignored.
     */
    protected String sessionAccount;
    /**
     * Only switchSession assigns this, and it always sets P2P, so it is null until the first
     * session and P2P afterwards.
     */
    protected SessionTypeEnum sessionType;

    private View rootView;

    // modules
    private SessionCustomization sessionCustomization;

    private TextView energyText;
    private TextView animEnergyText;
    private TextView goldText;
    private TextView animGoldText;
    private TextView qinmiduText;
    /**
     * Balances (coin, bean, gold), sweet level and chat permissions for the current partner, taken
     * from the chat_room reply. switchSession clears it, and it stays null until loadEnergyInfo
     * succeeds. While it is null, sending messages, gifts and calls stops at the chat-limit toast.
     * A stored value of -1 in coin, bean or gold suppresses the change animation for that field on
     * the next update.
     */
    EnergyQMDBean energyQMDBean;
    private IntimacyDialog intimacyDialog;
    /**
     * Created in onActivityCreated. It has a single result-listener slot, and every check
     * overwrites it before calling, so only the most recently registered listener sees a reply.
     */
    private RechargeHelper rechargeHelper;

    // 礼物
    private GiftFrameLayout giftLayout1;
    private GiftFrameLayout giftLayout2;
    private GiftFrameLayout giftLayout3;
    /**
     * Queues received-gift banners across the three gift layouts passed in initGiftViews.
     */
    private GiftControl giftAnimationManager;

    private GiftWinFrameLayout giftWinLayout;
    /**
     * Shows other users' win banners. setGiftLayouts receives the same layout twice, so only one
     * banner area exists.
     */
    private GiftWinControl giftWinAnimator;

    private TextView winTipsText;

    // banner
    private BannerView messageBanner;
    private LinearLayout weekStarLayout;
    private ImageView weekStarGiftIcon;
    private TextView weekStarText;

    CommonDialog rechargeTipsDialog;

    // 等级升级提示
    private LinearLayout roomLevelUpTipsLayout;
    private LinearLayout roomLevelUpTipsContentLayout;
    private ImageView roomLevelUpTipsPhoto;
    private TextView roomLevelUpTipsTitle;
    private TextView roomLevelUpTipsNickname;
    private TextView roomLevelUpTipsContent;

    private SimpleDraweeView roomGiftWebp;
    private SimpleDraweeView roomGiftNoble;
    private FrameLayout roomGiftNumEffect;

    private ImageView roomCastlePhoto1;
    private ImageView roomCastlePhoto2;
    private FlashView cardFlashView;

    private FlashAnimController cardAnimationController;

    // 礼物动画时长
    private int animDuration;

    private TipDialog giftNoticeDialog;

    NoChatTipsDialog avChatDialog;

    private CommonDialog giftUpgradeDialog;

    // 界面是否处于前台
    private boolean resumed = false;

    /**
     * One entry per gift unit waiting for the full-screen animation area. enqueueGift fills it and
     * clearGiftRunnable takes one entry at a time.
     */
    private Deque<GiftInfo> pendingGiftQueue = new LinkedList<GiftInfo>();
    private Deque<GiftInfo> pendingGiftQueue2 = new LinkedList<GiftInfo>();
    /**
     * Ends the current full-screen animation and starts the next queued one. It stops and detaches
     * the animatables on both drawee views so that playGiftAnimation's busy checks see them idle,
     * then polls one queued gift and plays it with count 1 so it is not re-queued. Each frame that
     * starts posts this runnable again, so the queue drains one animation at a time. For example,
     * a queue of two "23" entries plays the first now and the second after the next 8000 ms delay.
     */
    private Runnable clearGiftRunnable = new Runnable() {
        @Override
        public void run() {
            com.facebook.drawee.interfaces.DraweeController controller = roomGiftWebp.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            roomGiftWebp.setController(null);
            com.facebook.drawee.interfaces.DraweeController controller1 = roomGiftNoble.getController();
            if (controller1 != null) {
                Animatable animatable = controller1.getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }
            }
            roomGiftNoble.setController(null);
            GiftInfo giftInfo = pendingGiftQueue.pollFirst();
            // An entry whose gift id is 0 is discarded, and the chain stops here until another
            // gift arrives.
            if (giftInfo != null && giftInfo.getGiftId() != 0) {
                playGiftAnimation("" + giftInfo.getGiftId(), 1, giftInfo.getAppface());
            }
        }
    };


    /**
     * Fades both castle photos from transparent to opaque over 2000 ms with an overshoot. The
     * photos are made visible when the set starts, so they never show at full alpha beforehand.
     */
    private Runnable showCastleRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(roomCastlePhoto1, "alpha", 0f, 1.f);
            alpha1.setInterpolator(new OvershootInterpolator());
            alpha1.setDuration(2000L);

            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(roomCastlePhoto2, "alpha", 0f, 1.0f);
            alpha2.setInterpolator(new OvershootInterpolator());
            alpha2.setDuration(2000L);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alpha1).with(alpha2);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    roomCastlePhoto1.setVisibility(View.VISIBLE);
                    roomCastlePhoto2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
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
     * Reverse of showCastleRunnable. The photos become GONE only after the 2000 ms fade-out ends,
     * so they stay laid out while fading.
     */
    private Runnable hideCastleRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(roomCastlePhoto1, "alpha", 1.f, 0.f);
            alpha1.setInterpolator(new OvershootInterpolator());
            alpha1.setDuration(2000L);

            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(roomCastlePhoto2, "alpha", 1.f, 0f);
            alpha2.setInterpolator(new OvershootInterpolator());
            alpha2.setDuration(2000L);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alpha1).with(alpha2);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    roomCastlePhoto1.setVisibility(View.GONE);
                    roomCastlePhoto2.setVisibility(View.GONE);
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
     * Posted 5000 ms after a level-up tip is shown, and removed first whenever a new tip arrives.
     */
    private Runnable hideLevelUpTipsRunnable = new Runnable() {
        @Override
        public void run() {
            roomLevelUpTipsLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Posted on the tips view itself rather than the handler, which is why onDestroy removes it
     * from winTipsText separately.
     */
    private Runnable hideWinTipsRunnable = new Runnable() {
        @Override
        public void run() {
            winTipsText.setVisibility(View.GONE);
        }
    };

    /**
     * Counts gift-list load failures. It is never reset, so loadGiftList retries at most five
     * times over the fragment's whole lifetime, immediately and without delay.
     */
    private int retryCount = 0;

    // 接收新消息
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }

        public void handleMessages(List<IMMessage> messages) {
            // An empty batch or a call before switchSession has created both panels is dropped
            // entirely, including the list update.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            if (messageListPanel == null || inputPanel == null) {
                return;
            }
            for (IMMessage message : messages) {
                // Messages from the current conversation (as judged by the list panel) are only
                // inspected for gift animations. They never reach the system-tips branch.
                if (messageListPanel.isMyMessage(message)) {
                    // Gift handling needs the cached gift list to resolve a name. If loadGiftList
                    // has not filled it yet, gift messages still show in the list but get no
                    // banner or animation.
                    if (com.zenroro.club.sv.msg.type.MessageType.fromMessage(message) == com.zenroro.club.sv.msg.type.MessageType.custom_gift && GiftCache.getInstance().getGiftList() != null) {
                        GiftAttachment giftAttachment = (GiftAttachment) message.getAttachment();
                        // Linear search of the cached list for the attachment's gift id. Only the
                        // first match is used, because every path inside ends in break.
                        for (int i = 0, len = GiftCache.getInstance().getGiftList().size(); i < len; i++) {
                            if (giftAttachment.getGiftId().equals(((IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i)).getGiftid())) {
                                UserInfoProvider.UserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
                                // The sender must have a valid avatar URI from the user-info
                                // provider. Otherwise the loop breaks and this message gets no
                                // banner, win tip or animation.
                                boolean validAvatar = (user != null && ImageLoaderKit.isImageUriValid(user.getAvatar())) ? true : false;
                                if (!validAvatar) {
                                    break;
                                }
                                giftAnimationManager.addGift(new GiftAnimationItem(giftAttachment.getGiftId(), "送了" + giftAttachment.getGiftNum() + "个" + ((IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i)).getName(),
                                        giftAttachment.getGiftNum(), 0, UrlConfig.getImgiftImageUrl(giftAttachment.getGiftId()), message.getFromAccount(), user.getName(), user.getAvatar(), System.currentTimeMillis()));
                                // Only a positive win amount produces a win tip or banner. Zero or
                                // a negative value skips it.
                                if (giftAttachment.getWinEnergy() > 0) {
                                    handleGiftMessage(message.getFromAccount(), user.getName(), giftAttachment.getGiftNum(), ((IMGiftBean.IMGift) GiftCache.getInstance().getGiftList().get(i)).getName(), giftAttachment.getWinEnergy(), user.getAvatar(), giftAttachment.getGiftId());
                                }
                                // Only these seven gift ids get a full-screen animation, and
                                // playGiftAnimation decides per id how to draw it. Other ids get
                                // only the GiftControl banner added above.
                                if ("4".equals(giftAttachment.getGiftId())) {
                                    playGiftAnimation(giftAttachment.getGiftId(), giftAttachment.getGiftNum(), user.getAvatar());
                                } else if ("23".equals(giftAttachment.getGiftId())) {
                                    playGiftAnimation(giftAttachment.getGiftId(), giftAttachment.getGiftNum(), user.getAvatar());
                                } else if ("35".equals(giftAttachment.getGiftId())) {
                                    playGiftAnimation(giftAttachment.getGiftId(), giftAttachment.getGiftNum(), user.getAvatar());
                                } else if ("46".equals(giftAttachment.getGiftId())) {
                                    playGiftAnimation(giftAttachment.getGiftId(), giftAttachment.getGiftNum(), user.getAvatar());
                                } else if ("48".equals(giftAttachment.getGiftId())) {
                                    playGiftAnimation(giftAttachment.getGiftId(), giftAttachment.getGiftNum(), user.getAvatar());
                                } else if ("50".equals(giftAttachment.getGiftId())) {
                                    playGiftAnimation(giftAttachment.getGiftId(), giftAttachment.getGiftNum(), user.getAvatar());
                                } else if ("50009".equals(giftAttachment.getGiftId())) {
                                    playGiftAnimation(giftAttachment.getGiftId(), giftAttachment.getGiftNum(), user.getAvatar());
                                }
                                break;
                            }
                        }
                    }
                    continue;
                }

                // Messages in session "911" that carry a system-tips attachment are dispatched by
                // attachment type. Types not listed fall through and only reach the list panel.
                if (message.getSessionId() != null && message.getSessionId().equals("911")) {
                    if (com.zenroro.club.sv.msg.type.MessageType.fromMessage(message) == com.zenroro.club.sv.msg.type.MessageType.custom_system_tips) {
                        SystemTipsAttachment attachment = (SystemTipsAttachment) message.getAttachment();
                        // Type 202 reloads intimacy only when its target matches the open partner.
                        // A 202 for another target matches none of the later branches and is
                        // ignored here.
                        if (attachment.getType() == 202 && !TextUtils.isEmpty(sessionAccount) && (""+attachment.getTargetId()).equals(sessionAccount)) {
                            loadIntimacy();
                            continue;
                        } else if(attachment.getType() == 201){
                            // Type 201 first updates SessionInfo's getCoins value from the
                            // attachment, and that value then selects which balance energyText
                            // shows. When it is 1, energyText shows coin; when it is 2, it shows
                            // bean; any other value updates gold only.
                            if(SessionInfo.getInstance().getCoins() != attachment.getCoinAmount()){
                                SessionInfo.getInstance().setCoins(attachment.getCoinAmount());
                            }
                            if(energyQMDBean != null){
                                int coinOrBean;
                                // The change animation uses the difference from the stored value.
                                // For example, a stored coin of 500 and an attachment coin of 450
                                // give -50, and "-50" fades out over energyText. The stored value
                                // is then replaced.
                                if(SessionInfo.getInstance().getCoins() == 1){
                                    coinOrBean = attachment.getCoin() - energyQMDBean.getCoin();
                                    if(coinOrBean != 0 && energyQMDBean.getCoin() != -1){
                                        showEnergyChange(coinOrBean);
                                    }
                                    energyQMDBean.setCoin(attachment.getCoin());
                                    energyText.setText("" + attachment.getCoin());
                                }else if(SessionInfo.getInstance().getCoins() == 2){
                                    coinOrBean = attachment.getBean() - energyQMDBean.getBean();
                                    if(coinOrBean != 0 && energyQMDBean.getBean() != -1){
                                        showEnergyChange(coinOrBean);
                                    }
                                    energyQMDBean.setBean(attachment.getBean());
                                    energyText.setText("" + attachment.getBean());

                                }
                                // Gold follows the same pattern whatever getCoins is. A stored
                                // gold of -1 updates the text without an animation.
                                int gold = attachment.getGold() - energyQMDBean.getGold();
                                if(gold != 0 && energyQMDBean.getGold() != -1){
                                    showGoldChange(gold);
                                }
                                energyQMDBean.setGold(attachment.getGold());
                                goldText.setText("" + attachment.getGold());
                            }
                            continue;
                        } else if(attachment.getType() == 206){
                            // Types 206, 207 and 216 each create a warn message for the
                            // attachment's target, passing 1, 2 or 3 respectively. Only 216
                            // forwards the attachment's extra text.
                            MessageContentHelper.createWarnMessage(""+attachment.getTargetId(),1,true,"");
                            continue;
                        } else if(attachment.getType() == 207){
                            MessageContentHelper.createWarnMessage(""+attachment.getTargetId(),2,true,"");
                            continue;
                        } else if(attachment.getType() == 216){
                            MessageContentHelper.createWarnMessage(""+attachment.getTargetId(),3,true,attachment.getExtra());
                            continue;
                        } else if(attachment.getType() == 208 || attachment.getType() == 209){
                            showSendGiftTips(attachment);
                            continue;
                        } else if(attachment.getType() == 213){
                            showLevelUpTips(attachment.getLevelUpTips());
                            continue;
                        }else if(attachment.getType() == 212) {
                            showWeekStar(attachment.getWeekStar());
                            continue;
                        }else if(attachment.getType() == 217){
                            showGiftNoticeDialog(attachment.getNoticeContent(),attachment.getNoticeImageUrl(),attachment.getExtraText());
                            continue;
                        }
                    }
                }
            }
            // The list panel receives the full original batch, including the messages handled
            // above.
            messageListPanel.onIncomingMessage(messages);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Prepares the emoji provider and starts observing messages before any view exists.
        // Starting observation here means messageObserver can fire while the panels are still
        // null, which its own null check covers.
        super.onActivityCreated(savedInstanceState);

        // 初始化BQMM魔法表情
        EmojiManager.init(getActivity());
        BQMM.getInstance().setUnicodeEmojiProvider(new IBQMMUnicodeEmojiProvider() {
            @Override
            public Drawable getDrawableFromCodePoint(int codePoint) {
                return EmojiManager.EmojiSpan.
                        getDrawable(codePoint);
            }
        });

        // The gift cache is global, so the list is fetched only when it is missing or empty. A
        // later fragment reuses the cached list.
        if(GiftCache.getInstance().getGiftList() == null || GiftCache.getInstance().getGiftList().size() <= 0){
            loadGiftList();
        }

        // Registers both the message and receipt observers. onDestroy calls the same method with
        // false to remove them.
        observeMessages(true);
        rechargeHelper = new RechargeHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same root view is later passed to MessageListPanel and InputPanel in switchSession,
        // so it must exist before the first session switch.
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        // 在线显示能量/金币/亲密度
        energyText = (TextView) rootView.findViewById(R.id.p2p_chat_energy);
        goldText = (TextView) rootView.findViewById(R.id.p2p_chat_gold);
        qinmiduText = (TextView) rootView.findViewById(R.id.p2p_chat_qinmidu);
        animEnergyText = (TextView) rootView.findViewById(R.id.tv_anim_energy);
        animGoldText = (TextView) rootView.findViewById(R.id.tv_anim_gold);

        // getCoins() == 2 gives energyText the bean background. In that case both balance labels
        // open the web page from the "make_url" preference, falling back to the /event/make API
        // URL. Any other value uses the money background and opens the recharge screen instead.
        if(SessionInfo.getInstance().getCoins() == 2){
            energyText.setBackground(getActivity().getResources().getDrawable(R.drawable.im_session_beans));
            energyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    String url = (String) SharedPrefs.getPrefs(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("hall_master_data", url);
                    } else {
                        intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/make"));
                    }
                    intent.putExtra("title", "我要赚钱");
                    startActivity(intent);
                }
            });
            goldText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    String url = (String) SharedPrefs.getPrefs(getActivity(), "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(url)) {
                        intent.putExtra("hall_master_data", url);
                    } else {
                        intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/make"));
                    }
                    intent.putExtra("title", "我要赚钱");
                    startActivity(intent);
                }
            });
        }else{
            energyText.setBackground(getActivity().getResources().getDrawable(R.drawable.im_session_money));
            energyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
            });
            goldText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Tapping the intimacy label reloads intimacy and opens its dialog, but only when the UI
        // kit has a session listener set.
        qinmiduText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NimUIKit.getSessionListener() != null){
                    loadIntimacy();
                }
            }
        });
        initGiftViews(rootView);
        initBanner(rootView);

        weekStarLayout = (LinearLayout) rootView.findViewById(R.id.p2p_week_star);
        weekStarGiftIcon = (ImageView) rootView.findViewById(R.id.p2p_week_star_gift_icon);
        weekStarText = (TextView) rootView.findViewById(R.id.p2p_week_star_text);
        weekStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the tag that showWeekStar stores. Before any week star has
                // been shown the tag is empty and the tap does nothing.
                String url = (String) weekStarLayout.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", url);
                    intent.putExtra("title", "恋爱周星榜");
                    startActivity(intent);
                }
            }
        });

        // 等级升级
        roomLevelUpTipsLayout = (LinearLayout) rootView.findViewById(R.id.room_level_up_tips_layout);
        roomLevelUpTipsContentLayout = (LinearLayout) rootView.findViewById(R.id.room_level_up_tips_content_layout);
        roomLevelUpTipsPhoto = (ImageView) rootView.findViewById(R.id.room_level_up_tips_photo);
        roomLevelUpTipsTitle = (TextView) rootView.findViewById(R.id.room_level_up_tips_title);
        roomLevelUpTipsNickname = (TextView) rootView.findViewById(R.id.room_level_up_tips_nickname);
        roomLevelUpTipsContent = (TextView) rootView.findViewById(R.id.room_level_up_tips_content);

        // 礼物动画
        roomGiftWebp = (SimpleDraweeView) rootView.findViewById(R.id.room_gift_webp);
        roomGiftNoble = (SimpleDraweeView) rootView.findViewById(R.id.room_gift_noble);
        roomGiftNumEffect = (FrameLayout) rootView.findViewById(R.id.room_gift_num_effect);

        roomCastlePhoto1 = (ImageView) rootView.findViewById(R.id.room_castle_photo1);
        roomCastlePhoto2 = (ImageView) rootView.findViewById(R.id.room_castle_photo2);

        //豪车礼物动画
        cardFlashView = (FlashView) rootView.findViewById(R.id.room_card_flashview);
        // Car animations are played through this controller. When one finishes, clearGiftRunnable
        // runs so queued gifts continue. The handler check stops the chain after onDestroy.
        cardAnimationController = new FlashAnimController(cardFlashView,null, new FlashAnimController.AnimationCallback() {
            @Override
            public void carAnimationPlayEnd() {
                if (handler != null)
                    handler.post(clearGiftRunnable);
            }

            @Override
            public void rideAnimationPlayEnd() {

            }
        });
        // Starts the controller's playback straight away. After this, canPlay() in
        // playGiftAnimation decides whether the webp views or the queue handle a gift.
        cardAnimationController.startPlaying();
    }

    private void showLevelUpTips(RoomLevelUpTips data) {
        if (data != null && data.getUid() != null && sessionAccount != null){
            // A tip is shown only when its uid equals the current partner or the string form of
            // SessionInfo's getLevel(). The type "cost" selects the energy-level layout and
            // "rcost" the charm-level layout; any other type shows nothing.
            if((data.getUid().equals(sessionAccount)) ||(data.getUid().equals(""+ SessionInfo.getInstance().getLevel())))
            if (data.getType().equals("cost")) {
                // Removing the pending hide first gives each new tip a full 5000 ms, even when it
                // replaces one already on screen.
                handler.removeCallbacks(hideLevelUpTipsRunnable);
                roomLevelUpTipsLayout.setVisibility(View.VISIBLE);
                roomLevelUpTipsTitle.setText("能量等级升级");
                roomLevelUpTipsContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_boy);
                roomLevelUpTipsNickname.setText(data.getNickname());
                roomLevelUpTipsContent.setText("能量等级升级至" + data.getLevel() + "级");
                CommonUtils.loadImage(getActivity(), data.getAppface(), R.drawable.default_newblogfaceico, roomLevelUpTipsPhoto);
                handler.postDelayed(hideLevelUpTipsRunnable, 5000L);
            } else if (data.getType().equals("rcost")) {
                handler.removeCallbacks(hideLevelUpTipsRunnable);
                roomLevelUpTipsLayout.setVisibility(View.VISIBLE);
                roomLevelUpTipsTitle.setText("魅力等级升级");
                roomLevelUpTipsContentLayout.setBackgroundResource(R.drawable.room_level_up_tips_girl);
                roomLevelUpTipsNickname.setText(data.getNickname());
                roomLevelUpTipsContent.setText("魅力等级升级至" + data.getLevel() + "级");
                CommonUtils.loadImage(getActivity(), data.getAppface(), R.drawable.default_newblogfaceico, roomLevelUpTipsPhoto);
                handler.postDelayed(hideLevelUpTipsRunnable, 5000L);
            }
        }
    }

    // 房间礼物通知
    private void showGiftNoticeDialog(String content, String imageUrl, String targetUrl){
        // Only while attached, since the dialog needs the activity. One dialog instance is reused
        // for every notice.
        if(isAdded()){
            if(giftNoticeDialog == null){
                giftNoticeDialog = new TipDialog(getActivity());
            }

            // A notice already showing is dismissed and refilled with the new content, so only the
            // latest notice stays visible.
            if(giftNoticeDialog.isShowing()){
                giftNoticeDialog.dismiss();
            }

            giftNoticeDialog.setData(content, imageUrl, targetUrl);
            giftNoticeDialog.show();
        }
    }

    private void showWeekStar(WeekStar weekStar) {
        AppLogger.getInstance().log("showWeekStarInfo");
        // Needs a gift icon URL and a link URL. It shows only when the week star's tuid equals the
        // partner account or the string form of SessionInfo's getLevel(); loadEvents sets tuid to
        // the latter.
        if (weekStar != null && weekStar.getGiftUrl() != null && weekStar.getUrl() != null){
            if(sessionAccount != null && weekStar.getTuid() != null ){
                if((weekStar.getTuid().equals(sessionAccount)) ||(weekStar.getTuid().equals(""+ SessionInfo.getInstance().getLevel()))){
                    if (weekStarLayout.getVisibility() != View.VISIBLE) {
                        weekStarLayout.setVisibility(View.VISIBLE);
                    }
                    Context context = getActivity();
                    if (context != null) {
                        // Glide is given the application context so the load does not depend on
                        // this activity. The icon is skipped when the fragment is detached, but
                        // the text and tag are still updated.
                        Glide.with(context.getApplicationContext())
                                .load(weekStar.getGiftUrl())
                                .placeholder(R.drawable.im_gift_default_icon)
                                .dontAnimate()
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .into(weekStarGiftIcon);
                    }
                    weekStarText.setText(weekStar.getMsg());
                    // The link is stored on the layout itself and read back by its click listener.
                    weekStarLayout.setTag(weekStar.getUrl());
                }
            }
        }
    }

    // 初始化礼物布局
    private void initGiftViews(View rootView) {
        giftLayout1 = (GiftFrameLayout) rootView.findViewById(R.id.im_gift_layout1);
        giftLayout2 = (GiftFrameLayout) rootView.findViewById(R.id.im_gift_layout2);
        giftLayout3 = (GiftFrameLayout) rootView.findViewById(R.id.im_gift_layout3);
        giftAnimationManager = new GiftControl(getActivity());
        // GiftControl spreads received-gift banners over these three layouts.
        giftAnimationManager.setGiftLayouts(giftLayout1, giftLayout2, giftLayout3);

        giftWinLayout = (GiftWinFrameLayout) rootView.findViewById(R.id.im_gift_win_layout);
        // setGiftBg(1) and the shared layout pair configure the single win banner used by
        // showGiftWin.
        giftWinLayout.setGiftBg(1);
        giftWinAnimator = new GiftWinControl(getActivity());
        giftWinAnimator.setGiftLayouts(giftWinLayout, giftWinLayout);

        winTipsText = (TextView) rootView.findViewById(R.id.im_win_tips);
    }
    
    // 赢得能量提示
    private void handleGiftMessage(String uid, String username, int giftNumInt, String giftName, int winEnergy, String avatar, String giftId) {
        // The gift sender is compared with the string form of SessionInfo's getLevel(). A match
        // shows the short win tip line; any other sender gets a rich banner.
        if (uid.equals(String.valueOf(SessionInfo.getInstance().getLevel()))) {
            showWinTips(giftName, giftNumInt, winEnergy);
        } else {
            showGiftWin(uid, username, giftNumInt, giftName, winEnergy, avatar, giftId);
        }
    }

    // 显示中奖提示条
    private void showWinTips(String giftName, int giftNum, int winEnergy) {
        // Gift count and win amount are wrapped in font tags and rendered through Html.fromHtml.
        // The format string must take three arguments in this order: name, count, amount.
        String tips = String.format(getString(R.string.live_win_tips), giftName, "<font color='#ff5676'>" + giftNum + "</font>", "<font color='#ff5676'>" + winEnergy + "</font>");
        winTipsText.setText(Html.fromHtml(tips));
        winTipsText.setVisibility(View.VISIBLE);
        winTipsText.removeCallbacks(hideWinTipsRunnable);
        // A new win tip cancels the pending hide, so the line stays for 3000 ms after the latest
        // win.
        winTipsText.postDelayed(hideWinTipsRunnable, 3000L);
    }

    // 显示他人中奖消息
    private void showGiftWin(String uid, String username, int giftNum, String giftName, int winEnergy, String avatar, String giftId) {
        // Builds the banner as three coloured text segments: sender name, the gift count and name
        // in quotes, then the win amount. GiftWinControl renders them in list order.
        List<RichMessage> messages = new ArrayList<RichMessage>();
        RichMessage message = new RichMessage();
        message.setType("text");
        message.setContent(username);
        message.setColor("#f2ff1f");
        messages.add(message);
        message = new RichMessage();
        message.setType("text");
        message.setContent(" 送的" + giftNum + "个\"" + giftName + "\"");
        message.setColor("#ffffff");
        messages.add(message);
        message = new RichMessage();
        message.setType("text");
        message.setContent("喜中" + winEnergy + "能量！");
        message.setColor("#19ffc1");
        messages.add(message);
        // Type 1 and the gift id as a string go to postGiftWin. The banner is added on the
        // handler, so it is dropped after onDestroy.
        postGiftWin(1, messages, avatar, "" + giftId, uid);
    }

    private void postGiftWin(final int type, final List<RichMessage> messages, final String sendUserAvatar, final String giftId, final String uid) {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An empty gift id maps to image id 0. A non-numeric id makes Integer.valueOf
                    // throw NumberFormatException inside the posted runnable.
                    giftWinAnimator.addGift(new GiftWinMessage(type, "" + giftId, "",
                            UrlConfig.getGiftImageUrl(TextUtils.isEmpty(giftId) ? 0 : Integer.valueOf(giftId)), sendUserAvatar, System.currentTimeMillis(), uid, messages));
                }
            });
    }

    // 活动Banner
    private void initBanner(View rootView) {
        messageBanner = (BannerView) rootView.findViewById(R.id.message_banner);
    }

    // 显示活动banner
    public class EventBannerFactory implements BannerView.ViewFactory<Object> {
        @Override
        public View create(Object item, int position, ViewGroup container) {
            return createEventView((Event) item, position, container);
        }
    }

    /**
     * Collects events with position 1 or 2 in order and stops once both kinds have been seen. For
     * example, positions [1,1,2,1] give three items, and [2,3,1] give the 2 and the 1. The pager
     * size is 100x67 dp when a position-2 event is present and 68x60 dp otherwise. With nothing
     * collected, or a null or empty list, the banner is hidden.
     */
    private void showEvents(List<Event> events){
        if(events != null && events.size() > 0){
            messageBanner.setVisibility(View.VISIBLE);
            List<Event> showEvents = new ArrayList<Event>();
            boolean bFindPK = false, bFindNormal = false;
            for(Event event : events){
                if(event.getPosition() == 1){
                    showEvents.add(event);
                    bFindNormal = true;
                }else if(event.getPosition() == 2){
                    showEvents.add(event);
                    bFindPK = true;
                }
                if(bFindPK && bFindNormal){
                    break;
                }
            }
            // All events with other positions are skipped, so a non-empty input can still hide the
            // banner.
            if(showEvents.size() > 0){
                messageBanner.setVisibility(View.VISIBLE);
                int width = 0;
                int height = 0;
                if(bFindPK){
                    width = ScreenUtil.dip2px(100);
                    height = ScreenUtil.dip2px(67);
                }else{
                    width = ScreenUtil.dip2px(68);
                    height = ScreenUtil.dip2px(60);
                }
                messageBanner.setViewPagerLayoutParams(width, height);
                messageBanner.setViewFactory(new EventBannerFactory());
                messageBanner.setDataList(showEvents);
                messageBanner.startAutoScroll();
            }else{
                messageBanner.setVisibility(View.GONE);
            }
        }else{
            messageBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a fresh item view for each position. Position 1 fills the normal layout with icon
     * and optional text. Position 2 fills the PK layout with background, tips and team scores, and
     * the team block is shown only when both teams exist. The item's link and title are captured
     * for the click.
     */
    private View createEventView(final Event item, int position, ViewGroup container){
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.event_banner_item_layout, null);
        View normalLayout = v.findViewById(R.id.event_normal_layout);
        View pkLayout = v.findViewById(R.id.event_pk_layout);
        if(item.getPosition() == 1){
            pkLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            ImageView img = (ImageView)v.findViewById(R.id.event_normal_top_img);
            TextView normalText = (TextView)v.findViewById(R.id.event_normal_text);
            if(TextUtils.isEmpty(item.getFont())){
                normalText.setVisibility(View.GONE);
            }else{
                normalText.setVisibility(View.VISIBLE);
                normalText.setText(item.getFont());
            }
            Glide.with(getActivity().getApplicationContext())
                    .load(item.getIcon())
                    .placeholder(0)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(img);
        }else if(item.getPosition() == 2){
            normalLayout.setVisibility(View.GONE);
            pkLayout.setVisibility(View.VISIBLE);
            ImageView pkBg = (ImageView) v.findViewById(R.id.event_pk_bg);
            Glide.with(getActivity().getApplicationContext())
                    .load(item.getIcon())
                    .placeholder(0)
                    .centerCrop()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(pkBg);
            TextView pkTips = (TextView) v.findViewById(R.id.event_pk_tips);
            if(!TextUtils.isEmpty(item.getTips())){
                pkTips.setText(item.getTips());
                pkTips.setVisibility(View.VISIBLE);
            }else{
                pkTips.setVisibility(View.GONE);
            }

            LinearLayout pkContent = (LinearLayout) v.findViewById(R.id.event_pk_content_layout);
            if(item.getExtend() != null && item.getExtend().getTeamBlue() != null && item.getExtend().getTeamRed() != null){
                pkContent.setVisibility(View.VISIBLE);
                TextView title1 = (TextView) v.findViewById(R.id.event_pk_team_title1);
                TextView title2 = (TextView) v.findViewById(R.id.event_pk_team_title2);
                TextView score1 = (TextView) v.findViewById(R.id.event_pk_team_score1);
                TextView score2 = (TextView) v.findViewById(R.id.event_pk_team_score2);
                title1.setText(item.getExtend().getTeamRed().getTeamName());
                title2.setText(item.getExtend().getTeamBlue().getTeamName());
                score1.setText(String.valueOf(item.getExtend().getTeamRed().getTeamNum()));
                score2.setText(String.valueOf(item.getExtend().getTeamBlue().getTeamNum()));
            }else{
                pkContent.setVisibility(View.GONE);
            }
        }

        // Captured before the listener so each click opens this item's link in the web view with
        // its own title.
        final String link = item.getLink();
        final String title = item.getTitle();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", link);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        return v;
    }

    // 礼物列表
    private void loadGiftList(){
        // On success with result 1 and a non-null gift list, the global cache is filled together
        // with the off-list. Other success results are ignored and do not retry.
        Map<String,String> params = CommonParams.getCommonParams();
        ApiClient.post(UrlConfig.buildApiUrl("/social/gift/giftlist"),new RequestParams(params),new JsonResponseHandler(IMGiftBeanResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse res) {
                if (res != null && res.getResult() == 1) {
                    IMGiftBeanResponse imGiftBeanResponse = (IMGiftBeanResponse) res;
                    if (imGiftBeanResponse.getData() != null && imGiftBeanResponse.getData().getIm_giftlist() != null)
                        GiftCache.getInstance().setGiftList(imGiftBeanResponse.getData().getIm_giftlist(),imGiftBeanResponse.getData().getOff_giftlist());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Failures retry immediately while the lifetime count is below 5.
                if (retryCount < 5) {
                    retryCount++;
                    loadGiftList();
                }
            }
        });
    }

    // 切换会话
    public void switchSession(String account) {
        // Switching to the partner already open is a no-op. A null or empty account only clears
        // energyQMDBean and leaves everything else as it was.
        if (account != null && sessionAccount != null && account.equals(sessionAccount)) {
            return;
        }

        energyQMDBean = null;
        if(!TextUtils.isEmpty(account)){
            sessionAccount = account;
            sessionType = SessionTypeEnum.P2P;
            sessionCustomization = ChatCustomization.getCustomization();

            // A new Container is created for every switch. The first switch builds both panels on
            // rootView, and later switches reload them with the new container, so onCreateView
            // must have run first.
            Container container = new Container(getActivity(), sessionAccount, sessionType, this);
            if (messageListPanel == null) {
                messageListPanel = new MessageListPanel(container, rootView, null, false, false);
            } else {
                messageListPanel.reload(container, null);
            }

            if (inputPanel == null) {
                inputPanel = new InputPanel(container, rootView,getCustomActions(), getActivity());
                inputPanel.setCustomization(sessionCustomization);
            } else {
                inputPanel.reload(container, sessionCustomization);
            }

            if (sessionCustomization != null) {
                messageListPanel.setChattingBackground(sessionCustomization.backgroundUri, sessionCustomization.backgroundColor);
            }

            // Balance, intimacy and week-star views are hidden until the new partner's data
            // arrives. The two loads run in parallel, and energyQMDBean stays null until the first
            // one succeeds.
            weekStarLayout.setVisibility(View.GONE);
            energyText.setVisibility(View.GONE);
            qinmiduText.setVisibility(View.GONE);
            goldText.setVisibility(View.GONE);
            loadEnergyInfo(sessionAccount);
            loadEvents(sessionAccount);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // 退出聊天界面时指定帐号
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);

        if (inputPanel != null) {
            inputPanel.onPause();
        }
        if (messageListPanel != null) {
            messageListPanel.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so animations are still accepted while the screen
        // is only partly hidden.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageListPanel != null) {
            messageListPanel.onResume();
        }

        // Nothing session-related is restored until switchSession has set an account. After that,
        // every resume refetches balances and events for the partner.
        if (!TextUtils.isEmpty(sessionAccount)) {
            NIMClient.getService(MsgService.class).setChattingAccount(sessionAccount, sessionType);
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            RTSManager.getInstance().setSpeaker(sessionAccount,true);

            loadEnergyInfo(sessionAccount);
            loadEvents(sessionAccount);
        }

        resumed = true;
    }

    @Override
    public void onDestroy() {
        // Handler callbacks are removed before the handler is nulled. Many callbacks here test
        // handler for null to find out that the fragment is gone.
        if(inputPanel != null){
            inputPanel.releaseBQMM();
        }

        if(handler != null){
            handler.removeCallbacks(clearGiftRunnable);
            handler.removeCallbacks(showCastleRunnable);
            handler.removeCallbacks(hideCastleRunnable);
            handler.removeCallbacks(hideLevelUpTipsRunnable);
            handler = null;
        }
        winTipsText.removeCallbacks(hideWinTipsRunnable);

        if (cardAnimationController != null){
            cardAnimationController.release();
        }

        // Panels and observers are released after the framework's onDestroy. Unregistering the
        // observers stops further message batches from reaching the released panels.
        super.onDestroy();
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
        observeMessages(false);

        if (giftAnimationManager != null) {
            giftAnimationManager.release();
        }
        if (giftWinAnimator != null) {
            giftWinAnimator.release();
        }
    }

    /**
     * ************************ 观察者 ****************************
     */
    private void observeMessages(boolean register) {
        // The register flag adds or removes both observers together, so the add in
        // onActivityCreated and the remove in onDestroy must stay paired.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        service.observeMessageReceipt(receiptObserver, register);
    }

    /**
     * ********************** implements ModuleProxy *********************
     */
    @Override
    public boolean sendMessage(IMMessage message, File file) {
        // Network type -1 blocks sending with a toast and returns false.
        if (NetworkUtils.getNetworkType(getActivity()) == -1) {
            CommonUtils.showToast(getActivity(), "没有网络连接,请检查你的网络环境");
            return false;
        }
        // Without partner data or a session, sending is refused with the chat-limit toast and
        // returns false.
        if (energyQMDBean != null && !TextUtils.isEmpty(sessionAccount)) {
            // Sends directly only when privateMsg is 1 and either getCoins() is 2 with sexLabel 1,
            // or coin is at least 300 with sweetLevel at least 1. For example, getCoins() 1, coin
            // 250, sweetLevel 2 and privateMsg 1 fail both clauses, so the server check runs
            // first.
            if (!((SessionInfo.getInstance().getCoins() == 2 && energyQMDBean.getSexLabel() == 1) ||
                    (energyQMDBean.getCoin() >= 300 && energyQMDBean.getSweetLevel() >= 1)) || energyQMDBean.getPrivateMsg() != 1) {
                // The check sets this listener before imCheck is called. Result 1 updates a
                // non-negative coin and sends, -5 opens recharge, a null reply toasts and clears
                // the input, and any other result toasts the server message.
                final Dialog dialog = DialogUtils.createLoadingDialog(getActivity(), "正在发送中", true);
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse res) {
                        if (res == null) {
                            inputPanel.clearInputText();
                            CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
                        } else if (res.getResult() == 1) {
                            ImCheckResponse imCheckResponse = (ImCheckResponse) res;
                            if (imCheckResponse.getData() != null && imCheckResponse.getData().get_mycoin() >= 0)
                                energyQMDBean.setCoin(imCheckResponse.getData().get_mycoin());
                            disablePush(message);
                            // 发送会话, 并且清空输入框
                            sendIMMessage(message);
                        } else if(res.getResult() == -5) {
                            openRechargeActivity();
                        } else {
                            CommonUtils.showToast(getActivity(), res.getMsg());
                        }
                    }
                });
                rechargeHelper.imCheck(dialog, sessionAccount, null, 0);
            }else{
                disablePush(message);
                sendIMMessage(message);
            }
        } else {
            CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
            return false;
        }

        // True only means the send was accepted or handed to the server check. The real send may
        // still happen later, or never.
        return true;
    }

    /**
     * Replaces the message config with one that has push turned off. Any earlier config on the
     * message is lost.
     */
    public void disablePush(IMMessage message){
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        message.setConfig(config);
    }

    // 显示能量变化值
    private void showEnergyChange(int addNum) {
        // Zero changes are skipped, so no empty animation plays.
        if (addNum == 0) {
            return;
        }

        if (addNum > 0) {
            animEnergyText.setText("+" + addNum);
        } else {
            animEnergyText.setText("" + addNum);
        }
        // Positive values get a "+" prefix. The label is visible only while the 1200 ms fade from
        // opaque to clear runs, then becomes GONE.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(animEnergyText, "alpha", 1.f, 0.f);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animEnergyText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animEnergyText.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        alpha.setDuration(1200L);
        alpha.start();
    }

    // 显示金币变化值
    private void showGoldChange(int addNum) {
        if (addNum == 0) {
            return;
        }
        if (addNum > 0) {
            animGoldText.setText("+" + addNum);
        } else {
            animGoldText.setText("" + addNum);
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(animGoldText, "alpha", 1.f, 0.f);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animGoldText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animGoldText.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        alpha.setDuration(1200L);
        alpha.start();
    }

    /**
     * Clears the input before sending. After the SDK reports success, the message is billed
     * through sendMessageKF with its category and uuid, and the reply updates balances. The
     * message is added to the list right away, whatever the outcome of the send.
     */
    public void sendIMMessage(IMMessage message) {
        inputPanel.clearInputText();
        if (messageListPanel != null && inputPanel != null && !TextUtils.isEmpty(sessionAccount)) {
            NIMClient.getService(MsgService.class).
                    sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    onSent(aVoid);
                }

                // Billing runs only after the SDK accepts the message, so failed sends are never
                // charged here. A reply with data updates the balances even when its result is not
                // 1, and only then is the server message shown.
                public void onSent(Void aVoid) {
                    rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                        @Override
                        public void result(HttpBaseResponse res) {
                            if (res != null) {
                                if (energyQMDBean == null) {
                                    CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
                                } else {
                                    RechargeSuccessResponse imCheckResponse = (RechargeSuccessResponse) res;
                                    if (imCheckResponse != null && imCheckResponse.getData() != null) {
                                        updateBalances(imCheckResponse.getData().get_mycoin(), imCheckResponse.getData().get_mybean(), imCheckResponse.getData().get_mygold());
                                        updateEnergyQMDBeanCoin(imCheckResponse.getData().get_mycoin());
                                        if (res.getResult() != 1) {
                                            CommonUtils.showToast(getActivity(), res.getMsg());
                                        }
                                    }
                                }
                            }
                        }
                    });
                    rechargeHelper.sendMessageKF(sessionAccount, rechargeHelper.getCatergory(com.zenroro.club.sv.msg.type.MessageType.fromMessage(message).getCode()), message.getUuid(), message, 0);
                }

                @Override
                public void onFailed(int code) {
                    // Failure code 7101 shows the blocked-by-partner toast. Every other code shows
                    // the unstable-network toast.
                    if (code == 7101) {
                        CommonUtils.showToast(getActivity(), "你已被对方拉黑, 不能聊天");
                    } else {
                        CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
                    }
                }

                @Override
                public void onException(Throwable e) {
                    Log.i("EasyChatMessage", "sendMessage " + e.toString());
                    CommonUtils.showToast(getActivity(), "您的网络不稳定哟");
                }
            });
            // Called outside the callback so the list shows the message straight away, before the
            // SDK result arrives.
            messageListPanel.onMsgSend(message);
        }
    }

    /**
     * Opens the recharge dialog activity sliding in from the bottom. Used for the -5 result of
     * every server check here.
     */
    final void openRechargeActivity(){
        Intent intent = new Intent(getActivity(), RechargeDialogActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.alpha_out);
    }

    @Override
    public void onInputPanelExpand() {
        // Reloads and scrolls the list so the newest message stays visible above the expanded
        // input.
        if (messageListPanel != null) {
            messageListPanel.jumpReload();
            messageListPanel.scrollToBottom();
        }
    }

    @Override
    public void shouldCollapseInputPanel() {
        if (messageListPanel != null && inputPanel != null) {
            inputPanel.collapse(false);
        }
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-press is allowed only when both panels exist and no voice recording is in progress.
        return !(messageListPanel == null || inputPanel == null) && !inputPanel.isRecording();
    }

    @Override
    public void startAudioVideoCall(AVChatType type) {
        // Calls need a session, a network, no call already in progress and loaded partner data, in
        // that order. The server check result then decides what happens: 1 launches the outgoing
        // call, -5 opens recharge, 12 shows the no-chat tips dialog, -10008 offers a recharge
        // dialog, and anything else toasts the server message.
        if (!TextUtils.isEmpty(sessionAccount)) {
            if(NetworkUtil.isNetAvailable(getActivity())){
                if (CallCache.getInstance().isBusy()) {
                    CommonUtils.showToast(getActivity(), "当前正在通话中");
                } else {
                    if (energyQMDBean == null) {
                        CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
                    } else {
                        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                            @Override
                            public void result(HttpBaseResponse res) {
                                if (res == null) {
                                    CommonUtils.showToast(getActivity(), getString(R.string.fail_to_net));
                                }else if (res.getResult() == 1) {
                                    // A floating room window is released before the call starts,
                                    // so the two do not run together.
                                    if(RoomSession.getInstance().isFloatingShown()){
                                        RoomSession.getInstance().release(getContext());
                                    }
                                    ImCheckResponse imCheckResponse = (ImCheckResponse) res;
                                    if(imCheckResponse.getData() != null) {
                                        if (imCheckResponse.getData().get_mycoin() >= 0) {
                                            energyQMDBean.setCoin(imCheckResponse.getData().get_mycoin());
                                        }
                                        AVChatActivity.launchOutgoing(getActivity(), sessionAccount, type.getValue(),
                                                1, imCheckResponse.getData().getPrice(), imCheckResponse.getData().getIncome(), imCheckResponse.getData().get_mycoin(), 0);
                                    }
                                } else if(res.getResult() == -5){
                                    openRechargeActivity();
                                } else if(res.getResult() == 12){
                                    // callType is computed here but never passed on. The dialog is
                                    // built from the AVChatType.
                                    int callType = 0;
                                    if(type == AVChatType.AUDIO){
                                        callType = 4;
                                    }else if(type == AVChatType.VIDEO){
                                        callType = 3;
                                    }
                                    // The tips dialog is rebuilt for each call so it matches the call type.
                                    if (avChatDialog != null && avChatDialog.isShowing()) {
                                        avChatDialog.dismiss();
                                    }
                                    avChatDialog = new NoChatTipsDialog(getActivity(), type);
                                    avChatDialog.setCancelable(true);
                                    avChatDialog.setCanceledOnTouchOutside(true);
                                    avChatDialog.show();
                                } else if(res.getResult() == -10008){
                                    // Each -10008 reply replaces any showing dialog with a new one
                                    // that carries the server message. Its buttons dismiss it and,
                                    // for the recharge button, open the recharge screen.
                                    if(rechargeTipsDialog != null && rechargeTipsDialog.isShowing()){
                                        rechargeTipsDialog.dismiss();
                                    }
                                    rechargeTipsDialog = new CommonDialog(getContext());
                                    rechargeTipsDialog.setCanceledOnTouchOutside(true);
                                    rechargeTipsDialog.setText(res.getMsg());
                                    rechargeTipsDialog.setPositiveButton("充值", v -> onRechargeClick(v));
                                    rechargeTipsDialog.setNegativeButton("取消", v -> onCancelClick(v));
                                    rechargeTipsDialog.show();
                                } else{
                                    CommonUtils.showToast(getActivity(), res.getMsg());
                                }
                            }

                            final void onRechargeClick(View v){
                                rechargeTipsDialog.dismiss();
                                openRechargeActivity();
                            }

                            final void onCancelClick(View v){
                                rechargeTipsDialog.dismiss();
                            }
                        });
                        // The listener must be set before imAvChatCheck is called. Any intimacy
                        // dialog is closed once the check has started.
                        Dialog dialog = DialogUtils.createLoadingDialog(getActivity(), "正在请求...", false);
                        rechargeHelper.imAvChatCheck(dialog, sessionAccount, type, 0);
                        if (intimacyDialog != null && intimacyDialog.isShowing()) {
                            intimacyDialog.dismiss();
                        }
                    }
                }
            }else{
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
            }
        }
    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return energyQMDBean;
    }

    /**
     * Does nothing before switchSession has created the panels or while partner data is missing.
     * energyText is updated only when getCoins() is not 2, because in that case the label shows
     * beans.
     */
    @Override
    public void updateEnergyQMDBeanCoin(int coin) {
        if (messageListPanel == null || inputPanel == null) {
            return;
        }
        if (energyQMDBean != null) {
            energyQMDBean.setCoin(coin);
            inputPanel.updateGiftCoin();
            if (SessionInfo.getInstance().getCoins() != 2){
                energyText.setText(""+coin);
            }
        }
    }

    // 更新余额
    private void updateBalances(int coin,int bean,int gold){
        if(energyQMDBean != null){
            int coinOrBean;
            if(SessionInfo.getInstance().getCoins() == 1){
                coinOrBean = coin - energyQMDBean.getCoin();
                if(coinOrBean != 0 && energyQMDBean.getCoin() != -1){
                    showEnergyChange(coinOrBean);
                }
                energyText.setText("" + coin);
            }else if(SessionInfo.getInstance().getCoins() == 2){
                coinOrBean = bean - energyQMDBean.getBean();
                if(coinOrBean != 0 && energyQMDBean.getBean() != -1){
                    showEnergyChange(coinOrBean);
                }
                energyText.setText("" + bean);
            }
            int giftRealCoin = gold - energyQMDBean.getGold();
            if(giftRealCoin != 0 && energyQMDBean.getGold() != -1){
                showGoldChange(giftRealCoin);
            }
            goldText.setText("" + gold);
            energyQMDBean.setCoin(coin);
            energyQMDBean.setBean(bean);
            energyQMDBean.setGold(gold);
        }
    }

    @Override
    public void coinOrBeanTips(int coinTips, int beanTips) {
        if(SessionInfo.getInstance().getCoins() == 2){
            showEnergyChange(beanTips);
        } else {
            showEnergyChange(coinTips);
        }
    }

    @Override
    public void barOnClick() {
        if (inputPanel != null) {
            inputPanel.onBarClick();
        }
    }

    @Override
    public void sendGiftMessage(final String giftId, final int giftNumInt, final int gemInt, final String giftName){
        final Context context = getActivity();
        if (energyQMDBean == null) {
            CommonUtils.showToast(context, ChatLimitUtils.getChatLimitMessage(4));
        } else {

            final GiftTips.TipsState tipsState = GiftTips.getTipsState(context, true, giftNumInt * gemInt);
            if (tipsState.getBottomFlag()) {
                GiftTipsDialog dlg = new GiftTipsDialog(context, tipsState.getTopFlag(), giftName, giftNumInt, new GiftTipsDialog.GiftOkListener() {
                    @Override
                    public void GiftOkClick(boolean isChecked) {
                        if (isChecked) {
                            GiftTips.markTipsShown(context, true);
                        }
                        sendGift(giftId, giftNumInt, gemInt, giftName);
                    }
                });
                dlg.show();
            } else {
                sendGift(giftId, giftNumInt, gemInt, giftName);
            }
        }
    }

    /**
     * Posts the partner, gift id and count to /social/gift/send behind a loading dialog. An empty
     * session sends nothing.
     */
    private void sendGift(final String giftId, final int giftNumInt, final int gemInt, final String giftName) {
        if (!TextUtils.isEmpty(sessionAccount)) {
            Map<String, String> params = CommonParams.getCommonParams();
            params.put("touid", sessionAccount);
            params.put("giftId", giftId);
            params.put("giftNum", "" + giftNumInt);
            final Dialog dialog = DialogUtils.createLoadingDialog(getActivity(), "正在发送中", false);
            ApiClient.postWithDialog(dialog, UrlConfig.buildApiUrl("/social/gift/send"), new RequestParams(params), new JsonResponseHandler(IMSendGiftNewResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse res) {
                    DialogUtils.dismissLoadingDialog(dialog);
                    // Result 1 updates the sweet level and coin from the reply and shows the price
                    // change. -5 opens recharge. -21 shows an upgrade dialog that can open the
                    // royal page. Other results toast the server message.
                    if (res.getResult() == 1) {
                        IMSendGiftNewResponse giftResponse = (IMSendGiftNewResponse) res;
                        if (energyQMDBean == null) {
                            CommonUtils.showToast(getActivity(), ChatLimitUtils.getChatLimitMessage(4));
                        } else {
                            energyQMDBean.setSweetLevel(giftResponse.getData().getSweetLevel());
                            if(SessionInfo.getInstance().getCoins() != 2){
                                energyText.setText("" + giftResponse.getData().get_mycoin());
                            }
                            showSweetLevel(giftResponse.getData().getSweetLevel());
                            energyText.setVisibility(View.VISIBLE);
                            qinmiduText.setVisibility(View.VISIBLE);
                            updateEnergyQMDBeanCoin(giftResponse.getData().get_mycoin());
                            if(giftResponse.getData().get_price() != null){
                                coinOrBeanTips(giftResponse.getData().get_price().getCoin(),giftResponse.getData().get_price().getBean());
                            }
                        }
                    }else if(res.getResult() == -5) {
                        openRechargeActivity();
                    } else if (res.getResult() == -21) {
                        // The previous upgrade dialog is dismissed and replaced, so only one is
                        // ever on screen. It cannot be cancelled and closes only through its
                        // buttons.
                        if (giftUpgradeDialog != null && giftUpgradeDialog.isShowing()) {
                            giftUpgradeDialog.dismiss();
                        }
                        giftUpgradeDialog = null;
                        giftUpgradeDialog = new CommonDialog(rootView.getContext());
                        giftUpgradeDialog.setCancelable(false);
                        giftUpgradeDialog.setCanceledOnTouchOutside(false);
                        giftUpgradeDialog.setText(res.getMsg());
                        giftUpgradeDialog.setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                giftUpgradeDialog.dismiss();
                            }
                        });
                        giftUpgradeDialog.setNegativeButton("去升级", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                giftUpgradeDialog.dismiss();
                                Intent intent = new Intent(rootView.getContext(), BannerWebViewActivity.class);
                                intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
                                intent.putExtra("title", "贵族中心");
                                startActivity(intent);
                            }
                        });
                        giftUpgradeDialog.show();
                    } else {
                        CommonUtils.showToast(rootView.getContext(), res.getMsg());
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    DialogUtils.dismissLoadingDialog(dialog);
                    if (getActivity() != null) {
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.fail_to_net));
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageListPanel != null && inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns a new list, so callers can add to it without touching the customization's own
     * actions.
     */
    protected List<BaseAction> getCustomActions() {
        List<BaseAction> actions = new ArrayList<>();
        if (sessionCustomization != null && sessionCustomization.actions != null) {
            actions.addAll(sessionCustomization.actions);
        }

        return actions;
    }

    /**
     * ************************ 消息收发 ****************************
     */

    /**
     * 消息变为已读，被动观察，卸载后观察者同时注销
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            handleReceipts(messageReceipts);
        }

        public void handleReceipts(List<MessageReceipt> messageReceipts) {
            refreshReceipts();
        }
    };

    // 刷新消息列表
    public void refreshReceipts() {
        if (messageListPanel == null || inputPanel == null) {
            return;
        }

        messageListPanel.receiveReceipt();
    }

    public String getSessionAccount() {
        return sessionAccount;
    }

    public void hideKeyboard() {
        if (inputPanel != null) {
            inputPanel.hideInputKeyBord();
        }
    }

    /**
     * Created with the fragment and set to null in onDestroy. Callbacks that check it for null
     * stop once the fragment is destroyed.
     */
    private Handler handler = new Handler();

    /**
     * Reset to 0 on any success response. It counts delayed retries of the chat_room call, up to
     * five in a row.
     */
    private int chatRoomRetryCount = 0;
    // 获取聊天对象的能量,金币,亲密度
    private void loadEnergyInfo(final String uid) {
        if (!TextUtils.isEmpty(sessionAccount) && !uid.equals(""+SessionInfo.getInstance().getLevel())) {
            Map<String, String> params = CommonParams.getCommonParams();
            params.put("tuid", uid);
            ApiClient.post(UrlConfig.buildApiUrl("/social/im/chat_room"), new RequestParams(params), new JsonResponseHandler(EnergyQMDResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse res) {
                    chatRoomRetryCount = 0;
                    if (handler != null && uid.equals(sessionAccount)) {
                        if (res.getResult() == 1) {
                            EnergyQMDResponse energyResponse = (EnergyQMDResponse) res;
                            if (energyResponse.getData() != null) {
                                energyQMDBean = energyResponse.getData();
                                if(SessionInfo.getInstance().getCoins() == 1){
                                    energyText.setText("" + energyQMDBean.getCoin());
                                } else if(SessionInfo.getInstance().getCoins() == 2){
                                    energyText.setText(""+energyQMDBean.getBean());
                                }
                                goldText.setText("" + energyQMDBean.getGold());
                                showSweetLevel(energyResponse.getData().getSweetLevel());
                                energyText.setVisibility(View.VISIBLE);
                                qinmiduText.setVisibility(View.VISIBLE);
                                goldText.setVisibility(View.VISIBLE);
                                // The input panel reads coin through getIMEnergyQMDBean, so it is
                                // refreshed after the new bean is stored.
                                inputPanel.updateGiftCoin();
                            }
                        } else {
                            energyText.setVisibility(View.GONE);
                            qinmiduText.setVisibility(View.GONE);
                            goldText.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    energyText.setVisibility(View.GONE);
                    qinmiduText.setVisibility(View.GONE);
                    goldText.setVisibility(View.GONE);
                    // After each failure the balance views are hidden and the call retries 2000 ms
                    // later, at most five times in a row. The retry uses the sessionAccount
                    // current at that time, not the original uid.
                    if (chatRoomRetryCount < 5 && handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatRoomRetryCount += 1;
                                loadEnergyInfo(sessionAccount);
                            }
                        }, 2000L);
                    }
                }
            });
        }
    }

    /**
     * Fetches the banner events and week star for the partner. A null event list leaves the banner
     * as it was, while a non-null list is passed to showEvents.
     */
    private void loadEvents(String uid) {
        if (!TextUtils.isEmpty(sessionAccount) && !uid.equals(""+SessionInfo.getInstance().getLevel())) {
            Map<String, String> params = CommonParams.getCommonParams();
            params.put("tuid", uid);
            ApiClient.post(UrlConfig.buildApiUrl("/social/im/event"), new RequestParams(params), new JsonResponseHandler(IMEventResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse res) {
                    if (res.getResult() == 1) {
                        IMEventResponse eventResponse = (IMEventResponse) res;
                        if (eventResponse.getData() != null) {
                            if(eventResponse.getData().getEvent() != null){
                                showEvents(eventResponse.getData().getEvent());
                            }
                            WeekStar weekStar = eventResponse.getData().getWeekstar();
                            if(weekStar != null){
                                // The week star's tuid is overwritten with the string form of
                                // SessionInfo's getLevel(), which always passes showWeekStar's
                                // account check.
                                weekStar.setTuid(""+SessionInfo.getInstance().getLevel());
                                showWeekStar(weekStar);
                            }
                        }
                    }else{
                        CommonUtils.showToast(getActivity(), res.getMsg());
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (getActivity() != null)
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.fail_to_net));
                }
            });
        }
    }

    // 显示亲密度
    private void showSweetLevel(int qinmidu) {
        qinmiduText.setText("Lv"+qinmidu);
    }

    // 查询亲密度界面
    private void loadIntimacy() {
        if(!TextUtils.isEmpty(sessionAccount)){
            HashMap<String, String> params = CommonUtils.getLoginParams();
            params.put("tuid", sessionAccount);
            ApiClient.post(UrlConfig.buildApiUrl("/social/friend/level"), new RequestParams(params), new JsonResponseHandler(IntimacyResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse res) {
                    if (res.getResult() == 1) {
                        IntimacyResponse intimacyResponse = (IntimacyResponse) res;
                        if (intimacyResponse.getData() != null && energyQMDBean != null) {
                            energyQMDBean.setSweetLevel(intimacyResponse.getData().getLevel());
                            showSweetLevel(intimacyResponse.getData().getLevel());

                            if (intimacyDialog != null && intimacyDialog.isShowing()) {
                                intimacyDialog.dismiss();
                                intimacyDialog = null;
                            }
                            intimacyDialog = new IntimacyDialog(getActivity(), intimacyResponse.getData());
                            intimacyDialog.setAudioClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(NetworkUtil.isNetAvailable(getActivity())){
                                        startAudioVideoCall(AVChatType.AUDIO);
                                    }else{
                                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.network_is_not_available));
                                    }
                                }
                            });
                            intimacyDialog.setVideoClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(NetworkUtil.isNetAvailable(getActivity())){
                                        startAudioVideoCall(AVChatType.VIDEO);
                                    }else {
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
                    if (getContext() != null)
                        CommonUtils.showToast(getContext(), getContext().getString(R.string.fail_to_net));
                }
            });
        }
    }

    /**
     * 播放礼物动画
     *
     * @param giftId   礼物id
     * @param giftNum  礼物数量
     * @param avatar   用户头像
     */
    private void playGiftAnimation(final String giftId, final int giftNum, final String avatar) {
        if (!resumed) {
            return;
        }
        // canPlay() is checked before the webp views. A true result sends this gift to the queue
        // even when both views are idle.
        if (cardAnimationController == null || !cardAnimationController.canPlay()) {
            com.facebook.drawee.interfaces.DraweeController controller = roomGiftWebp.getController();
            if (controller != null) {
                Animatable animatable = controller.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    enqueueGift(giftId, giftNum, avatar);
                    return;
                }
            }

            com.facebook.drawee.interfaces.DraweeController controller1 = roomGiftNoble.getController();
            if (controller1 != null) {
                Animatable animatable = controller1.getAnimatable();
                if (animatable != null && animatable.isRunning()) {
                    enqueueGift(giftId, giftNum, avatar);
                    return;
                }
            }

            int resId = 0;
            // Gift "4" plays the car animation named by NameTable.getName(5), and resId stays 0 so
            // no webp is loaded. It does not post clearGiftRunnable here; the controller's car-end
            // callback does.
            if ("4".equals(giftId)) {
                if (handler != null) {
                    String name = NameTable.getName(5);
                    if (!TextUtils.isEmpty(name)) {
                        playCardAnimation(name);
                    }
                }
            } else if ("23".equals(giftId)) {
                resId = R.drawable.webp_ship;
                animDuration = 8000;
            } else if ("35".equals(giftId)) {
                resId = R.drawable.webp_balloon;
                animDuration = 5500;
            } else if ("46".equals(giftId)) {
                // Gift "46" also plays music and loads two circle-cropped avatars, RoomSession's
                // avatar and the sender's, into the castle photos. This uses the handler without a
                // null check.
                RingtonePlayer.getInstance().play(RingtonePlayer.CallState.CASTLE_MUSIC);
                resId = R.drawable.webp_castle;
                animDuration = 13000;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(getActivity().getApplicationContext())
                                .load(RoomSession.getInstance().getAvatar())
                                .placeholder(0)
                                .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity())})
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                .into(roomCastlePhoto1);

                        Glide.with(getActivity().getApplicationContext())
                                .load(avatar)
                                .placeholder(0)
                                .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(getActivity())})
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                .into(roomCastlePhoto2);
                    }
                });

            } else if ("48".equals(giftId)) {
                resId = R.drawable.webp_sweet;
                animDuration = 2700;
            } else if ("50".equals(giftId)) {
                resId = R.drawable.webp_single_noble;
                animDuration = 2400;
            } else if ("50009".equals(giftId)) {
                resId = R.drawable.webp_wedding_dress;
                animDuration = 3200;
            }

            // The Fresco controller is built on the handler. The frame listener starts the
            // animation and posts clearGiftRunnable after animDuration.
            if (resId != 0 && handler != null) {
                final int resIdFinal = resId;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("res://" + getActivity().getPackageName() + "/" + resIdFinal);
                        com.facebook.drawee.controller.AbstractDraweeController draweeController = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                        if (anim != null) {
                                            anim.start();
                                            if (handler != null) {
                                                handler.postDelayed(clearGiftRunnable, animDuration);
                                                if ("46".equals(giftId)) {
                                                    handler.removeCallbacks(showCastleRunnable);
                                                    handler.removeCallbacks(hideCastleRunnable);
                                                    // For gift "46", pending castle fades are cleared
                                                    // and rescheduled. The fade-in starts at 7000 ms and
                                                    // ends at 9000, the fade-out starts at 11500 and
                                                    // ends at 13500, and clearGiftRunnable fires at
                                                    // 13000.
                                                    handler.postDelayed(showCastleRunnable, 7000L);
                                                    handler.postDelayed(hideCastleRunnable, 11500L);
                                                }
                                            }
                                        }
                                    }
                                }))
                                .setUri(uri)
                                .build();
                        // Gifts "48" and "50" use the noble view and all others use the webp view.
                        // Both views count as busy in the checks above.
                        if ("48".equals(giftId) || "50".equals(giftId)) {
                            roomGiftNoble.setController(draweeController);
                        } else {
                            roomGiftWebp.setController(draweeController);
                        }
                    }
                });
            }

            //礼物大于1个时 剩下的放入队列中
            if (giftNum > 1) {
                enqueueGift(giftId, giftNum - 1, avatar);
            }

        } else {
            enqueueGift(giftId, giftNum, avatar);
        }
    }

    //放置礼物信息到队列里
    private void enqueueGift(String giftId, int giftNum, String avatar) {
        for (int i = 0; i < giftNum; i++) {
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.setGiftId(Integer.valueOf(giftId));
            giftInfo.setAppface(avatar);
            pendingGiftQueue.add(giftInfo);
        }
    }

    /**
     * Skipped when the flash view is missing. Otherwise the controller queues the named car
     * animation.
     */
    private void playCardAnimation(String filename) {
        if (cardFlashView != null) {
            cardAnimationController.queueCarAnim(filename);
        }
    }

    /**
     * Created on first use and reused for both upgrade variants.
     */
    private UpgradeTipsDialog upgradeTipsDialog;

    /**
     * Ignored while not resumed. Type 208 shows the boy upgrade only when getCoins() is 1. Type
     * 209 shows the girl upgrade only when getCoins() is 2 and the attachment has girl function
     * data. The dialog is shown only if not already showing, and its content is refilled each
     * time.
     */
    private void showSendGiftTips(SystemTipsAttachment attachment) {
        if (!resumed)
            return;
        if (attachment.getType() == 208) {
            if (SessionInfo.getInstance().getCoins() == 1) {
                if (upgradeTipsDialog == null) {
                    upgradeTipsDialog = new UpgradeTipsDialog(getContext());
                    upgradeTipsDialog.setCancelable(true);
                    upgradeTipsDialog.setCanceledOnTouchOutside(true);
                }

                upgradeTipsDialog.showBoyUpgrade(attachment.getUpgradeLevel(),attachment.getUpgradeTitle(),attachment.getUpgradeTips(), attachment.getExtraText());
                if(!upgradeTipsDialog.isShowing()){
                    upgradeTipsDialog.show();
                }
            }
        } else if (attachment.getType() == 209) {
            if (SessionInfo.getInstance().getCoins() == 2) {
                if(attachment.getGirlFunction() != null) {
                    if (upgradeTipsDialog == null) {
                        upgradeTipsDialog = new UpgradeTipsDialog(getContext());
                        upgradeTipsDialog.setCancelable(true);
                        upgradeTipsDialog.setCanceledOnTouchOutside(true);
                    }

                    upgradeTipsDialog.showGirlUpgrade(attachment.getUpgradeLevel(),attachment.getGirlFunction(),attachment.getExtraText());
                    if(!upgradeTipsDialog.isShowing()){
                        upgradeTipsDialog.show();
                    }
                }
            }
        }
    }

}
