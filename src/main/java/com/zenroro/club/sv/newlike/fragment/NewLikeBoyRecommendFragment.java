/*
 * Shows a feed of recommended users in a pull-to-refresh list, with a complete-profile prompt, a
 * banner carousel, a news row and an empty-state view added as list headers, plus a speed voice
 * chat panel. loadRecommendList fetches pages from the recommend endpoint, and
 * onRecommendListLoaded merges each page into newLikeList, the list the adapter shares, then
 * caches it in the "recommend" preferences so the next initViews starts from cached cards.
 * loadBanners decides which headers stay, and lazyLoad, once the view is prepared and visible,
 * starts a one-shot location fix that is uploaded to the server and checks location permission.
 * Two face images flip in a loop: flipTimer posts to flipHandler, flipImages turns the shown image
 * away, and FlipAnimationListener then runs FlipRunnable to turn the other one in. A guide overlay
 * appears only after the banners and the first list page have both loaded and setGuideState(2) has
 * been called.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.hubert.library.j;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.CircularSuliaoImageView;
import com.zenroro.club.sv.base.ui.view.PermissionGuideDialog;
import com.zenroro.club.sv.base.ui.view.RollHeaderView;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.BannerBean;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.card.activity.SpeedChatBoyActivity;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.UPMarqueeView;
import com.zenroro.club.sv.newlike.activity.NewLikeNearActivity;
import com.zenroro.club.sv.newlike.adapter.NewLikePeopleAdapter;
import com.zenroro.club.sv.newlike.view.Rotate3dAnimation;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.videopa.launch.VideoPaLauncher;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewLikeBoyRecommendFragment extends BaseFragment implements View.OnClickListener {
    private View bottomView;
    //内容
    private PullToRefreshListView refreshListView;
    private NewLikePeopleAdapter recommendAdapter;
    /**
     * Handed to NewLikePeopleAdapter in initViews and afterwards changed only in place (clear and
     * addAll), so the adapter keeps seeing the same list; assigning a new list after the adapter
     * exists would leave the adapter on the old one.
     */
    private List<NewLikeResponse.NewLike> newLikeList = new ArrayList<>();
    RollHeaderView rollHeaderView;
    private WeakReference<Activity> activityRef;
    private List<NewLikeResponse.NewLike> pendingList = new ArrayList<>();
    /**
     * One-based page number sent to the server. A pull-up raises it before the request, and a
     * failed request lowers it again, so a retry asks for the same page rather than skipping it.
     */
    private int page = 1;
    /**
     * Becomes false when a page returns fewer than 10 cards or none; while false, pull-up does not
     * raise page or load anything.
     */
    private boolean hasMoreData = true;
    //顶部布局
    private View topLayoutView;
    private RelativeLayout perfectDataLayout, rewardMenu;
    private LinearLayout perfectDataMenu;
    private RelativeLayout personalCloseMenu;
    private TextView rewardEnergyText;
    private UPMarqueeView marqueeView;
    private LinearLayout newsLayout;
    private RelativeLayout newsMenu;
    private ImageView newsIcon;
    private TextView newsTitle;
    private TextView newsAgeText;
    private TextView topTitleText;
    private RelativeLayout topTitleMenu;
    private CircularSuliaoImageView firstNewLikeImage, secondNewLikeImage, thirdNewLikeImage;
    private RelativeLayout voiceSeduceMenu, videoSeduceMenu, newLikeRightMenu,
            audioBoyMenu, audioGirlMenu;
    private TextView videoSeduceMsg, audioSeduceTitle, audioSeduceContent;
    private SimpleDraweeView videoSeduceImage, voiceSeduceImage;
    private ImageView speedAudioSwitch;
    private SharedPrefs settingsPrefs;
    private boolean speedAudioEnabled;
    private View newLikeLayoutView;

    private RelativeLayout audioImageMenu;
    private CircularSuliaoImageView audioImageOne, audioImageTwo;

    /**
     * Works with flipOffset to pick which pair of faceBitmaps flipImages shows next; starts at -1
     * so the first increment lands on 0.
     */
    private int flipIndex = -1;

    /**
     * bannerLoaded and listLoaded must both be true before showGuideIfReady can show the guide,
     * and guideShowing stops a second guide while one is up.
     */
    private boolean bannerLoaded, listLoaded, guideShowing;
    /**
     * Only the value 2 starts the guide; showGuideIfReady resets it to 0, so each setGuideState(2)
     * yields at most one guide.
     */
    private int guideStep;
    private SharedPreferences.Editor prefsEditor;

    /**
     * permissionRequested makes every later lazyLoad repeat the permission check;
     * permissionDialogShown keeps the guide dialog to one showing per fragment instance;
     * locationFailed records whether the last location callback failed.
     */
    private boolean permissionRequested, permissionDialogShown, locationFailed;
    private PermissionGuideDialog permissionDialog;

    private String[] placeholderTexts = new String[9];
    private Bitmap[] placeholderBitmaps = new Bitmap[9];
    private int viewMode = 2, flipOffset = 0, unusedOffset = 0;
    private String audioPriceTip;
    private List<String> audioTips = new ArrayList<>();
    List<View> audioItemViews = new ArrayList<>();
    private boolean audioItemsAdded;
    /**
     * Centre of audioImageMenu, measured once in initViews, used as the rotation centre for both
     * halves of the 3D flip.
     */
    private float pivotX, pivotY;
    /**
     * The face view that flipImages rotates out; FlipRunnable replaces it with the other face view
     * after each flip.
     */
    private CircularSuliaoImageView currentImageView = null;
    /**
     * Counts completed flips; its parity picks which of the two face views FlipRunnable turns in.
     */
    private int flipCount = 0;

    /**
     * Four face slots, filled by loadFaceImages from faceUrls; flipImages shows them as the pairs
     * (0,1) and (2,3).
     */
    private Bitmap[] faceBitmaps = new Bitmap[4];
    private String[] faceUrls = new String[4];
    /**
     * Set after the first response or failure of a list request; from then on lazyLoad no longer
     * starts its automatic pull refresh.
     */
    private boolean hasLoaded;
    /**
     * Keeps flipTask from being scheduled a second time when a later response also carries faces.
     */
    private boolean flipScheduled;
    private Timer headerTimer = new Timer();

    /**
     * Handles what 1 by calling loadRecommendList; the handler uses the looper of the thread that
     * builds the fragment, so the load runs there and not on a timer thread.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                loadRecommendList();
            }
            super.handleMessage(message);
        }
    };
    /**
     * Sends what 1 to refreshHandler, so a timer firing this task causes loadRecommendList to run
     * on the handler's thread.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            refreshHandler.sendMessage(message);
        }
    };

    /**
     * The bundle is empty; the fragment reads no arguments.
     */
    public static NewLikeBoyRecommendFragment newInstance() {
        Bundle bundle = new Bundle();
        NewLikeBoyRecommendFragment fragment = new NewLikeBoyRecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_like_boyrecommend, container, false);
        return view;
    }

    /**
     * Both preference stores and the editor must exist before initViews, which reads the cached
     * list and the speed-audio setting. isPrepared must be set before lazyLoad, which does nothing
     * without it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later use calls activityRef.get(), so the code relies on the fragment still being
        // attached when callbacks arrive.
        activityRef = new WeakReference<>(getActivity());
        recommendPrefs = activityRef.get().getSharedPreferences("recommend", Context.MODE_PRIVATE);
        settingsPrefs = SharedPrefs.getInstance(activityRef.get(), "file_settings");
        prefsEditor = recommendPrefs.edit();
        initViews(view);
        isPrepared = true;
        lazyLoad();
    }

    private void initViews(View view) {
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        // Both layouts are inflated with no parent and are never shown whole; only views taken out
        // of them are added as list headers.
        topLayoutView = inflater.inflate(R.layout.new_likerecommend_top_layout, null);
        newLikeLayoutView = inflater.inflate(R.layout.new_like_layout, null);
        newsLayout = newLikeLayoutView.findViewById(R.id.new_layout);
        newsMenu = newLikeLayoutView.findViewById(R.id.news_menu);
        topTitleText = newLikeLayoutView.findViewById(R.id.newlike_toptile);
        topTitleMenu = newLikeLayoutView.findViewById(R.id.newlike_toptile_menu);
        topTitleText.setText("推荐学长");

        // Pins the title to the bottom of its menu and fixes the menu at 30 dp, so the title sits
        // on the lower edge of a thin strip.
        RelativeLayout.LayoutParams titleTextParam = (RelativeLayout.LayoutParams) topTitleText.getLayoutParams();
        titleTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topTitleText.setLayoutParams(titleTextParam);
        LinearLayout.LayoutParams seduceParm = (LinearLayout.LayoutParams) topTitleMenu.getLayoutParams();
        seduceParm.height = ScreenUtil.dip2px(30);
        topTitleMenu.setLayoutParams(seduceParm);

        marqueeView = newLikeLayoutView.findViewById(R.id.voice_seduce_msg);
        marqueeView.setFlipInterval(5000);//设置轮转动画间隔时间
        speedAudioSwitch = newLikeLayoutView.findViewById(R.id.open_spped_audiochat);
        voiceSeduceImage = newLikeLayoutView.findViewById(R.id.voice_seduce_img);
        videoSeduceImage = newLikeLayoutView.findViewById(R.id.video_seduce_img);
        firstNewLikeImage = newLikeLayoutView.findViewById(R.id.new_like_oneImg);
        secondNewLikeImage = newLikeLayoutView.findViewById(R.id.new_like_twoImg);
        thirdNewLikeImage = newLikeLayoutView.findViewById(R.id.new_like_threeImg);
        newLikeRightMenu = newLikeLayoutView.findViewById(R.id.new_like_right_menu);
        audioSeduceTitle = newLikeLayoutView.findViewById(R.id.audio_seduce_title);
        audioImageMenu = newLikeLayoutView.findViewById(R.id.audio_Img_menu);
        audioImageOne = newLikeLayoutView.findViewById(R.id.audio_Imgone);
        audioImageTwo = newLikeLayoutView.findViewById(R.id.audio_Imgtwo);

        audioGirlMenu = newLikeLayoutView.findViewById(R.id.audiogril_newlike_menu);
        audioBoyMenu = newLikeLayoutView.findViewById(R.id.audioboy_newlike_menu);
        videoSeduceMsg = newLikeLayoutView.findViewById(R.id.video_seduce_msg);
        audioSeduceContent = newLikeLayoutView.findViewById(R.id.audio_seduce_content);
        speedAudioSwitch.setOnClickListener(this);
        // Reads the stored speed-audio choice, false when never saved; setPushSetting writes it
        // back after the server accepts a change.
        speedAudioEnabled = (boolean) settingsPrefs.get("setting_sppedaudio", false);
        setSwitchIcon(speedAudioSwitch, speedAudioEnabled);

        // Both branches hide the girl menu and show the boy menu; when getCoins() returns 1 the
        // news menu keeps the girl background and stays visible, otherwise the title is changed
        // and the news menu is hidden.
        if (SessionInfo.getInstance().getCoins() == 1) {
            audioGirlMenu.setVisibility(View.GONE);
            audioBoyMenu.setVisibility(View.VISIBLE);
            newsMenu.setBackground(getResources().getDrawable(R.drawable.news_menu_gril_bg));
        } else {
            audioSeduceTitle.setText(getString(R.string.recommend_audio_boy_title));
            audioGirlMenu.setVisibility(View.GONE);
            audioBoyMenu.setVisibility(View.VISIBLE);
            newsMenu.setBackground(getResources().getDrawable(R.drawable.news_menu_boy_bg));
            newsMenu.setVisibility(View.GONE);
        }
        voiceSeduceImage.setVisibility(View.VISIBLE);
        audioBoyMenu.setOnClickListener(this);
        // Measuring with UNSPECIFIED gives the menu's natural size before any layout pass, so the
        // flip pivot is known before the first flip; for a 120×60 px menu the pivot is (60, 30).
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int hight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        audioImageMenu.measure(width, hight);
        pivotX = audioImageMenu.getMeasuredWidth() / 2f;
        pivotY = audioImageMenu.getMeasuredHeight() / 2f;
        // Starts the speed panel with the animated images unless the login is a special channel.
        setAudioImages(false);

        newsIcon = newLikeLayoutView.findViewById(R.id.news_list_item_icon);
        newsTitle = newLikeLayoutView.findViewById(R.id.news_title_text);
        newsAgeText = newLikeLayoutView.findViewById(R.id.friend_list_item_ageeee);

        perfectDataLayout = (RelativeLayout) topLayoutView.findViewById(R.id.perfectdata_layout);
        personalCloseMenu = (RelativeLayout) topLayoutView.findViewById(R.id.personal_close_menu);
        rewardMenu = (RelativeLayout) topLayoutView.findViewById(R.id.rewardmenu);
        perfectDataMenu = (LinearLayout) topLayoutView.findViewById(R.id.perfectdata_menu);
        rewardEnergyText = (TextView) topLayoutView.findViewById(R.id.rewardenergy);
        bottomView = topLayoutView.findViewById(R.id.bottom_height);
        bottomView.setVisibility(View.VISIBLE);

        personalCloseMenu.setOnClickListener(this);

        loadBanners();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.new_like_recommend_list_view);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        rollHeaderView = new RollHeaderView(activityRef.get());
        // Banner clicks are dispatched on position and then on the banner's ctype; positions other
        // than 3 and 4 do nothing.
        rollHeaderView.setOnHeaderViewClickListener(new RollHeaderView.OnHeaderViewClickListener() {
            @Override
            public void onItemClick(BannerBean.Banner banner, int position) {
                final BannerBean.BannerRoomInfo roominfo = banner.getRoominfo();
                // At position 3 both ctype branches open the same web page with the room URL and
                // differ only in the title; ctype 1 uses a fixed invite title.
                if (position == 3) {
                    if (banner.getCtype() == 1) {
                        Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                        intent.putExtra("title", "邀请有礼");
                        intent.putExtra("hall_master_data", roominfo.getUrl());
                        activityRef.get().startActivity(intent);
                    } else {
                        Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                        intent.putExtra("title", banner.getTitle());
                        intent.putExtra("hall_master_data", roominfo.getUrl());
                        activityRef.get().startActivity(intent);
                    }
                } else if (position == 4) {
                    if (banner.getCtype() == 0) {
                        Intent intent = new Intent(activityRef.get(), MySignGrilsActivity.class);
                        intent.putExtra("title", banner.getTitle());
                        activityRef.get().startActivity(intent);
                    } else if (banner.getCtype() == 1) {
                    } else if (banner.getCtype() == 2) {
                        Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
                        intent.putExtra("touid", Integer.valueOf(banner.getRoominfo().getTuid()));
                        activityRef.get().startActivity(intent);
                    } else if (banner.getCtype() == 3) {
                        if (!TextUtils.isEmpty(banner.getRoominfo().getTuid())) {
                            loadChatRoomInfo(banner.getRoominfo().getTuid());
                        }
                    } else if (banner.getCtype() == 4) {
                        // Each keyword maps to one in-app screen; an unknown keyword does nothing.
                        if ("app_signgirl".equals(roominfo.getUrl())) {
                            Intent intent = new Intent(activityRef.get(), MySignGrilsActivity.class);
                            intent.putExtra("title", banner.getTitle());
                            activityRef.get().startActivity(intent);
                        } else if ("app_pay".equals(roominfo.getUrl())) {
                            Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                            activityRef.get().startActivity(intent);
                        } else if ("app_rank".equals(roominfo.getUrl())) {
                            Intent intent = new Intent(activityRef.get(), NewRankingListActivity.class);
                            activityRef.get().startActivity(intent);
                        } else if ("app_task".equals(roominfo.getUrl())) {
                            Intent intent = new Intent(activityRef.get(), TaskActivity.class);
                            activityRef.get().startActivity(intent);
                        } else if ("fast_chat".equals(roominfo.getUrl())) {
                            Intent intent = new Intent(activityRef.get(), SpeedChatBoyActivity.class);
                            activityRef.get().startActivity(intent);
                        }
                    }

                }
            }
        });
        // Opens album editing and at the same time asks the server to drop the profile tips, which
        // hides the prompt header on success.
        rewardMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intents = new Intent(activityRef.get(), EditUserAlbumActivity.class);
                startActivity(intents);
                showDeleteTips();
            }
        });

        View noContentView = inflater.inflate(R.layout.no_content, null);
        noContentLayout = (LinearLayout) noContentView.findViewById(R.id.no_content);
        noContentImage = (ImageView) noContentView.findViewById(R.id.no_content_img);
        noContentText = (TextView) noContentView.findViewById(R.id.no_content_text);

        // Cached cards from the last successful load fill the list before the first network
        // response, so the feed is not blank while loading.
        newLikeList = loadCachedRecommendList("recommend_list");
        // Headers go in the order prompt, banners, news, empty state, and all are added before
        // setAdapter, which older ListView versions require.
        listView.addHeaderView(perfectDataLayout);
        perfectDataLayout.setVisibility(View.GONE);
        listView.addHeaderView(rollHeaderView);
        listView.addHeaderView(newsLayout);
        rollHeaderView.setVisibility(View.GONE);
        listView.addHeaderView(noContentView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noContentLayout.getLayoutParams();
        // Sizes the empty-state view to roughly the space left below the headers; with a 1920 px
        // screen and a 150 px bottom dimension it is 1920 − 360 + 45 = 1605 px. loadBanners later
        // recomputes it with a factor of 5.
        params.height = (int) (ScreenUtils.screenHeight - 2.4 * activityRef.get().getResources().getDimension(R.dimen.live_main_bottom_height) + 45);
        // The empty-state view starts hidden; showEmptyState(1) or (2) makes it visible when a
        // first page has no data or fails.
        showEmptyState(0);
        recommendAdapter = new NewLikePeopleAdapter(activityRef, newLikeList, false);
        listView.setAdapter(recommendAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                hasMoreData = true;
                loadRecommendList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When hasMoreData is false, pull-up changes nothing and sends no request.
                if (hasMoreData) {
                    page++;
                    loadRecommendList();
                }
            }
        });

        newsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        videoSeduceMenu = newLikeLayoutView.findViewById(R.id.video_seduce_menu);
        voiceSeduceMenu = newLikeLayoutView.findViewById(R.id.voice_seduce_menu);
        videoSeduceMenu.setOnClickListener(this);
        voiceSeduceMenu.setOnClickListener(this);
    }

    private void setAudioImages(boolean newLikeGuide) {
        if (voiceSeduceImage == null || videoSeduceImage == null) return;

        boolean isSpecialChannel = LoginManager.getInstance().isSpecialChannel();
        if (isSpecialChannel || newLikeGuide) {
            voiceSeduceImage.setImageResource(R.drawable.new_like_audio_default);
            videoSeduceImage.setImageResource(R.drawable.new_like_shipinpa_default);
        } else {
            AbstractDraweeController controller =
                    ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse("res://" + activityRef.get().getPackageName() + "/2130839082"))
                            .setAutoPlayAnimations(true)).build();
            voiceSeduceImage.setController(controller);
            voiceSeduceImage.setVisibility(View.VISIBLE);

            AbstractDraweeController controller2 = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res://" + activityRef.get().getPackageName() + "/2130839095"))
                    .setAutoPlayAnimations(true)).build();
            videoSeduceImage.setController(controller2);
            videoSeduceImage.setVisibility(View.VISIBLE);
        }
    }

    private TextView noContentText;
    private ImageView noContentImage;
    private LinearLayout noContentLayout;

    /**
     * 0 hides the empty-state view, 1 shows the no-data image and text, 2 shows the network error;
     * any other value leaves the view unchanged.
     */
    private void showEmptyState(int type) {
        if (type == 0) {
            noContentLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_hall);
            noContentText.setText("暂无数据");
        } else if (type == 2) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    public void stopHeaderRoll() {
        rollHeaderView.stopAutoScroll();
    }

    public void startHeaderRoll() {
        rollHeaderView.startAutoScroll();
    }

    /**
     * The drawable names run opposite to the state: true shows voice_seduce_close and false shows
     * voice_seduce_open.
     */
    private void setSwitchIcon(ImageView image, boolean isOpen) {
        if (isOpen) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.voice_seduce_close));
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.voice_seduce_open));
        }
    }

    /**
     * The banner response decides the header layout: a positive finish value keeps the
     * complete-profile prompt and hides the carousel, otherwise the prompt is removed from the
     * list and the carousel is shown only when the home list is non-null.
     */
    private void loadBanners() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.request(UrlConfig.getUrl("/live/home/banner"), new RequestParams(params), new JsonResponseHandler(BannerBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                BannerBean bannerBean = (BannerBean) response;
                // Counted as loaded on any successful response, even one without data, so the
                // guide is not held back by an empty banner reply.
                bannerLoaded = true;
                showGuideIfReady();
                if (bannerBean.getData() != null) {
                    // finish is the reward shown in the prompt; both coin branches write the same
                    // text.
                    if (bannerBean.getData().getFinish() > 0) {
                        if (SessionInfo.getInstance().getCoins() == 1) {
                            rewardEnergyText.setText("完善资料 (共奖励" + bannerBean.getData().getFinish() + "学分)");
                        } else {
                            rewardEnergyText.setText("完善资料 (共奖励" + bannerBean.getData().getFinish() + "学分)");
                        }
                        perfectDataLayout.setVisibility(View.VISIBLE);
                        rollHeaderView.setVisibility(View.GONE);
                        rollHeaderView.setDisPlay(false);
                        // The carousel still gets the banner list while hidden, so it holds the
                        // banners even though the prompt takes its place.
                        rollHeaderView.setSource(bannerBean.getData().getHome());
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noContentLayout.getLayoutParams();
                        // A factor of 5 instead of the initial 2.4 makes the empty-state view
                        // shorter, leaving room for the prompt or carousel; with 1920 px and 150
                        // px it becomes 1920 − 750 + 45 = 1215 px.
                        params.height = (int) (ScreenUtils.screenHeight - 5 * activityRef.get().getResources().getDimension(R.dimen.live_main_bottom_height) + 45);
                    } else {
                        if (bannerBean.getData().getHome() != null) {
                            perfectDataLayout.setVisibility(View.GONE);
                            // Removing the prompt header, not just hiding it, frees its row in the
                            // list.
                            listView.removeHeaderView(perfectDataLayout);
                            rollHeaderView.setVisibility(View.VISIBLE);
                            rollHeaderView.setDisPlay(true);
                            rollHeaderView.setSource(bannerBean.getData().getHome());
                        } else {
                            perfectDataLayout.setVisibility(View.GONE);
                            listView.removeHeaderView(perfectDataLayout);
                            rollHeaderView.setVisibility(View.GONE);
                            rollHeaderView.setDisPlay(false);
                            rollHeaderView.setSource(bannerBean.getData().getHome());
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noContentLayout.getLayoutParams();
                        params.height = (int) (ScreenUtils.screenHeight - 5 * activityRef.get().getResources().getDimension(R.dimen.live_main_bottom_height) + 45);
                    }
                } else {
                    // With no data, the carousel is told not to display, and the prompt keeps
                    // whatever visibility it had.
                    rollHeaderView.setDisPlay(false);
                }
            }
        });
    }

    @Override
    public void lazyLoad() {
        // Repeats the permission check on each call after the first request, so a grant made in
        // system settings is noticed.
        if (permissionRequested) checkLocationPermission();
        if (isPrepared && isVisible) {
            // Location starts two seconds after the fragment becomes visible and is stopped three
            // seconds after that, so each visible period gets at most one five-second location
            // window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLocation();
                    checkLocationPermission();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (locationClient != null)
                                locationClient.stopLocation();
                        }
                    }, 3000);
                }
            }, 2000);
            // Runs only until the first list response or failure sets hasLoaded; later visits rely
            // on manual pulls.
            if (!hasLoaded) refreshListView.doPullRefreshing(true, 400);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startHeaderRoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopHeaderRoll();
    }


    private void loadRecommendList() {
        // A network state of -1 is treated as offline: the refresh spinners stop, page 1 shows the
        // network empty state, and a later page undoes the increment made by onPullUpToRefresh.
        if (NetworkUtils.getNetworkState(activityRef.get()) == -1) {
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            ((BaseActivity) activityRef.get()).dismissProgerssDialog();
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            if (page == 1) {
                showEmptyState(2);
            } else {
                page--;
            }
        } else {
            HashMap<String, String> params = CommonUtils.getBaseParams();
            params.put("page", "" + page);
            ApiClient.request(UrlConfig.getUrl("/v1-1/match/recommend"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    // Set on any response, even a result other than 1. From then on lazyLoad no
                    // longer starts the automatic pull-refresh.
                    hasLoaded = true;
                    // Only a result of 1 is parsed; any other result just ends the spinners and
                    // leaves the list as it was.
                    if (response.getResult() == 1) {
                        NewLikeResponse bean = (NewLikeResponse) response;
                        if (bean != null && bean.getData() != null) {
                            // Two tips are appended on every good response, but addAudioItems
                            // builds marquee views only once, so the marquee keeps the tips from
                            // the first response.
                            audioPriceTip = "语音聊最高收益" + bean.getData().getSuliao_price() + "元/分钟";
                            audioTips.add("开启后,获得学长语音呼叫");
                            audioTips.add(audioPriceTip);
                            addAudioItems();
                            // When getCoins() returns 1 the row shows the nearby count, otherwise
                            // the new-registration count; a count below 1 hides the news menu.
                            if (SessionInfo.getInstance().getCoins() == 1) {
                                if (bean.getData().getNear() >= 1) {
                                    newsIcon.setImageDrawable(activityRef.get().getResources().getDrawable(R.drawable.new_like_newsgril_icon));
                                    newsTitle.setText(getString(R.string.recommend_nearby_girl_title));
                                    newsAgeText.setText(String.format(getString(R.string.recommend_nearby_girl_content), bean.getData().getNear()));
                                    newsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    newsMenu.setVisibility(View.GONE);
                                }
                            } else {
                                if (bean.getData().getNewreg() >= 1) {
                                    newsIcon.setImageDrawable(activityRef.get().getResources().getDrawable(R.drawable.new_like_newsboy_icon));
                                    newsTitle.setText(getString(R.string.recommend_audio_boy_title));
                                    newsAgeText.setText(String.format(getString(R.string.recommend_audio_boy_content), bean.getData().getNewreg()));
                                    newsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    newsMenu.setVisibility(View.GONE);
                                }
                            }
                            videoSeduceMsg.setText(bean.getData().getVideopa_tips());
                            // The audio panel always shows the new-registration count, whatever
                            // the branch above chose.
                            audioSeduceContent.setText(String.format(getString(R.string.recommend_audio_boy_content), bean.getData().getNewreg()));
                            onRecommendListLoaded(bean.getData().getList());
                            // Arrays.copyOf pads or trims to four slots: two URLs give [a, b,
                            // null, null], six give the first four.
                            if (bean.getData().getNew_face() != null && bean.getData().getNew_face().length > 0) {
                                faceUrls = Arrays.copyOf(bean.getData().getNew_face(), 4);
                                loadFaceImages();
                                currentImageView = audioImageOne;
                                // a TimerTask can only be scheduled once
                                if (!flipScheduled) {
                                    flipScheduled = true;
                                    if (flipTimer == null) flipTimer = new Timer();
                                    // The first flip comes 8 s after scheduling and then one every
                                    // 5 s.
                                    flipTimer.schedule(flipTask, 8000, 5000);
                                }
                            }
                            // A non-empty tab value is saved under in_home_tab in the settings
                            // file for other screens to read.
                            if (!TextUtils.isEmpty(bean.getData().getTab())) {
                                SharedPrefs.getInstance(activityRef.get(), "file_settings").put("in_home_tab", bean.getData().getTab());
                            }
                        } else if (page == 1) {
                            showEmptyState(1);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (page == 1) {
                        showEmptyState(2);
                        newLikeList.clear();
                        recommendAdapter.notifyDataSetChanged();
                    } else {
                        page--;
                    }
                    hasLoaded = true;
                    CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            });
        }
    }

    /**
     * Page 1 replaces the feed and later pages append to it. The 10-card threshold decides
     * hasMoreData: 7 cards mark the last page, 10 leave more to fetch.
     */
    private void onRecommendListLoaded(List<NewLikeResponse.NewLike> cards) {
        if (page == 1) {
            showEmptyState(0);
            newLikeList.clear();
        }
        if (cards != null && cards.size() > 0) {
            newLikeList.addAll(cards);
            if (cards.size() < 10) {
                hasMoreData = false;
            } else {
                hasMoreData = true;
            }
            // Caches the whole merged list, not just this page, so the next start shows everything
            // loaded so far.
            cacheRecommendList("recommend_list", newLikeList);
            if (recommendAdapter != null) recommendAdapter.notifyDataSetChanged();
            // Only a non-empty first page counts as loaded for the guide, since the guide points
            // at the first card's portrait.
            if (page == 1) {
                listLoaded = true;
                showGuideIfReady();
            }
        } else {
            hasMoreData = false;
        }
        // Tells the list view whether to keep offering load-more at the bottom.
        refreshListView.setHasMoreData(hasMoreData);
    }

    /**
     * Keeps isVisible in step with hide and show, and starts or stops the banner roll with
     * it. The null check covers calls made before the view exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisible = false;
            onInvisible();
            if (rollHeaderView != null)
                rollHeaderView.stopAutoScroll();
        } else {
            isVisible = true;
            onVisible();
            if (rollHeaderView != null) {
                rollHeaderView.startAutoScroll();
            }
        }
    }

    private SharedPreferences recommendPrefs;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_spped_audiochat:
                // The field is flipped before the request; setPushSetting saves it on success or
                // flips it back on refusal or failure.
                speedAudioEnabled = !speedAudioEnabled;
                setPushSetting(8, speedAudioEnabled);
                break;
            case R.id.video_seduce_menu:
                VideoPaLauncher.checkAndStart(activityRef);
                break;
            case R.id.personal_close_menu:
                showDeleteTips();
                break;
            case R.id.audioboy_newlike_menu:
                Intent intent = new Intent(activityRef.get(), NewLikeNearActivity.class);
                activityRef.get().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Public so the prompt's close button and the reward menu share one path to the server.
     */
    public void showDeleteTips() {
        requestDeleteTips();
    }

    /**
     * The response is read with BannerBean only for its result; a result of 1 removes the prompt
     * and reloads the banners so the header layout follows the new state.
     */
    private void requestDeleteTips() {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        ApiClient.request(UrlConfig.getUrl("/account/del_userinfo_tips"), new RequestParams(params), new JsonResponseHandler(BannerBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                BannerBean bannerBean = (BannerBean) response;
                if (bannerBean.getResult() == 1) {
                    Log.d("mrs", "------------------删除成功----------------");
                    perfectDataLayout.setVisibility(View.GONE);
                    listView.removeHeaderView(perfectDataLayout);
                    loadBanners();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog == null) {
                    permissionDialog = new PermissionGuideDialog(activityRef.get());
                }
                if (!permissionDialog.isShowing()) {
                    // The guide dialog is created once and shown at most once per fragment
                    // instance, however often the permission is denied.
                    if (!permissionDialogShown)
                        permissionDialog.show();
                    permissionDialogShown = true;
                }
            }
        }
    }

    /**
     * Sets permissionRequested so that later lazyLoad calls repeat this check. Below Android M
     * there are no runtime permissions, so a failed last fix stands in as the sign that location
     * is unavailable.
     */
    public void checkLocationPermission() {
        permissionRequested = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (locationFailed) {
                PermissionGuideDialog dialog = new PermissionGuideDialog(activityRef.get());
                if (!permissionDialogShown) {
                    dialog.show();
                }
                permissionDialogShown = true;
            }

            return;
        }
        // Either permission missing counts as not granted, so both must be held for the check to
        // pass silently.
        if (ActivityCompat.checkSelfPermission(activityRef.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activityRef.get(), Manifest
                .permission.ACCESS_FINE_LOCATION) != PackageManager
                .PERMISSION_GRANTED) {
            // When the system says a rationale is due, which means an earlier denial, the guide
            // dialog is shown instead of a new request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(),
                    Manifest.permission
                            .ACCESS_COARSE_LOCATION)) {
                if (permissionDialog == null) {
                    permissionDialog = new PermissionGuideDialog(activityRef.get());
                }
                if (!permissionDialog.isShowing()) {
                    if (!permissionDialogShown)
                        permissionDialog.show();
                    permissionDialogShown = true;
                }
            } else {
                // We can request the permission.
                this.requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                                .permission.ACCESS_FINE_LOCATION},
                        1);
            }
        }
    }


    /**
     * Sends the coordinates with the base parameters; a result of -16011 logs the user out, clears
     * the activity stack down to the current activity, opens login with the server message, and
     * finishes the current activity. Failures are ignored.
     */
    private void uploadLocation(double lat, double lng) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        ApiClient.request(UrlConfig.getUrl("/passport/location"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == -16011) {
                    LoginManager.getInstance().logout();
                    ActivityStack.popActivitiesUntil(activityRef.get());
                    Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                    intent.putExtra("msg_tips", response.getMsg());
                    activityRef.get().startActivity(intent);
                    activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                    activityRef.get().finish();
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (flipTimer != null) {
            flipTimer.cancel();
            flipTimer = null;
        }
    }

    /**
     * Nulling the client lets the delayed stopLocation in lazyLoad skip it after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // headerTimer is only cancelled here; the location client is released through the SDK's
        // own onDestroy.
        headerTimer.cancel();
        if (flipTimer != null) flipTimer.cancel();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }

    /**
     * Empty or null lists are not written, so the cache keeps the last non-empty feed.
     */
    public void cacheRecommendList(String key, List<NewLikeResponse.NewLike> vuserLogins) {
        if (vuserLogins != null && vuserLogins.size() > 0) {
            Gson gson = new Gson();
            String newJsonList = gson.toJson(vuserLogins);
            // Clearing the whole editor drops every key in the recommend preferences, leaving only
            // this one; commit writes synchronously before returning.
            prefsEditor.clear();
            prefsEditor.putString(key, newJsonList);
            prefsEditor.commit();
        }
    }

    /**
     * Returns an empty list when nothing is cached; the TypeToken gives Gson the generic element
     * type it needs to rebuild NewLike objects.
     */
    public List<NewLikeResponse.NewLike> loadCachedRecommendList(String key) {
        List<NewLikeResponse.NewLike> newLikeList = new ArrayList<>();
        String serializedList = recommendPrefs.getString(key, null);
        if (serializedList != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<NewLikeResponse.NewLike>>() {
            }.getType();
            newLikeList = gson.fromJson(serializedList, type);
        }
        return newLikeList;
    }


    /**
     * Clears locationFailed on any non-null callback, then sets it again on an error code. A good
     * fix is uploaded only when logged in. A failed or null fix uploads the stored coordinates
     * only when logged in; these are 0.0 until a fix has succeeded.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                locationFailed = false;
                if (amapLocation.getErrorCode() == 0) {
                    locationFailed = false;
                    //获取纬度
                    latitude = amapLocation.getLatitude();
                    //获取经度
                    longitude = amapLocation.getLongitude();
                    if (SessionInfo.getInstance().isLoggedIn()) {
                        uploadLocation(latitude, longitude);
                    }
                    Log.d("mrs", "-----------------获取纬度--------------------------" + amapLocation.getLatitude());
                    Log.d("mrs", "-----------------获取经度--------------------------" + amapLocation.getLongitude());
                } else {
                    if (SessionInfo.getInstance().isLoggedIn())
                        uploadLocation(latitude, longitude);
                    locationFailed = true;
                }
            } else {
                if (SessionInfo.getInstance().isLoggedIn())
                    uploadLocation(latitude, longitude);
                locationFailed = true;
            }
        }
    };

    private ListView listView;
    private double latitude;
    private double longitude;
    public AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;

    /**
     * The client and option are created once and reused; each call sets one-shot, latest-fix,
     * high-accuracy mode, sets the listener again, and starts locating. Any exception is logged
     * and ignored, so location just does not start.
     */
    public void startLocation() {
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(activityRef.get());
                locationOption = new AMapLocationClientOption();
            }
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // With one-shot mode the client delivers a single result; the delayed stopLocation in
            // lazyLoad still covers a fix that never arrives.
            locationOption.setOnceLocation(true);
            locationOption.setOnceLocationLatest(true);
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        } catch (Exception e) {
            Log.d("mrs", "-------------------Exception------------------" + e);
        }
    }

    /**
     * Turns the chat-room reply into a HallMasterData and enters that room; a non-1 result,
     * missing data or a failure does nothing.
     */
    private void loadChatRoomInfo(String audioRoomId) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("roomid", audioRoomId);
        ApiClient.request(UrlConfig.getUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse bean = (ChatRoomUserInfoResponse) response;
                    if (bean.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo = bean.getData();
                        final HallMasterData data = new HallMasterData();
                        data.setRoomid(chatRoomUserInfo.getRoomid());
                        data.setNumid(chatRoomUserInfo.getNumid());
                        data.setAppface(chatRoomUserInfo.getMasterIcon());
                        data.setNickname(chatRoomUserInfo.getMasterName());
                        data.setRoomname(chatRoomUserInfo.getRoomname());
                        data.setChatRoomid(chatRoomUserInfo.getChatRoomid());
                        // The room's push stream is passed on as the pull stream used to join.
                        data.setPull_stream(chatRoomUserInfo.getPushStream());
                        data.setRoombg(chatRoomUserInfo.getRoombg());
                        RoomEnterUtils.enterRoom(new WeakReference<Activity>(activityRef.get()), data, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Drives the face flips; onStop cancels and nulls it, and onDestroy cancels it again if still
     * present.
     */
    Timer flipTimer = new Timer();
    /**
     * Runs on the timer thread, so it only sends a message and leaves all view work to
     * flipHandler.
     */
    TimerTask flipTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            flipHandler.sendMessage(message);
        }
    };

    /**
     * Built with the looper of the constructing thread, so flipImages and its animations run there
     * and not on the timer thread.
     */
    Handler flipHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    flipImages();//定时执行的操作
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Turns the current face away at once and swaps in the next pair after 500 ms, the length of
     * that turn, so the change lands as the view is edge-on. Trace: tick 1 sets flipIndex 0 and
     * shows slots 0 and 1, then flipOffset is 1; tick 2 sets flipIndex 1 and shows slots 2 and 3,
     * then resets both to -1 and 0; tick 3 repeats tick 1.
     */
    public void flipImages() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                flipIndex++;
                audioImageOne.setImageBitmap(faceBitmaps[flipIndex + flipOffset]);
                audioImageTwo.setImageBitmap(faceBitmaps[flipIndex + flipOffset + 1]);
                flipOffset++;
                if (flipIndex == 1) {
                    flipIndex = -1;
                    flipOffset = 0;
                }
            }
        }, 500);
        // Rotates from 0° to 90°; when it ends FlipAnimationListener brings the other face in from
        // -90°.
        flipView(currentImageView, 0, 90);
    }

    /**
     * Uses the pivot measured in initViews; fillAfter keeps the view at the end angle until
     * FlipRunnable replaces it.
     */
    private void flipView(View view, float start, float end) {
        Rotate3dAnimation rotate3dAnimation = new
                Rotate3dAnimation(start, end,
                pivotX, pivotY, 0f,
                true);
        rotate3dAnimation.setDuration(500);
        rotate3dAnimation.setFillAfter(true);
        rotate3dAnimation.setInterpolator(new
                AccelerateInterpolator());
        rotate3dAnimation.setAnimationListener(new FlipAnimationListener());
        // The listener chains the second half of the flip when this half ends.
        view.startAnimation(rotate3dAnimation);
    }

    /**
     * Reads faceUrls[0] through faceUrls[3]; a new_face array of fewer entries is padded with null,
     * and such a slot gets no bitmap. Only the first two bitmaps are put on screen right away.
     * Slots 2 and 3 stay null until Glide delivers them, and flipImages may show a null bitmap
     * before then.
     */
    public void loadFaceImages() {
        Glide.with(activityRef.get()).load(faceUrls[0]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                faceBitmaps[0] = resource;
                audioImageOne.setImageBitmap(resource);
            }
        });
        Glide.with(activityRef.get()).load(faceUrls[1]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                faceBitmaps[1] = resource;
                audioImageTwo.setImageBitmap(resource);
            }
        });
        Glide.with(activityRef.get()).load(faceUrls[2]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                faceBitmaps[2] = resource;
            }
        });
        Glide.with(activityRef.get()).load(faceUrls[3]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                faceBitmaps[3] = resource;
            }
        });
    }

    /**
     * The server status is inverted: enabled sends "0" and disabled sends "1". The caller flips
     * speedAudioEnabled before the request. The stored setting and icon change only after a result
     * of 1. Any other result shows the server message and flips the field back.
     */
    public void setPushSetting(final int type, final boolean yes) {
        HashMap<String, String> params = CommonUtils.getBaseParams();
        params.put("type", type + "");
        if (yes) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        ApiClient.request(UrlConfig.getUrl("/pushsetting/set"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // Only type 8 touches the speed-audio field, saved setting and icon; other
                    // types only show the server message when refused.
                    if (type == 8) {
                        settingsPrefs.put("setting_sppedaudio", speedAudioEnabled);
                        setSwitchIcon(speedAudioSwitch, speedAudioEnabled);
                    }
                } else {
                    if (type == 8) {
                        speedAudioEnabled = !yes;
                    }
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // The field returns to its previous value, which the switch icon still shows.
                if (type == 8) {
                    speedAudioEnabled = !yes;
                }
            }
        });
    }

    /**
     * Second half of a flip: hides both faces, shows the one chosen by flipCount parity, and
     * rotates it from -90° to 0° with deceleration, mirroring the accelerating first half.
     */
    private final class FlipRunnable implements Runnable {

        @Override
        public void run() {
            audioImageOne.setVisibility(View.GONE);
            audioImageTwo.setVisibility(View.GONE);
            flipCount++;
            // The first run makes flipCount 1 and shows audioImageTwo; the next run shows
            // audioImageOne, so the two faces take turns.
            if (flipCount % 2 == 0) {
                currentImageView = audioImageOne;
            } else {
                currentImageView = audioImageTwo;
            }
            currentImageView.setVisibility(View.VISIBLE);
            currentImageView.requestFocus();
            Rotate3dAnimation rotate3dAnimation = new
                    Rotate3dAnimation(-90,
                    0, pivotX,
                    pivotY, 0f,
                    false);
            rotate3dAnimation.setDuration(500);
            rotate3dAnimation.setFillAfter(true);
            rotate3dAnimation.setInterpolator(new
                    DecelerateInterpolator());
            currentImageView.startAnimation(rotate3dAnimation);
        }
    }

    /**
     * Only the end of the animation matters; start and repeat do nothing.
     */
    private final class FlipAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting to audioImageMenu defers the swap to the next message on that view's thread,
            // after the finished animation is done.
            audioImageMenu.post(new FlipRunnable());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs once per fragment and only when tips exist; each tip gets its own inflated item view,
     * and the marquee turns through them every 5 s as set in initViews.
     */
    private void addAudioItems() {
        if (audioItemsAdded) return;
        if (audioTips != null && audioTips.size() > 0) {
            audioItemsAdded = true;
            View moreView;
            for (int i = 0; i < audioTips.size(); i++) {
                moreView = LayoutInflater.from(activityRef.get()).inflate(R.layout.newlike_boy_audio_item, null);
                TextView textView = (TextView) moreView.findViewById(R.id.tv1_content);
                textView.setText(audioTips.get(i));
                audioItemViews.add(moreView);
            }
            marqueeView.setViews(audioItemViews);
        }
    }

    /**
     * Public entry for the host to request the guide; it shows now if the banners and first page
     * are already loaded, or later when the last of them arrives.
     */
    public void setGuideState(int guideState) {
        guideStep = guideState;
        showGuideIfReady();
    }

    private void showGuideIfReady() {
        if (guideShowing) return;
        if (bannerLoaded && listLoaded) {
            if (guideStep == 2) {
                // Cleared before the guide is built, so another banner or list callback cannot
                // start a second one.
                guideStep = 0;
                // findViewById returns the first portrait found in the list, the first visible
                // card's, as the guide target.
                View girlView = listView.findViewById(R.id.new_like_people_item_portrait);
                setAudioImages(false);
                com.app.hubert.library.i.a(activityRef.get())
                        .a("guide_girl_recommend")
                        .a(girlView, com.app.hubert.library.f.a_2.CIRCLE)
                        .a(false)
                        .a(R.layout.guide_girl_recommend, new int[]{R.id.guide_ok})
                        .a(new j() {
                            // While the guide is up guideShowing blocks other guides and the speed
                            // panel shows still images; onRemoved clears the flag and restores the
                            // animated images.
                            @Override
                            public void onShowed(com.app.hubert.library.b_2 controller) {
                                guideShowing = true;
                                setAudioImages(true);
                            }

                            @Override
                            public void onRemoved(com.app.hubert.library.b_2 controller) {
                                guideShowing = false;
                                setAudioImages(false);
                            }
                        })
                        .b(true)
                        .a();
            }
        }
    }
}
