/*
 * Runs a two-column recommendation grid: it first shows rows cached in shared preferences, then
 * refreshes them page by page from a recommend endpoint. Header rows (a banner carousel, a
 * profile-completion prompt, counters and face thumbnails) are filled from that response and from
 * a banner endpoint. Setup flows from onViewCreated through initViews to lazyLoad, which requests
 * the first pull refresh and, after a delay, a one-shot AMap location fix that is uploaded to the
 * server. A java.util.Timer posts ticks to uiHandler, and each tick cycles the face thumbnails
 * with scale and 3D flip animations. showGuide proceeds only after both the banner and the first
 * page have loaded.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.facebook.drawee.interfaces.DraweeController;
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
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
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
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.newlike.activity.NewLikeNearActivity;
import com.zenroro.club.sv.newlike.adapter.NewLikeAdapter;
import com.zenroro.club.sv.newlike.view.Rotate3dAnimation;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.videopa.launch.VideoPaLauncher;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the click listener for three header views (boy menu, video menu, profile-tip close
 * button), which onClick tells apart by view id.
 */
public class NewLikeRecommendFragment extends BaseFragment implements View.OnClickListener{
    private PullToRefreshGridViewWithHeaderFooter refreshGrid;

    private RelativeLayout videoSeduceMenu,voiceSeduceMenu,newsMenu,newLikeRightMenu;
    private RelativeLayout rewardMenu;
    private LinearLayout newLayout;
    private LinearLayout perfectDataMenu;
    private SimpleDraweeView voiceSeduceImg,videoSeduceImg;
    private ImageView newsListItemIcon,noContentImg;
    private TextView newsTitleText,newsAgeText,noContentText;
    private TextView topTitleText,videoSeduceMsg,audioSeduceContent,audioSeduceTitle,rewardEnergyText;
    private View topView ;
    private View listHeaderView;//用于头部的viewheader
    /**
     * Set by every recommend response or failure. While it is false, lazyLoad requests a pull
     * refresh each time the fragment is prepared and visible.
     */
    private boolean hasLoadedOnce;

    private RelativeLayout personalCloseMenu,audioGirlMenu,audioBoyMenu;//完善资料的布局
    private RelativeLayout perfectDataLayout,audioImgMenu;

    /**
     * Holds the rows accumulated across pages. initViews fills it from the preference cache; after
     * that it is only changed in place with clear and addAll, each followed by
     * notifyDataSetChanged.
     */
    private List<NewLikeResponse.NewLike> recommendList = new ArrayList<>();//推荐数据存放list
    private List<NewLikeResponse.NewLike> cachedList = new ArrayList<>();

    /**
     * 1-based page number sent with each recommend request. Pull-down resets it to 1 and pull-up
     * increments it. A failed later page decrements it again, so the same page is asked for on the
     * next try.
     */
    private int page = 1;
    /**
     * Becomes false once a page returns fewer than 10 rows or none; while it is false, pull-up
     * requests nothing.
     */
    private boolean hasMore = true;
    public AMapLocationClientOption locationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    private double latitude, longitude;//经纬度
    /**
     * Set whenever a show of the permission dialog is attempted, so each of the three show paths
     * shows the dialog at most once per fragment instance.
     */
    private boolean permissionDialogShown;//弹出窗
    /**
     * Written by the location listener. Before Marshmallow, the permission check reads it as the
     * only sign that location access is missing, since runtime permissions do not exist there.
     */
    private boolean locationFailed;//判断定位失败。
    /**
     * Becomes true on the first checkLocationPermission call. From then on, lazyLoad also checks
     * the permission immediately, not only after its delayed location start.
     */
    private boolean locationChecked;

    private LinearLayout noContentLayout;
    private int selectedIndex = -1;
    private PermissionGuideDialog permissionDialog;
    private NewLikeAdapter adapter;
    private WeakReference<Activity> activityRef;
    private GridViewWithHeaderAndFooter gridView;
    private CircularSuliaoImageView topImgOne,topImgTwo,topImgThree, audioImgOne,audioImgTwo;
    private View bottomHeightView,guideView;
    /**
     * The flip-face view currently on screen. startRollAnimation turns it away, and
     * RollAnimationTask replaces it with the other of audioImgOne and audioImgTwo.
     */
    private CircularSuliaoImageView currentFaceImg=null;
    /**
     * Counts completed flips. Its parity picks the next visible face: odd counts show audioImgTwo,
     * even counts show audioImgOne.
     */
    private int flipCount = 0;

    /**
     * Pivot of the 3D rotation: half the measured size of audioImgMenu, taken once in initViews.
     */
    private float centerX, centerY;
    /**
     * Four URLs read by fixed indexes 0 to 3 in loadSuliaoFaces; a recommend response replaces the
     * whole array.
     */
    private String suliaoFaceUrls[] = new String[4];
    /**
     * Nine URLs read by fixed indexes 0 to 8 in loadNearFaces; a recommend response replaces the
     * whole array.
     */
    private String nearFaceUrls[] = new String[9];
    /**
     * Decoded bitmaps matching suliaoFaceUrls by index; each entry stays null until Glide delivers
     * it.
     */
    private Bitmap suliaoFaceBitmaps[]=new Bitmap[4];
    private Bitmap nearFaceBitmaps[]=new Bitmap[9];
    /**
     * Starts at 2 so the first flip shows bitmaps 3 to 5, which come right after the three that
     * loadNearFaces puts on screen first. flipAudioImages describes the full cycle.
     */
    private int flipIndex =2;
    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1 advances the flip
     * faces and the three near faces together.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; any other what value goes straight to the default
            // handler.
            if (msg.what == 1){
                startFaceRefresh();
                flipAudioImages();

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Guards refreshTimer.schedule: it becomes true once refreshTask is scheduled on the current
     * timer, and is reset whenever a new timer and task are created.
     */
    private boolean flipScheduled;
    /**
     * onStop cancels this timer and sets it to null. The next recommend response carrying faces
     * then creates a fresh one, because a cancelled Timer rejects new tasks.
     */
    Timer refreshTimer = new Timer();
    /**
     * Runs on the timer's own thread, so it only posts message 1 instead of touching views, which
     * may be changed only on the UI thread.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            uiHandler.sendMessage(msg);
        }
    };

    /**
     * Private preference file "recommend" that caches the last list as JSON; saveList clears the
     * whole file before each write.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Attaches an empty argument bundle; no arguments are read anywhere in this class.
     */
    public static NewLikeRecommendFragment newInstance(){
        Bundle bundle = new Bundle();
        NewLikeRecommendFragment fragment = new NewLikeRecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_like_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All later activity access goes through this weak reference, so it has to be taken before
        // view setup.
        activityRef = new WeakReference<>(getActivity());
        // The preferences must exist before initViews runs, because initViews reads the cached
        // list through getCachedList.
        prefs = activityRef.get().getSharedPreferences("recommend", 0);
        prefsEditor = prefs.edit();
        // Builds the header views and attaches them to the grid; lazyLoad depends on refreshGrid
        // having been set here.
        initViews(view);
        isPrepared = true;
        // isPrepared is set first because lazyLoad does nothing with the grid until the view is
        // prepared.
        lazyLoad();
    }
    //初始化控件设置
    private void initViews(View view) {
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        topView = inflater.inflate(R.layout.new_likerecommend_top_layout,null);
        listHeaderView = inflater.inflate(R.layout.new_like_layout,null);
        newLayout = listHeaderView.findViewById(R.id.new_layout);

        topTitleText = listHeaderView.findViewById(R.id.newlike_toptile);
        topTitleText.setText("推荐学妹");

        voiceSeduceImg = listHeaderView.findViewById(R.id.voice_seduce_img);
        videoSeduceImg = listHeaderView.findViewById(R.id.video_seduce_img);

        topImgOne = listHeaderView.findViewById(R.id.new_like_oneImg);
        topImgTwo = listHeaderView.findViewById(R.id.new_like_twoImg);
        topImgThree = listHeaderView.findViewById(R.id.new_like_threeImg);
        audioImgMenu = listHeaderView.findViewById(R.id.audio_Img_menu);
        audioImgOne = listHeaderView.findViewById(R.id.audio_Imgone);
        audioImgTwo = listHeaderView.findViewById(R.id.audio_Imgtwo);
        newLikeRightMenu = listHeaderView.findViewById(R.id.new_like_right_menu);

        audioGirlMenu = listHeaderView.findViewById(R.id.audiogril_newlike_menu);
        audioBoyMenu = listHeaderView.findViewById(R.id.audioboy_newlike_menu);

        videoSeduceMenu = listHeaderView.findViewById(R.id.video_seduce_menu);
        voiceSeduceMenu = listHeaderView.findViewById(R.id.voice_seduce_menu);
        videoSeduceMenu.setOnClickListener(this);
        voiceSeduceMenu.setOnClickListener(this);

        newsMenu = listHeaderView.findViewById(R.id.news_menu);
        videoSeduceMsg = listHeaderView.findViewById(R.id.video_seduce_msg);
        audioSeduceContent = listHeaderView.findViewById(R.id.audio_seduce_content);
        audioSeduceTitle = listHeaderView.findViewById(R.id.audio_seduce_title);
        audioSeduceTitle.setText(getString(R.string.recommend_audio_girl_title));
        // Both branches hide audioGirlMenu and show audioBoyMenu; status 1 changes only which
        // newsMenu background drawable is used.
        if (SessionInfo.getInstance().getStatus()==1){
            audioGirlMenu.setVisibility(View.GONE);
            audioBoyMenu.setVisibility(View.VISIBLE);
            Drawable drawableBoy = getResources().getDrawable(R.drawable.news_menu_gril_bg);
            newsMenu.setBackground(drawableBoy);
        }else {
            audioGirlMenu.setVisibility(View.GONE);
            audioBoyMenu.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.news_menu_boy_bg);
            newsMenu.setBackground(drawable);
        }
        audioBoyMenu.setOnClickListener(this);
        // An UNSPECIFIED measure spec lets audioImgMenu report its natural size before layout, so
        // the flip pivot can be computed here rather than after the first layout pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        audioImgMenu.measure(widthSpec, heightSpec);
        centerX = audioImgMenu.getMeasuredWidth() / 2f;
        centerY = audioImgMenu.getMeasuredHeight() / 2f;

        // Starts with the animated images unless the special channel applies; the guide callbacks
        // later switch between the two modes.
        setTopImages(false);

        newsListItemIcon = listHeaderView.findViewById(R.id.news_list_item_icon);
        newsTitleText = listHeaderView.findViewById(R.id.news_title_text);
        newsAgeText = listHeaderView.findViewById(R.id.friend_list_item_ageeee);

        //完善资料入口
        perfectDataLayout = topView.findViewById(R.id.perfectdata_layout);
        personalCloseMenu = topView.findViewById(R.id.personal_close_menu);

        rewardMenu = (RelativeLayout) topView.findViewById(R.id.rewardmenu);
        perfectDataMenu =(LinearLayout) topView.findViewById(R.id.perfectdata_menu);
        rewardEnergyText = topView.findViewById(R.id.rewardenergy);

        bottomHeightView = topView.findViewById(R.id.bottom_height);
        bottomHeightView.setVisibility(View.VISIBLE);
        personalCloseMenu.setOnClickListener(this);
        // The banner request runs alongside the list load. Its response decides whether the
        // profile prompt or the carousel stays in the grid header.
        loadBanner();
        refreshGrid = (PullToRefreshGridViewWithHeaderFooter) view.findViewById(R.id.new_like_recommend_grid_view);
        refreshGrid.setPullLoadEnabled(false);
        refreshGrid.setScrollLoadEnabled(true);
        gridView = refreshGrid.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(10);

        rollHeader = new RollHeaderView(activityRef.get());
        // Only banner positions 3 and 4 lead anywhere. Within them, the banner's ctype picks the
        // target screen; any other position or type leaves the click unhandled.
        rollHeader.setOnHeaderViewClickListener(new RollHeaderView.OnHeaderViewClickListener() {
            @Override
            public void onItemClick(BannerBean.Banner banner, int position) {
                BannerBean.BannerRoomInfo roominfo = banner.getRoominfo();
                if (position == 3) {
                    // ctype 1 opens the web page under a fixed title; every other ctype uses the
                    // banner's own title. Both pass roominfo's url under the "hall_master_data"
                    // key.
                    if (banner.getCtype() == 1){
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
                }else if(position == 4){
                    int type = banner.getCtype();

                    if (type == 0) {
                        Intent intent = new Intent(activityRef.get(), MySignGrilsActivity.class);
                        intent.putExtra("title", banner.getTitle());
                        activityRef.get().startActivity(intent);
                    }else if (type ==1){
                        //此类型无跳转
                    }else if (type == 2){
                        Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
                        // Integer.valueOf throws NumberFormatException when tuid is not a decimal
                        // integer, so type 2 needs a numeric tuid.
                        intent.putExtra("touid", Integer.valueOf(banner.getRoominfo().getTuid()));
                        activityRef.get().startActivity(intent);
                    }else if (type == 3){
                        // The tuid doubles as the room id passed to openChatRoom; an empty or null
                        // tuid skips the request.
                        if (!TextUtils.isEmpty(banner.getRoominfo().getTuid())) {//如果有进入语聊房；
                            openChatRoom(banner.getRoominfo().getTuid());
                        }
                    }else if (type == 4){
                        // Type 4 maps a fixed url token to an in-app screen; a token that matches
                        // none of the five does nothing.
                        if ("app_signgirl".equals(roominfo.getUrl())){
                            Intent intent = new Intent(activityRef.get(), MySignGrilsActivity.class);
                            intent.putExtra("title", banner.getTitle());
                            activityRef.get().startActivity(intent);
                        }else if ("app_pay".equals(roominfo.getUrl())){
                            Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                            activityRef.get().startActivity(intent);
                        }else if ("app_rank".equals(roominfo.getUrl())){
                            Intent intent = new Intent(activityRef.get(), NewRankingListActivity.class);
                            activityRef.get().startActivity(intent);
                        }else if ("app_task".equals(roominfo.getUrl())){
                            Intent intent = new Intent(activityRef.get(), TaskActivity.class);
                            activityRef.get().startActivity(intent);
                        }else if ("fast_chat".equals(roominfo.getUrl())){
                            Intent intent = new Intent(activityRef.get(), SpeedChatBoyActivity.class);
                            activityRef.get().startActivity(intent);
                        }
                    }
                }
            }
        });
        // Opens the album editor and also asks the server to drop the profile prompt, so the
        // prompt goes away once the user acts on it.
        rewardMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityRef.get(), EditUserAlbumActivity.class);
                startActivity(intent);
                closeUserInfoTips();
            }
        });
        View noContentView = inflater.inflate(R.layout.no_content, null);
        noContentLayout = (LinearLayout) noContentView.findViewById(R.id.no_content);
        noContentImg = noContentView.findViewById(R.id.no_content_img);
        noContentText = noContentView.findViewById(R.id.no_content_text);

        // Lets the grid show the rows cached by the last successful load before any network reply;
        // the adapter below is built on this list.
        recommendList = getCachedList("recommend_list");
        // These calls fix the header order: profile prompt, carousel, newLayout, then the
        // empty-state view, all above the grid items.
        gridView.addHeaderView(perfectDataLayout);//完善头部信息
        perfectDataLayout.setVisibility(View.GONE);
        gridView.addHeaderView(rollHeader);//轮播图
        gridView.addHeaderView(newLayout);//title
        rollHeader.setVisibility(View.GONE);


        gridView.addHeaderView(noContentView);//没有数据

        // The height fills the screen minus an allowance for the bottom bar. For a 1920 px screen
        // and a 150 px dimension it is 1920 - 150 * 2.4 + 45 = 1605 px; loadBanner later
        // recomputes it with a factor of 5.
        int h = (int)(ScreenUtils.screenHeight- (activityRef.get().getResources().getDimension(R.dimen.live_main_bottom_height))*2.4+45);
        noContentLayout.getLayoutParams().height = h;

        // Type 0 keeps the empty-state view hidden until a load reports no data or no network.
        showEmptyState(0);

        adapter = new NewLikeAdapter(activityRef, recommendList,false);
        gridView.setAdapter(adapter);

        // Pull-down always restarts from page 1 with hasMore reset. Pull-up advances the page only
        // while the last page was full; otherwise it issues no request.
        refreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> gridViewWithHeaderAndFooterPullToRefreshBase) {
                page = 1;
                hasMore = true;
                loadRecommendList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> gridViewWithHeaderAndFooterPullToRefreshBase) {
                if (hasMore) {
                    page++;
                    loadRecommendList();
                }
            }
        });

        newsMenu.setOnClickListener(new View.OnClickListener() {//点击进入附近条目
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityRef.get(), NewLikeNearActivity.class);
                activityRef.get().startActivity(intent);
            }
        });
        guideView = view.findViewById(R.id.new_like_guide_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
        // Sizes a guide placeholder to one grid cell. For a 1080 px screen where dip2px gives 15
        // for 5 dp and 90 for 30 dp, w = (1080 - 45 - 360) / 2 = 337 px, and the left margin is 15
        // + 90 = 105 px.
        int w = (int) ((ScreenUtils.screenWidth - ScreenUtil.dip2px(5) * 3 - ScreenUtil.dip2px(30) * 4) / 2f);
        params.width = w;
        params.height = w;
        params.leftMargin = ScreenUtil.dip2px(5) + ScreenUtil.dip2px(30);
    }

    /**
     * Chooses between static images and animated resources for the two top tiles; guide is true
     * while a guide is on screen.
     */
    private void setTopImages(boolean guide){
        if (voiceSeduceImg != null && videoSeduceImg != null) {
            if (LoginManager.getInstance().isSpecialChannel() || guide) {
                voiceSeduceImg.setImageResource(R.drawable.new_like_audio_default);
                videoSeduceImg.setImageResource(R.drawable.new_like_shipinpa_default);
            }else{
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res://"+ activityRef.get().getPackageName()+ "/"+R.drawable.voice_seduce_girl)).setAutoPlayAnimations(true).build();
                voiceSeduceImg.setController(controller);
                voiceSeduceImg.setVisibility(View.VISIBLE);
                DraweeController controller1 = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res://"+ activityRef.get().getPackageName()+ "/"+R.drawable.new_like_shipinpa)).setAutoPlayAnimations(true).build();
                videoSeduceImg.setController(controller1);
                videoSeduceImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载蹭聊人物头像
     */
    public void loadSuliaoFaces(){
        // Each of the four loads fills one slot of suliaoFaceBitmaps. Only slots 0 and 1 go
        // straight to a view; slots 2 and 3 wait for startFaceRefresh to show them. The loads
        // finish independently and in any order.
        Glide.with(activityRef.get()).load(suliaoFaceUrls[0]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                suliaoFaceBitmaps[0]=resource;
                audioImgOne.setImageBitmap(resource);
            }
        });
        Glide.with(activityRef.get()).load(suliaoFaceUrls[1]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                suliaoFaceBitmaps[1]=resource;
                audioImgTwo.setImageBitmap(resource);
            }
        });
        Glide.with(activityRef.get()).load(suliaoFaceUrls[2]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                suliaoFaceBitmaps[2]=resource;
            }
        });
        Glide.with(activityRef.get()).load(suliaoFaceUrls[3]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                suliaoFaceBitmaps[3]=resource;
            }
        });
    }

    /**
     * 加载附近头像
     */
    public void loadNearFaces(){
        // The first three loads go straight to topImgThree, topImgOne and topImgTwo; the other six
        // only fill nearFaceBitmaps for flipAudioImages to use.
        newLikeRightMenu.setVisibility(View.VISIBLE);
        Glide.with(activityRef.get()).load(nearFaceUrls[0]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[0]=resource;
                topImgThree.setImageBitmap(resource);
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[1]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[1]=resource;
                topImgOne.setImageBitmap(resource);
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[2]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[2]=resource;
                topImgTwo.setImageBitmap(resource);
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[3]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[3]=resource;
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[4]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[4]=resource;
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[5]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[5]=resource;
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[6]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[6]=resource;
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[7]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[7]=resource;
            }
        });
        Glide.with(activityRef.get()).load(nearFaceUrls[8]).asBitmap().placeholder(R.drawable.default_newlike_icon).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                nearFaceBitmaps[8]=resource;
            }
        });
    }

    /**
     * Cycles the three top views through the nine near bitmaps in groups of three. Starting from
     * flipIndex 2 and bitmapOffset 0, successive calls show indexes 3-5, 6-8, 0-2, 3-5, 6-8 and so
     * on, because the branches below reset or jump both values so that flipIndex + bitmapOffset
     * lands on 3, 6 or 0 each time.
     */
    public void flipAudioImages(){
        flipIndex++;
        // Each view shrinks from full size to nothing around its centre, and the staggered 200,
        // 300 and 400 ms durations make the faces collapse one after another. Without fill-after,
        // each view returns to full size when its animation ends, by then showing the new bitmap.
        ScaleAnimation scaleShowAnim1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShowAnim1.setDuration(200);
        scaleShowAnim1.setInterpolator(new DecelerateInterpolator());
        newLikeRightMenu.startAnimation(scaleShowAnim1);
        ScaleAnimation scaleShowAnim2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShowAnim2.setDuration(200);
        scaleShowAnim2.setInterpolator(new DecelerateInterpolator());
        topImgThree.startAnimation(scaleShowAnim2);
        ScaleAnimation scaleShowAnim3 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShowAnim3.setDuration(300);
        scaleShowAnim3.setInterpolator(new DecelerateInterpolator());
        topImgTwo.startAnimation(scaleShowAnim3);
        ScaleAnimation scaleShowAnim4 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleShowAnim4.setDuration(400);
        scaleShowAnim4.setInterpolator(new DecelerateInterpolator());
        topImgOne.startAnimation(scaleShowAnim4);

        // The bitmaps are swapped at the start of the shrink; any slot Glide has not yet delivered
        // is still null.
        topImgThree.setImageBitmap(nearFaceBitmaps[flipIndex+bitmapOffset]);
        topImgTwo.setImageBitmap(nearFaceBitmaps[flipIndex+bitmapOffset+1]);
        topImgOne.setImageBitmap(nearFaceBitmaps[flipIndex+bitmapOffset+2]);

        // Trace of the branches: after showing 3-5 with flipIndex 3, the offset becomes 2. After
        // 6-8 with flipIndex 4, both reset to -1 and 0. After 0-2 with flipIndex 0, the offset
        // becomes 2. After 3-5 with flipIndex 1, flipIndex jumps to 3 so the next call reaches 4
        // again.
        if (flipIndex ==4){
            flipIndex =-1;
            bitmapOffset=0;
        }else if (flipIndex ==3) {
            bitmapOffset=2;
        }else if (flipIndex ==0){
            bitmapOffset=2;
        }else if (flipIndex==1){
            flipIndex =3;
        }
    }

    /**
     * Added to flipIndex in flipAudioImages so that a small counter can address all nine slots.
     */
    private int bitmapOffset = 0;

    /**
     * Turns the current face away over 500 ms, and after the same 500 ms swaps both flip views to
     * the next pair of suliao bitmaps while the face is edge-on. Successive calls show pairs 0 and
     * 1, then 2 and 3, then 0 and 1 again.
     */
    public void startFaceRefresh(){
        // new Handler() binds to the calling thread's looper; this method is reached from
        // uiHandler, so the delayed swap runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                faceIndex++;
                audioImgOne.setImageBitmap(suliaoFaceBitmaps[faceIndex+faceOffset]);
                audioImgTwo.setImageBitmap(suliaoFaceBitmaps[faceIndex+faceOffset+1]);
                faceOffset++;
                if (faceIndex ==1){
                    faceIndex =-1;
                    faceOffset=0;
                }
            }
        }, 500);
        // currentFaceImg is assigned when suliao faces arrive; the flip starts from whichever face
        // view is showing.
        startRollAnimation(currentFaceImg,0f,90f);
    }

    /**
     * Trace: from -1 and 0, the first swap uses indexes 0 and 1 and leaves faceIndex 0, faceOffset
     * 1. The second swap uses 1 + 1 = 2 and 3; faceIndex is then 1, which resets both values to -1
     * and 0.
     */
    private int faceIndex=-1;
    private int faceOffset=0;

    /**
     * Rotates the view from angle a to b about (centerX, centerY) over 500 ms. Fill-after keeps
     * the view edge-on until RollAnimationTask, posted by the listener when this animation ends,
     * turns the other face in.
     */
    private void startRollAnimation(View view, float a, float b) {
        Rotate3dAnimation animation = new Rotate3dAnimation(a, b, centerX, centerY, 0f, true);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new FlipAnimationListener());
        view.startAnimation(animation);
    }

    /**
     * showType 0 hides the empty state, 1 shows the no-data image and text, and 2 shows the
     * network-error image and text; any other value changes nothing.
     */
    private void showEmptyState(int showType) {
        if (showType == 0) {
            noContentLayout.setVisibility(View.GONE);
        } else if (showType == 1) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImg.setImageResource(R.drawable.no_content_hall);
            noContentText.setText("暂无数据");
        } else if (showType == 2) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImg.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    /**
     * Created in initViews; the pause, resume and hidden-change handlers start and stop its
     * automatic scrolling.
     */
    RollHeaderView rollHeader;

    public void stopRollHeader() {
        rollHeader.stopAutoScroll();
    }

    public void startRollHeader() {
        rollHeader.startAutoScroll();
    }


    //头部广告位
    private void loadBanner() {
        // Sends only the login parameters; the response drives the profile prompt, the carousel
        // and the empty-state height.
        HashMap<String, String> params1 = CommonUtils.getLoginParams();

        ApiClient.post(UrlConfig.buildApiUrl("/live/home/banner"), new RequestParams(params1), new JsonResponseHandler(BannerBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Marked as loaded before the data is checked, so even an empty banner response
                // lets showGuide proceed once the first page is in.
                bannerLoaded = true;
                showGuide();
                BannerBean result = (BannerBean) response;
                if (result.getData() != null) {
                    // A positive finish value shows the profile-completion prompt with that reward
                    // number and keeps the carousel hidden, although the carousel's source is
                    // still set. Both status branches build the same text.
                    if (result.getData().getFinish() > 0) {
                        if (SessionInfo.getInstance().getStatus() == 1){
                            rewardEnergyText.setText("完善资料 (共奖励" + result.getData().getFinish() + "学分)");
                        }else {
                            rewardEnergyText.setText("完善资料 (共奖励" + result.getData().getFinish() + "学分)");
                        }
                        perfectDataLayout.setVisibility(View.VISIBLE);
                        rollHeader.setVisibility(View.GONE);
                        rollHeader.setDisPlay(false);
                        rollHeader.setSource(result.getData().getHome());
                        // Same formula as in initViews but with a factor of 5: for a 1920 px
                        // screen and a 150 px dimension, 1920 - 750 + 45 = 1215 px.
                        int h = (int)(ScreenUtils.screenHeight- ( (activityRef.get()).getResources().getDimension(R.dimen.live_main_bottom_height))*5+45);
                        noContentLayout.getLayoutParams().height = h;
                    } else {
                        // Without a reward, the prompt is removed from the grid header, and the
                        // carousel is shown only when the home list is non-empty.
                        if (result.getData().getHome() != null && result.getData().getHome().size() > 0) {
                            perfectDataLayout.setVisibility(View.GONE);
                            gridView.removeHeaderView(perfectDataLayout);
                            rollHeader.setVisibility(View.VISIBLE);
                            rollHeader.setDisPlay(true);
                            rollHeader.setSource(result.getData().getHome());
                        } else {
                            perfectDataLayout.setVisibility(View.GONE);
                            gridView.removeHeaderView(perfectDataLayout);
                            rollHeader.setVisibility(View.GONE);
                            rollHeader.setDisPlay(false);
                        }
                        int h = (int)(ScreenUtils.screenHeight- ( (activityRef.get()).getResources().getDimension(R.dimen.live_main_bottom_height))*5+45);
                        noContentLayout.getLayoutParams().height = h;
                    }
                } else {
                    // When there is no data object, the carousel is told not to display and the
                    // rest of the header is left unchanged.
                    rollHeader.setDisPlay(false);
                }
            }
        });
    }


    @Override
    public void lazyLoad() {
        // After the first permission check, every later call checks again straight away instead of
        // only in the delayed task.
        if (locationChecked) {
            checkLocationPermission();
        }
        if (isPrepared && isVisible) {
            // The location request starts 2 s after the fragment is prepared and visible, and is
            // stopped 3 s after it starts whether or not a fix arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLocation();
                    checkLocationPermission();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (locationClient != null) {
                                locationClient.stopLocation();
                            }
                        }
                    }, 3000);
                }
            }, 2000);
            // The pull refresh is requested only until the first response or failure sets
            // hasLoadedOnce; later visits keep the rows already shown.
            if (!hasLoadedOnce) {
                refreshGrid.doPullRefreshing(true, 400);
            }
        }
    }

    @Override
    public void onResume() {
        // Carousel scrolling follows the fragment's resume and pause.
        super.onResume();
        startRollHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRollHeader();

    }

    /**
     * Both flags must be true before showGuide proceeds. loadBanner sets the first, and the first
     * non-empty page sets the second.
     */
    private boolean bannerLoaded;
    private boolean recommendLoaded;
    /**
     * Set through setGuideType. Only 1 and 3 select a guide, and type 3 is cleared to 0 once its
     * guide is requested.
     */
    private int guideType;
    /**
     * True while a guide is on screen, which blocks a second one.
     */
    private boolean guideShowing;
    //推荐列表网络请求
    private void loadRecommendList() {
        // A network type of -1 means no connection. The request is skipped, both refresh
        // indicators are completed, and a later page is rolled back; for example, page 3 drops
        // back to 2 so the next scroll asks for 3 again.
        if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            ((BaseActivity) activityRef.get()).dismissProgerssDialog();
            refreshGrid.onPullDownRefreshComplete();
            refreshGrid.onPullUpRefreshComplete();
            if (page == 1){
                showEmptyState(2);
            } else {
                page--;
            }
            return;
        }

        // Adds the page number to the login parameters; each page is requested separately.
        final HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("page", page + "");
        ApiClient.post(UrlConfig.buildApiUrl("/v1-1/match/recommend"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both refresh states are completed on any reply, including a result other than 1,
                // which otherwise changes nothing.
                refreshGrid.onPullDownRefreshComplete();
                refreshGrid.onPullUpRefreshComplete();
                hasLoadedOnce = true;
                if (response.getResult() == 1) {
                    NewLikeResponse newLikeResponse = (NewLikeResponse) response;

                    // A page-1 reply without data shows the no-data state; a later page without
                    // data leaves the list and the page number as they are.
                    if (newLikeResponse == null || newLikeResponse.getData() == null){
                        if (page == 1) {
                            showEmptyState(1);
                        }
                        return;
                    }

                    // Casts the host to HomeActivity, so this path needs the fragment to live
                    // inside that activity.
                    if (newLikeResponse.getData().getGuide_fast_chat()==1){
                        ((HomeActivity)activityRef.get()).showLikeBadge(3);
                    }

                    // Status 1 shows the nearby count and any other status shows the newreg count;
                    // a count below 1 hides newsMenu.
                    if (SessionInfo.getInstance().getStatus() == 1){
                        if (newLikeResponse.getData().getNear() >= 1){

                            newsListItemIcon.setImageDrawable(((Activity)activityRef.get()).getResources().getDrawable(R.drawable.new_like_newsgril_icon));
                            newsTitleText.setText(getString(R.string.recommend_nearby_girl_title));
                            newsAgeText.setText(String.format(getString(R.string.recommend_nearby_girl_content),newLikeResponse.getData().getNear()));
                            newLayout.setVisibility(View.VISIBLE);
                        }else {
                            newsMenu.setVisibility(View.GONE);
                        }
                    }else {
                        if (newLikeResponse.getData().getNewreg() >= 1){
                            newsListItemIcon.setImageDrawable(((Activity)activityRef.get()).getResources().getDrawable(R.drawable.new_like_newsboy_icon));
                            newsTitleText.setText(getString(R.string.recommend_audio_boy_title));
                            newsAgeText.setText(String.format(getString(R.string.recommend_audio_boy_content),newLikeResponse.getData().getNewreg()));
                            newLayout.setVisibility(View.VISIBLE);
                        }else {
                            newsMenu.setVisibility(View.GONE);
                        }
                    }

                    videoSeduceMsg.setText(newLikeResponse.getData().getVideopa_tips());
                    audioSeduceContent.setText(String.format(getString(R.string.recommend_audio_girl_content),newLikeResponse.getData().getSuliao_count()));
                    // Fills the grid before the face arrays are read.
                    setRecommendList(newLikeResponse.getData().getList());
                    // A non-empty face array starts the face cycle. currentFaceImg begins on
                    // audioImgOne, which loadSuliaoFaces fills with slot 0.
                    if (newLikeResponse.getData().getSuliao_face() != null && newLikeResponse.getData().getSuliao_face().length > 0){
                        suliaoFaceUrls = newLikeResponse.getData().getSuliao_face();
                        loadSuliaoFaces();
                        currentFaceImg = audioImgOne;
                        // refreshTimer is null only after onStop, and then a new timer and task
                        // are needed, because a cancelled timer cannot take tasks.
                        if (refreshTimer == null) {
                            refreshTimer = new Timer();
                            refreshTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    uiHandler.sendMessage(msg);
                                }
                            };
                            flipScheduled = false;
                        }
                        // The first tick comes after 8 s, then one every 5 s. Each tick posts
                        // message 1 to uiHandler, so both face animations run on the main thread.
                        // a TimerTask can only be scheduled once
                        if (!flipScheduled) {
                            flipScheduled = true;
                            refreshTimer.schedule(refreshTask, 8000,5000);
                        }
                    }
                    // The near-face array is also read by fixed indexes 0 to 8 in loadNearFaces.
                    if (newLikeResponse.getData().getNear_face() != null && newLikeResponse.getData().getNear_face().length > 0){
                        nearFaceUrls = newLikeResponse.getData().getNear_face();
                        loadNearFaces();
                    }

                    // A non-empty tab value is stored under "in_home_tab" in the "file_settings"
                    // preferences.
                    if (!TextUtils.isEmpty(newLikeResponse.getData().getTab())) {
                        SharedPrefs.getInstance(activityRef.get(), "file_settings").putString("in_home_tab", newLikeResponse.getData().getTab());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

                // On page 1 the list and grid are cleared and the network state is shown; a later
                // page only rolls page back by one, so the same page is retried.
                if (page == 1) {
                    showEmptyState(2);
                    recommendList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    page--;
                }
                hasLoadedOnce = true;
                CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                refreshGrid.onPullDownRefreshComplete();
                refreshGrid.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Page 1 replaces the rows and later pages append. A page with fewer than 10 rows marks the
     * end: 7 rows set hasMore false, while 10 rows keep it true. An empty or null page also ends
     * paging.
     */
    private void setRecommendList(List<NewLikeResponse.NewLike> list) {


        if (page == 1) {
            showEmptyState(0);
            recommendList.clear();
        }
        if (list != null && list.size() > 0) {
            recommendList.addAll(list);
            if (list.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // The whole accumulated list, not just this page, is written to the cache, so the next
            // launch shows every page loaded so far.
            saveList("recommend_list", recommendList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Only the first page counts toward the guide, since guide type 1 looks up an item
            // photo in the grid.
            if (page == 1) {
                recommendLoaded = true;
                showGuide();
            }
        } else {
            hasMore = false;
        }
        refreshGrid.setHasMoreData(hasMore);
    }

    /**
     * Hiding does not pause the fragment, so isVisible and carousel scrolling are updated here as
     * well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisible = false;
            onInvisible();
            if (rollHeader != null) {
                rollHeader.stopAutoScroll();
            }
        } else {
            isVisible = true;
            onVisible();
            if (rollHeader != null) {
                rollHeader.startAutoScroll();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audioboy_newlike_menu://蹭聊界面
                Intent intent = new Intent(activityRef.get(), SpeedChatBoyActivity.class);
                activityRef.get().startActivity(intent);
                break;
            case R.id.video_seduce_menu://视频单聊
                VideoPaLauncher.checkAndStart(activityRef);
                break;
            case R.id.personal_close_menu://完善资料关闭按钮
                closeUserInfoTips();
                break;
        }
    }

    public void closeUserInfoTips() {
        requestCloseUserInfoTips();
    }

    private void requestCloseUserInfoTips() {//删除奖励完善资料
        final HashMap<String, String> params = CommonUtils.getLoginParams();

        // On result 1 the prompt is removed from the grid header and the banner is reloaded, so
        // the carousel can take its place; other results and failures leave the header as it is.
        ApiClient.post(UrlConfig.buildApiUrl("/account/del_userinfo_tips"), new RequestParams(params), new JsonResponseHandler(BannerBean.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                BannerBean baseResult = (BannerBean) response;
                if (baseResult.getResult() == 1) {
                    Log.d("mrs","------------------删除成功----------------");
                    perfectDataLayout.setVisibility(View.GONE);
                    gridView.removeHeaderView(perfectDataLayout);
                    loadBanner();
                }
            }
        });
    }

    /**
     * Chains the two halves of the face flip: when the turn-away ends, the turn-in is posted to
     * audioImgMenu's queue rather than run inside the callback.
     */
    private final class FlipAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            audioImgMenu.post(new RollAnimationTask());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Hides both faces, picks the next one by the parity of flipCount, and rotates it from -90 to
     * 0 degrees, completing the turn the previous face began.
     */
    private final class RollAnimationTask implements Runnable {
        @Override
        public void run() {
            audioImgOne.setVisibility(View.GONE);
            audioImgTwo.setVisibility(View.GONE);
            // flipCount starts at 0, so the first flip shows audioImgTwo, the second audioImgOne,
            // and so on.
            ++flipCount;
            if (flipCount % 2 == 0) {
                currentFaceImg = audioImgOne;
            } else {
                currentFaceImg = audioImgTwo;
            }
            currentFaceImg.setVisibility(View.VISIBLE);
            currentFaceImg.requestFocus();

            Rotate3dAnimation rotation = new Rotate3dAnimation(-90f, 0f, centerX, centerY, 0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            currentFaceImg.startAnimation(rotation);
        }
    }

    /**
     * Request code 1 matches the call in checkLocationPermission. Only the first result, for
     * coarse location, is checked, and a denial shows the guide dialog at most once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (permissionDialog == null) {
                        permissionDialog = new PermissionGuideDialog(activityRef.get());
                    }
                    if (!permissionDialog.isShowing()) {
                        if (!permissionDialogShown) {
                            permissionDialog.show();
                        }
                        permissionDialogShown = true;
                    }
                }
            }
        }
    }

    public void checkLocationPermission() {
        // Records that the check has run, which makes lazyLoad repeat it on each later call.
        locationChecked = true;
        // Before Marshmallow, permissions are granted at install, so a failed fix is the only sign
        // of trouble. This branch creates a fresh dialog instance, but it still shows only once
        // per fragment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (locationFailed) {
                PermissionGuideDialog permissionDialog = new PermissionGuideDialog(activityRef.get());
                if (!permissionDialogShown) {
                    permissionDialog.show();
                }
                permissionDialogShown = true;
            }
        } else {
            // Both coarse and fine location must be granted. If either is missing, the rationale
            // case shows the guide dialog instead of asking again; otherwise both are requested
            // under code 1.
            if (ActivityCompat.checkSelfPermission(activityRef.get(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(activityRef.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activityRef.get(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (permissionDialog == null) {
                        permissionDialog = new PermissionGuideDialog(activityRef.get());
                    }
                    if (!permissionDialog.isShowing()) {
                        // isAdded keeps the dialog from being shown while the fragment is not
                        // attached to an activity.
                        if (!permissionDialogShown && isAdded()) {
                            permissionDialog.show();
                        }
                        permissionDialogShown = true;
                    }
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }
        }
    }

    /**
     * Sends the coordinates as decimal strings together with the login parameters; failures are
     * ignored.
     */
    private void uploadLocation(double lat, double lng) {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("lat", lat + "");
        map.put("lng", lng + "");
        ApiClient.post(UrlConfig.buildApiUrl("/passport/location"), new RequestParams(map), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result -16011 ends the session: it logs out, calls
                // ActivityStack.popActivitiesUntil with the host, opens the login screen with the
                // server message, and finishes the host.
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

    /**
     * Cancels the tick timer and drops it, so no ticks arrive while stopped; the next recommend
     * response with faces builds a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
        refreshTimer = null;
    }

    /**
     * Releases the location client; startLocation builds a new one if it is called again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }

    /**
     * Writes the list as a Gson JSON string. An empty or null list writes nothing and leaves the
     * previous cache in place.
     */
    public void saveList(String listKey, List<NewLikeResponse.NewLike> list) {
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            //转换成json数据，再保存
            String strJson = gson.toJson(list);
            // clear removes every key in the "recommend" file, so the file holds only the one list
            // just written.
            prefsEditor.clear();
            prefsEditor.putString(listKey, strJson);
            // commit writes synchronously on the calling thread and returns only after the file is
            // written.
            prefsEditor.commit();
        }
    }

    /**
     * A missing key returns an empty list; otherwise Gson rebuilds the list, with the TypeToken
     * subclass carrying the element type that erasure would drop. The local cachedList hides the
     * field of the same name.
     */
    public List<NewLikeResponse.NewLike> getCachedList(String listKey) {
        List<NewLikeResponse.NewLike> cachedList = new ArrayList<>();
        String strJson = prefs.getString(listKey, null);
        if (strJson == null) {
            return cachedList;
        }
        Gson gson = new Gson();
        cachedList = gson.fromJson(strJson, new TypeToken<List<NewLikeResponse.NewLike>>() {
        }.getType());
        return cachedList;
    }

    /**
     * 定位开始
     */
    public void startLocation() {
        try {
            // The client and its options are created once and reused on later calls; a call after
            // onDestroy creates them again.
            if (locationClient == null) {
                //初始化定位
                locationClient = new AMapLocationClient(activityRef.get());
                //初始化定位参数
                locationOption = new AMapLocationClientOption();
            }
            //设置定位回调监听
            locationClient.setLocationListener(locationListener);
            //设置定位模式为Hight_Accuracy高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置只定位一次
            locationOption.setOnceLocation(true);
            // One-shot mode delivers a single result; lazyLoad also stops the client 3 s after
            // starting it.
            locationOption.setOnceLocationLatest(true);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            Log.d("mrs", "-------------------Exception------------------" + e);
        }
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        // Every callback sets or clears locationFailed, which the pre-Marshmallow permission check
        // reads. A fix with error code 0 stores the new coordinates and uploads them when the user
        // is logged in.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                locationFailed = false;
                if (amapLocation.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                    locationFailed = false;
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    if (SessionInfo.getInstance().isLoggedIn()) {
                        uploadLocation(latitude, longitude);
                    }

                    Log.d("mrs","-----------------获取纬度--------------------------" + amapLocation.getLatitude());
                    Log.d("mrs","-----------------获取经度--------------------------" + amapLocation.getLongitude());
                } else {
                    //定位失败
                    if (SessionInfo.getInstance().isLoggedIn()) uploadLocation(latitude, longitude);
                    // A failed fix still uploads, sending the stored coordinates, which stay 0.0
                    // until a fix has succeeded.
                    locationFailed = true;
                }
            } else {
                // A null callback is handled like a failed fix: the stored coordinates are
                // uploaded when logged in, and the failure flag is set.
                if (SessionInfo.getInstance().isLoggedIn()) uploadLocation(latitude, longitude);
                locationFailed = true;
            }
        }
    };

    /**
     * Looks up the room by id. On result 1 with data, it copies the room fields into a
     * HallMasterData for RoomEnterUtils.enterRoom; failures and other results do nothing.
     */
    private void openChatRoom(String roomid){
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("roomid", roomid);
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(map), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse result = (ChatRoomUserInfoResponse) response;
                    if (result.getData() != null){
                        ChatRoomUserInfoResponse.ChatRoomUserInfo info = result.getData();
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(info.getRoomid());
                        hallMasterData.setNumid(info.getNumid());
                        hallMasterData.setAppface(info.getMasterIcon());
                        hallMasterData.setNickname(info.getMasterName());
                        hallMasterData.setRoomname(info.getRoomname());
                        hallMasterData.setChatRoomid(info.getChatRoomid());
                        // The push stream value is stored as the pull stream.
                        hallMasterData.setPull_stream(info.getPushStream());
                        hallMasterData.setRoombg(info.getRoombg());
                        RoomEnterUtils.enterRoom(new WeakReference<>(activityRef.get()), hallMasterData, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Setting the type re-runs showGuide, so a guide requested before the data loads appears
     * later, when the loads call showGuide themselves.
     */
    public void setGuideType(int type){
        guideType = type;
        showGuide();
    }

    private void showGuide(){
        // Three callers reach this point: banner success, a non-empty first page, and
        // setGuideType. Nothing happens until both loads are done, no guide is showing, and the
        // type is 1 or 3.
        if (guideShowing || !bannerLoaded || !recommendLoaded || (guideType != 1 && guideType != 3)){
            return;
        }

        if (guideType == 1){
            // findViewById on the grid returns the first view with that id in the grid's tree, so
            // the guide is anchored on the first item photo found.
            View view = gridView.findViewById(R.id.new_like_item_photo);
            com.app.hubert.library.i.a(activityRef.get()).a("guide_boy_recommend").a(view, com.app.hubert.library.f.a_2.CIRCLE).a(false)
                    .a(R.layout.guide_boy_recommend, new int[] {R.id.guide_ok}).b(true).a(new j() {
                // While the guide is up, the top tiles show static images; removing it restores
                // the animated ones.
                @Override
                public void onShowed(com.app.hubert.library.b_2 controller) {
                    guideShowing = true;
                    setTopImages(true);
                }

                @Override
                public void onRemoved(com.app.hubert.library.b_2 controller) {
                    guideShowing = false;
                    setTopImages(false);
                }
            }).a();
        }else{
            // Type 3 is cleared before the build, so later showGuide calls do not repeat this
            // guide; type 1 keeps its value.
            guideType = 0;
            com.app.hubert.library.i.a(activityRef.get()).a("guide_boy_speed_chat").a(voiceSeduceMenu, com.app.hubert.library.f.a_2.CIRCLE).a(false)
                    .a(R.layout.guide_boy_speed_chat, new int[] {R.id.guide_ok}).b(true).a(new j() {
                @Override
                public void onShowed(com.app.hubert.library.b_2 controller) {
                    guideShowing = true;
                    setTopImages(true);
                }

                @Override
                public void onRemoved(com.app.hubert.library.b_2 controller) {
                    guideShowing = false;
                    setTopImages(false);
                }
            }).a();
        }
    }
}
