package com.zenroro.club.sv.home.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.HorizontalViewPager;
import com.zenroro.club.sv.base.ui.view.PlayMethodDialog;
import com.zenroro.club.sv.base.ui.view.RewardDialog;
import com.zenroro.club.sv.base.ui.view.SpeedChatDialog;
import com.zenroro.club.sv.base.ui.view.SysNotificationDialog;
import com.zenroro.club.sv.base.ui.view.DailyGuideDialog;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.CfgResourceResponse;
import com.zenroro.club.sv.bean.http.CheckUpdateResponse;
import com.zenroro.club.sv.bean.http.DailyIncomeResponse;
import com.zenroro.club.sv.bean.http.DialogResponse;
import com.zenroro.club.sv.bean.http.GetSignedCfgResponse;
import com.zenroro.club.sv.bean.http.IMDirkWordResponse;
import com.zenroro.club.sv.bean.http.MsgPushResponse;
import com.zenroro.club.sv.bean.http.NewRewardResponse;
import com.zenroro.club.sv.bean.http.TaskMyResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.filter.DirtyWordFilter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.user.UserInfoManager;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.DeviceUtils;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.ParamsUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.download.DownloadTask;
import com.zenroro.club.sv.getui.GetuiIntentService;
import com.zenroro.club.sv.getui.GetuiPushService;
import com.zenroro.club.sv.home.dialog.SignInDialog;
import com.zenroro.club.sv.home.dialog.UpdateDialog;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.fragment.LiveHomeFragment;
import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.zenroro.club.sv.login.activity.GirlLableActivity;
import com.zenroro.club.sv.login.activity.PerfectDataActivity;
import com.zenroro.club.sv.login.dialog.BindPhoneDialog;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.msg.MsgFragment;
import com.zenroro.club.sv.msg.cache.CallCacheHolder;
import com.zenroro.club.sv.msg.cache.CallCacheItem;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.activity.LoveRecordGirlActivity;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.my.activity.NewRankingListActivity;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.fragment.MyFragment;
import com.zenroro.club.sv.newlike.fragment.NewLikeFragment;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;
import com.zenroro.club.sv.room.ksylive.KsyLiveNative;
import com.zenroro.club.sv.room.anchor.AnchorChecker;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.zenroro.club.sv.videopa.launch.VideoPaLauncher;
import com.zenroro.club.sv.videopa.window.VideoPaInfoCache;
import com.netease.nim.uikit.SystemMessageUnreadManager;
import com.netease.nim.uikit.bean.IMGiftBeanResponse;
import com.netease.nim.uikit.cache.GiftCache;
import com.netease.nim.uikit.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BaseActivity implements OnClickListener, CallCacheHolder.Listener {
    private LinearLayout bottomBar;
    private TextView messageUnreadView;

    private long lastTimeMillis;

    private View[] tabViews = new View[4];
    private ImageView[] tabImages = new ImageView[4];
    private TextView[] tabTexts = new TextView[4];

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private int currentTab = 0;

    private RelativeLayout newUserGuide;
    private TextView giveNumber, giveTitle, giveNumberEnd;
    private ImageView newUserGuideImg;
    private TextView newUserGuideOk;
    private String tab;
    /**
     * Cleared after the notification popup is shown, and may be cleared by the day check in
     * delayInit.
     */
    private boolean canShowPopup = true;
    private String masterDir;
    private String resourceUrl;
    private int masterVersion;
    private SharedPrefs settings, dirtyWordSettings;
    private NewLikeFragment likeFragment;
    private LiveHomeFragment liveFragment;

    /**
     * Message 13 comes from a download error and 14 from download completion. retryCount is
     * incremented before the check, so the 1st to 4th errors each restart the download and the 5th
     * stops it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    retryCount++;
                    if (retryCount < 5) {
                        startResourceUpdate();
                    }
                    break;
                case 14:
                    // 下载完成后解压资源包
                    int index = resourceUrl.lastIndexOf("/");
                    String zipPath = resourceUrl.substring(index + 1);

                    boolean success = CommonUtils.unzip(zipPath, masterDir, "master_level");
                    if (success) {
                        settings.put("cfg_resource_master_update_version", masterVersion);
                    }
                    break;
            }
        }
    };
    private int retryCount = 0;
    private boolean isFirstApp;
    private String jumpKey;
    private String jumpValue;
    private WeakReference<Activity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 记录设备支持的OpenGL ES版本
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only a non-empty GL ES version string is recorded.
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        if (!TextUtils.isEmpty(configurationInfo.getGlEsVersion())) {
            DeviceUtils.setGlEsVersion(configurationInfo.getGlEsVersion());
        }
        // The layout must be set before bindViews looks up views, and initFragments must run
        // before bindViews because the adapter is built from the fragments list.
        setContentView(R.layout.activity_home);
        initFragments();
        bindViews();
        updateImListener(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("loveJump");
        registerReceiver(mReceiver, filter);
        delayInit();
    }

    private void bindViews() {
        bottomBar = (LinearLayout) findViewById(R.id.home_bottom);
        messageUnreadView = (TextView) findViewById(R.id.home_message_unread_view);

        tabViews[0] = findViewById(R.id.home_like);
        tabViews[1] = findViewById(R.id.home_live);
        tabViews[2] = findViewById(R.id.home_msg);
        tabViews[3] = findViewById(R.id.home_my);
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[2].setOnClickListener(this);
        tabViews[3].setOnClickListener(this);

        tabImages[0] = (ImageView) findViewById(R.id.home_like_img);
        tabImages[1] = (ImageView) findViewById(R.id.home_live_img);
        tabImages[2] = (ImageView) findViewById(R.id.home_msg_img);
        tabImages[3] = (ImageView) findViewById(R.id.home_my_img);
        tabTexts[0] = (TextView) findViewById(R.id.home_like_text);
        tabTexts[1] = (TextView) findViewById(R.id.home_live_text);
        tabTexts[2] = (TextView) findViewById(R.id.home_msg_text);
        tabTexts[3] = (TextView) findViewById(R.id.home_my_text);
        newUserGuide = (RelativeLayout) findViewById(R.id.home_newuser_guide);
        newUserGuideImg = (ImageView) findViewById(R.id.home_newuser_guide_img);
        newUserGuideOk = (TextView) findViewById(R.id.home_newuser_guide_ok);
        giveNumber = (TextView) findViewById(R.id.give_number);
        giveTitle = (TextView) findViewById(R.id.give_title);
        giveNumberEnd=(TextView) findViewById(R.id.give_number_end);
        myMsgImg = (ImageView) findViewById(R.id.home_my_msgimg);
        newUserGuideOk.setOnClickListener(this);

        viewPager = (HorizontalViewPager) findViewById(R.id.home_content_viewpager);
        viewPager.setScanScroll(true);
        // With four pages, a limit of 3 keeps every page attached while any one is shown.
        viewPager.setOffscreenPageLimit(3);  //一次缓存的个数
        pagerAdapter = new HomeFragmenPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }
    private void initRoomDaemon(){
        KsyLiveNative daemon=new KsyLiveNative();

    }
    /**
     * Runs 2000 ms after onCreate on the main thread. settings, dirtyWordSettings and activityRef
     * stay null until then, so code that reads them must not run earlier. initialized is set last,
     * so onResume only rechecks user info after this whole block has run.
     */
    private void delayInit() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activityRef = new WeakReference<Activity>(HomeActivity.this);
                settings = SharedPrefs.getInstance(HomeActivity.this, "file_settings");
                dirtyWordSettings = SharedPrefs.getInstance(HomeActivity.this, "dirty_word_file_settings");
                //将敏感词给IM一份
                String dirtyWordStr = (String) dirtyWordSettings.get("dirty_word", "");
                Gson gson = new Gson();
                IMDirkWordResponse imDirkWordResponse = gson.fromJson(dirtyWordStr, IMDirkWordResponse.class);
                if (imDirkWordResponse != null && imDirkWordResponse.getData() != null) {
                    DirtyWordFilter.getInstance().setWords(imDirkWordResponse.getData());
                } else {
                    DirtyWordFilter.getInstance().setWords(new String[0]);
                }
                isFirstApp = getIntent().getBooleanExtra("isfirstapp", false);
                jumpKey = getIntent().getStringExtra("jump_key");
                // The extra key is spelled exactly as shown, and senders must use the same key.
                jumpValue = getIntent().getStringExtra("jump_vlaue");
                tab = "";
                // An intent tab wins. The tab saved under "in_home_tab" is used only when the
                // intent has none.
                tab = getIntent().getStringExtra("tab");

                if (TextUtils.isEmpty(tab)) {
                    tab = (String) settings.get("in_home_tab", "");
                }
                checkUserInfoFinished();

                // Mapping: recommend to 0, live to 1, msg to 2, my to 3. Any other value,
                // including empty, falls through to notification handling instead.
                if (tab.equals("recommend")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(0);
                        }
                    }, 200);

                } else if (tab.equals("live")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(1);
                        }
                    }, 200);
                } else if (tab.equals("msg")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(2);
                        }
                    }, 200);
                } else if (tab.equals("my")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(3);
                        }
                    }, 200);

                } else {

                    handleNotificationIntent(getIntent());
                }
                if (!TextUtils.isEmpty(jumpKey)) {
                    handleJump(jumpKey, jumpValue);

                }

                getSharedPreferences("isDisplay", 0);
                String currentTime = (String) settings.get("currentTime", "");
                boolean isonClick = (boolean) settings.get("isonClick", false);
                if (!currentTime.equals("") && currentTime != null) {
                    lastTimeMillis = Long.parseLong(currentTime);
                    if (String.valueOf(lastTimeMillis) != null && (!"".equals(String.valueOf(lastTimeMillis)))) {
                        // currentTime holds the epoch millis when the notification popup was last
                        // shown, and integer division by 86,400,000 gives whole days. For example,
                        // 3.5 days gives 3, so the popup is allowed once more; isonClick is then
                        // set, so every later start takes the else branch. With no stored time,
                        // canShowPopup keeps its default of true.
                        long countTwo = (System.currentTimeMillis() - lastTimeMillis) / (1000 * 86400);
                        if (countTwo >= 3 && !isonClick) {
                            settings.put("isonClick", true);
                            canShowPopup = true;
                        } else {
                            canShowPopup = false;
                        }
                    }
                }
                //获取礼物列表
                loadGiftList();
                //申请权限
                requestPermissions();
                initRoomDaemon();
                //拉去文本敏感词
                loadDirtyWords();

                if (LoginManager.getInstance().isAlternateChannel() && !LoginManager.getInstance().isFirstCheck()) {
                    AppLogger.getInstance().log("sym_huawei", "HMS connect start");
                    HMSAgent.connect(HomeActivity.this, new ConnectHandler() {
                        @Override
                        public void onConnect(int rst) {
                            AppLogger.getInstance().log("sym_huawei", "HMS connect end:" + rst);
                        }
                    });

                    HMSAgent.checkUpdate(HomeActivity.this);
                }
                initialized = true;
            }
        },2000);

    }
    /**
     * Type 2 opens either the msg tab or a P2P chat, type 3 a live room, and type 4 a web page.
     * Other types do nothing. Each delayed start happens 1890 ms later. Type 4 needs both a title
     * and a URL.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("notification_extra_bundle");
            if (bundle != null) {
                int type = bundle.getInt("notification_type");
                if (type == 2) {//进入IM消息页，进入IM聊天窗口
                    boolean backHome = bundle.getBoolean("notification_show_home_msg");
                    if (backHome) {
                        selectTab(2);
                    } else {
                        final String IMNickName = bundle.getString("notification_im_nickname");
                        final String uid = bundle.getString("notification_target");
                        if (!TextUtils.isEmpty(uid)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ChatCustomization.startChat(HomeActivity.this, uid, null, IMNickName);
                                }
                            }, 1890);
                        }
                    }
                } else if (type == 3) {//进入指定直播间
                    Bundle hallMasterBundle = bundle.getBundle("hall_master_bundle");
                    if (hallMasterBundle != null) {
                        final Intent mIntent = new Intent(this, RoomPlayerActivity.class);
                        mIntent.putExtra("hall_master_bundle", hallMasterBundle);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(mIntent);
                            }
                        }, 1890);
                    }
                } else if (type == 4) {
                    final String title = bundle.getString("notification_webview_title");
                    final String url = bundle.getString("notification_target");
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        final Intent mIntent = new Intent(this, BannerWebViewActivity.class);
                        mIntent.putExtra("hall_master_data", url);
                        mIntent.putExtra("title", title);
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(mIntent);
                            }
                        }, 1890);
                    }
                }
            } else {
                // With no notification bundle, the int "tab" extra selects the tab, defaulting to
                // 0.
                selectTab(intent.getIntExtra("tab", 0));
            }

        }

    }

    private void requestPermissions() {
        AndPermissionCheck andPermission = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                AndPermission.defaultSettingDialog(HomeActivity.this, requestCode).show();
            }
        });
        // A grant needs no action. A denial opens the system settings dialog for request code 100.
        andPermission.checkPermission(this, 100,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The list order is the tab index: 0 like, 1 live, 2 msg, 3 my. It must match tabViews,
     * tabImages, tabTexts and the tab-name mapping. The adapter holds this same list object, so
     * adding to it later changes the pager's page count.
     */
    private void initFragments() {
        // 注意需要先创建Fragment，顺序不能乱
        likeFragment = NewLikeFragment.newInstance();
        myFragment = MyFragment.newInstance();
        liveFragment = LiveHomeFragment.newInstance();
        fragments.add(likeFragment);
        fragments.add(liveFragment);
        fragments.add(MsgFragment.newInstance());
        fragments.add(myFragment);
    }


    /**
     * Selecting the tab that is already current returns at once. Because currentTab starts at 0,
     * an early selectTab(0) restyles nothing, and the initial look comes from the layout. All
     * icons are reset before the chosen one is highlighted.
     */
    public void selectTab(int tabId) {
        if (currentTab == tabId) {
            return;
        }

        if (currentTab >= 0) {
            tabImages[0].setImageDrawable(getResources().getDrawable(R.drawable.like_normal));
            tabImages[1].setImageDrawable(getResources().getDrawable(R.drawable.live_normal));
            tabImages[2].setImageDrawable(getResources().getDrawable(R.drawable.msg_normal));
            tabImages[3].setImageDrawable(getResources().getDrawable(R.drawable.my_normal));
            for (int i = 0; i < 4; i++) {
                if (i == tabId) {
                    tabTexts[i].setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tabTexts[i].setTextColor(getResources().getColor(R.color.gray_66));
                }
            }

            if (tabId == 0) {
                tabImages[0].setImageDrawable(getResources().getDrawable(R.drawable.like_click));
                // A badge parked while another tab was showing is delivered here and then cleared.
                // 0 means nothing is pending.
                if (pendingLikeBadge > 0) {
                    if (likeFragment != null) {
                        likeFragment.refreshChildPage(pendingLikeBadge);
                    }
                    pendingLikeBadge = 0;
                }
            } else if (tabId == 1) {
                tabImages[1].setImageDrawable(getResources().getDrawable(R.drawable.live_click));

            } else if (tabId == 2) {
                tabImages[2].setImageDrawable(getResources().getDrawable(R.drawable.msg_click));

            } else if (tabId == 3) {
                tabImages[3].setImageDrawable(getResources().getDrawable(R.drawable.my_click));
            }
        }
        viewPager.setCurrentItem(tabId,false); //参数2：无切换动画
        currentTab = tabId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_like:
                selectTab(0);
                break;
            case R.id.home_live:
                selectTab(1);

                break;
            case R.id.home_msg:
                selectTab(2);
                // Checked 2 s after the switch to the msg tab. The popup is shown only while
                // notifications are off and canShowPopup is set. The time it is shown is stored as
                // "currentTime" for the day check in delayInit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtils.isNotificationEnabled(HomeActivity.this)) {
                            if (canShowPopup) {
                                SysNotificationDialog dialog = new SysNotificationDialog(HomeActivity.this);
                                dialog.show();
                                long currentTimeMillis = System.currentTimeMillis();
                                settings.put("currentTime", String.valueOf(currentTimeMillis));
                                canShowPopup = false;
                            }
                        }
                    }
                }, 2000);

                break;
            case R.id.home_newuser_guide_ok:
                newUserGuide.setVisibility(View.GONE);
                break;
            case R.id.home_my:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Add and remove are paired in onCreate and onDestroy, so the holder does not keep this
     * activity after it is destroyed.
     */
    private void updateImListener(boolean isAdd) {
        if (isAdd) {
            CallCacheHolder.getInstance().addListener(this);
        } else {
            CallCacheHolder.getInstance().removeListener(this);
        }
    }

    /**
     * INVISIBLE keeps the badge's layout space. A count of 0 or less hides it.
     */
    public void updateUnreadBadge() {
        int count = unreadCount;
        if (count > 0) {
            messageUnreadView.setText(count + "");
            messageUnreadView.setVisibility(View.VISIBLE);
        } else {
            messageUnreadView.setVisibility(View.INVISIBLE);
        }
    }

    private int unreadCount;

    /**
     * destroyItem does nothing, so a page's fragment is never removed once created. getItem hands
     * back the instances from the shared list instead of building new ones.
     */
    public class HomeFragmenPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public HomeFragmenPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的Fragment
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onChanged(CallCacheItem item) {
        unreadCount = item.getValue();
        updateUnreadBadge();
    }

    /**
     * setIntent is not called, so getIntent() still returns the launch intent. A missing tab
     * becomes "" and falls through to notification handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tab = intent.getStringExtra("tab");
        if (tab == null) {
            tab = "";
        }

        if (tab.equals("recommend")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectTab(0);
                }
            }, 200);
        } else if (tab.equals("live")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectTab(1);
                }
            }, 200);
        } else if (tab.equals("msg")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectTab(2);
                }
            }, 200);
        } else if (tab.equals("my")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectTab(3);
                }
            }, 200);
        } else {
            handleNotificationIntent(intent);
        }

    }


    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("loveJump")) {
                selectTab(0);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.getInstance().log("sym", " onResume()");
        if (currentTab == 3) {
            myFragment.loadUserInfo();

            myFragment.loadTaskInfo();
        }
        refreshUnreadCount();
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
        // Refreshed on resume only after task status has been fetched once.
        if (taskLoaded) {
            loadTaskStatus();

        }
        // initialized guards against running this before delayInit has finished.
        if(initialized && LoginManager.getInstance().isBeforeToday()){
            checkUserInfoFinished();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Counts unread messages in P2P sessions only, and the two fixed account ids are left out of
     * the sum. A null list gives 0, which still resets both counters.
     */
    public void refreshUnreadCount() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            public void handleRecentContacts(int code, List<RecentContact> recents, Throwable throwable) {

                int unreadNum = 0;
                if (recents != null) {
                    for (RecentContact recentContact : recents) {
                        if (!recentContact.getFromAccount().equals("911") && !recentContact.getContactId().equals("10002") && recentContact.getSessionType() == SessionTypeEnum.P2P) {
                            unreadNum += recentContact.getUnreadCount();
                        }
                    }
                }

                // 更新未读数
                SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(unreadNum);
                CallCacheHolder.getInstance().reset(unreadNum);
            }

            @Override
            public void onResult(int code, List<RecentContact> recent, Throwable e) {
                handleRecentContacts(code, recent, e);
            }
        });
    }

    /**
     * giftRetryCount is incremented per attempt, so there are at most 5 attempts. Failures 1 to 4
     * retry, and the 5th failure stops. The cache is updated only when the IM gift list is
     * present.
     */
    private void loadGiftList() {
        giftRetryCount++;
        HashMap<String, String> params = ParamsUtils.getBaseParams();
        String url = UrlConfig.buildApiUrl("/social/gift/giftlist");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(IMGiftBeanResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response != null && response.getResult() == 1) {
                    IMGiftBeanResponse imResponse = (IMGiftBeanResponse) response;
                    if (imResponse.getData() != null && imResponse.getData().getIm_giftlist() != null) {
                        GiftCache.getInstance().setGiftList(imResponse.getData().getIm_giftlist(), imResponse.getData().getOff_giftlist());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (giftRetryCount < 5) {
                    loadGiftList();
                }
            }
        });
    }

    /**
     * A single DownloadTask is created on the first call and reused, so retries use the URL and
     * directory captured then.
     */
    private void startResourceUpdate() {
        if (resourceUpdater == null) {
            resourceUpdater = new DownloadTask(this, imListener, resourceUrl, masterDir);
        }
        resourceUpdater.start2();
    }

    private DownloadTask resourceUpdater;
    /**
     * Download results are posted to handler, so the retry and the unzip run on the thread that
     * owns it.
     */
    DownloadTask.DownloadListener imListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart(int filesize) {
            handler.sendEmptyMessage(10);
        }

        @Override
        public void onProgress(int realProgress, int targetProgress, int progress, String speed) {
            handler.sendEmptyMessage(11);
        }

        @Override
        public void onError(int errorCode) {
            handler.sendEmptyMessage(13);
        }

        @Override
        public void onComplete(String filePath, int downloadedLength) {
            handler.sendEmptyMessage(14);
        }
    };
    private long lastBackTime = 0;
    private ImageView myMsgImg;
    private MyFragment myFragment;
    private DailyGuideDialog dailyGuideDialog;
    private HorizontalViewPager viewPager;
    private HomeFragmenPagerAdapter pagerAdapter;
    private PlayMethodDialog incomeDialog;

    /**
     * The task is moved to the back, not finished, so this activity and its fragments stay alive.
     * Any floating video window is closed first.
     */
    private void exitApp() {
        if (VideoPaInfoCache.getInstance().isWindowShown()) {
            VideoPaInfoCache.getInstance().closeWindow(getApplicationContext());
        }

        moveTaskToBack(true);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();

    }

    private boolean taskLoaded;


    /**
     * The first call sets taskLoaded, and from then on every onResume refreshes the task dot. Data
     * 1 shows the dot.
     */
    private void loadTaskStatus() {
        if (!taskLoaded) {
            taskLoaded = true;
        }
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/task/light_my_v2");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(TaskMyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    boolean flag = ((TaskMyResponse) response).getData() == 1 ? true : false;
                    HomeActivity.this.setMyMsgVisible(flag);
                } else {
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }

        });
    }

    public void setMyMsgVisible(boolean isVisible) {

        if (isVisible) {
            myMsgImg.setVisibility(View.VISIBLE);
        } else {
            myMsgImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For example, presses at 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only make the
     * second press the new first one. A gap of exactly 2000 ms exits.
     */
    private void handleBackPress() {
        // 两秒内连续按两次返回键才退到后台
        long curTime = System.currentTimeMillis();
        if (curTime - lastBackTime > 2000) {
            lastBackTime = curTime;
        } else {
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        Log.e("tag", "HomeActivity----onDestroy()");
        updateImListener(false);

    }

    /**
     * islive other than 1 marks live as closed. An update dialog that cannot be dismissed is shown
     * only for updateType above 1, and nothing is applied when liveFragment is null.
     */
    public void checkUpdate(final boolean retry) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("channel", LoginManager.getInstance().getChannel() + "");
        String url = UrlConfig.buildApiUrl("/check/update_version");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(CheckUpdateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CheckUpdateResponse updateResponse = (CheckUpdateResponse) response;
                    if (updateResponse.getData() != null) {
                        if (liveFragment != null) {
                            liveFragment.setLiveClosed(updateResponse.getData().getIslive() != 1);
                            if (updateResponse.getData().getUpdateType() > 1) {
                                UpdateDialog updateDialog = new UpdateDialog(HomeActivity.this, "V" + updateResponse.getData().getNewestVersion(), updateResponse.getData().getUpdateMessage(), updateResponse.getData().getUpdateType(), updateResponse.getData().getUpdateUrl());
                                updateDialog.setCanceledOnTouchOutside(false);
                                updateDialog.setCancelable(false);
                                updateDialog.show();
                            }
                        }
                    }
                }


            }

        });
    }

    private SignInDialog guideDialog;


    private void loadSignedConfig() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/task/get_signed_cfg");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(GetSignedCfgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    GetSignedCfgResponse res = (GetSignedCfgResponse) response;
                    if (res.getData() != null) {
                        showGuideDialog(res.getData().getMy_signed());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }


    private void loadDailyGuide() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/event/daily_guide_layer");
        // The daily guide reuses CheckUpdateResponse for its layer field. A layer of 1 shows the
        // dialog.
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(CheckUpdateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CheckUpdateResponse res = (CheckUpdateResponse) response;
                    if (res.getData() != null && res.getData().getLayer() == 1) {
                        dailyGuideDialog = new DailyGuideDialog(HomeActivity.this);
                        dailyGuideDialog.setCanceledOnTouchOutside(false);
                        dailyGuideDialog.setCancelable(false);
                        dailyGuideDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    private RewardDialog incomeTipsDialog;

    /**
     * The server returns an array of dialog codes handled in array order: 1 or 2 like badge, 3
     * sign-in config, 4 daily guide, 5 daily income, 6 speed chat, 7 update check. Other codes are
     * ignored. Codes 3, 4, 5 and 7 each start their own request, so their dialogs can appear in
     * any order. A duplicate code is handled twice.
     */
    private void loadDialogs() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/dialog");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(DialogResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    DialogResponse res = (DialogResponse) response;
                    if (res.getData() != null) {
                        for (int i = 0; i < res.getData().length; i++) {
                            if (res.getData()[i] == 1 || res.getData()[i] == 2) {
                                showLikeBadge(res.getData()[i]);
                            } else if (res.getData()[i] == 3) {
                                loadSignedConfig();
                            } else if (res.getData()[i] == 4) {
                                loadDailyGuide();
                            } else if (res.getData()[i] == 5) {
                                loadDailyIncome();
                            } else if (res.getData()[i] == 6) {
                                SpeedChatDialog chatDialog = new SpeedChatDialog(HomeActivity.this);
                                chatDialog.setCanceledOnTouchOutside(false);
                                chatDialog.setCancelable(false);
                                chatDialog.show();
                            } else if (res.getData()[i] == 7) {
                                checkUpdate(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Applied 400 ms later. If the like tab is not showing, the type is parked in pendingLikeBadge
     * and delivered on the next selectTab(0). Only the last parked type is kept.
     */
    public void showLikeBadge(final int type) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentTab != 0) {
                    pendingLikeBadge = type;
                } else if (likeFragment != null) {
                    likeFragment.refreshChildPage(type);
                }
            }
        }, 400);
    }

    /**
     * For every flag, a server value of 0 is stored as true and any other value as false. If the
     * user's channel is in the hiddenlive list, the live tab is made visible.
     */
    public void loadPushSettings() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/pushsetting/get");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(MsgPushResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    MsgPushResponse res = (MsgPushResponse) response;
                    if (res.getData() != null) {
                        MsgPushResponse.MsgPush msgPush = res.getData();
                        SharedPrefs sp = SharedPrefs.getInstance(HomeActivity.this, "file_settings");

                        sp.put("setting_stranger", msgPush.getStrange() == 0 ? true : false);
                        sp.put("setting_sweet", msgPush.getSweet() == 0 ? true : false);
                        sp.put("setting_fee", msgPush.getTips() == 0 ? true : false);
                        sp.put("setting_popularize", msgPush.getPopularize() == 0 ? true : false);
                        sp.put("setting_begin", msgPush.getLive() == 0 ? true : false);
                        sp.put("setting_prevent", msgPush.getImdnd() == 0 ? true : false);
                        sp.put("strange_realtime", msgPush.getStrange_realtime() == 0 ? true : false);
                        sp.put("setting_sppedaudio", msgPush.getFast_chat_voice() == 0 ? true : false);
                        sp.put("setting_sppedviedo", msgPush.getFast_chat_video() == 0 ? true : false);
                        sp.put("hidden_location", msgPush.getHidden_location() == 0 ? true : false);
                        sp.put("shield_contact", msgPush.getShield_contact() == 0 ? true : false);
                        sp.put("hidden_wtop1", msgPush.getHidden_wtop1() == 0 ? true : false);

                        if (res.getData().getHiddenlive() != null && res.getData().getHiddenlive().length > 0) {
                            for (int i : res.getData().getHiddenlive()) {
                                if (LoginManager.getInstance().getChannel() == i) {
                                    if(fragments.size()==4)
                                    tabViews[1].setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                        sp.put("showInvisible_Flag", msgPush.getInvisible() == 0 ? true : false);
                        sp.put("showSterious_Flag", msgPush.getMystery() == 0 ? true : false);

                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });

    }

    /**
     * The dialog is built once, so signedDays is applied only on the first call. Later calls
     * dismiss and re-show the same instance. Confirming dismisses it and claims the daily bonus.
     */
    private void showGuideDialog(int signedDays) {
        if (guideDialog == null) {
            guideDialog = new SignInDialog(this);
            guideDialog.setSignedDays(signedDays);
            guideDialog.setCancelable(false);
            guideDialog.setCanceledOnTouchOutside(false);
            guideDialog.setOnSignInListener(new SignInDialog.OnSignInListener() {
                @Override
                public void onConfirm() {
                    if (guideDialog != null) {
                        guideDialog.dismiss();
                    }
                    loadDailyLoginBonus();
                }
            });
        }
        if (guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        guideDialog.show();
    }

    private BindPhoneDialog bindPhoneDialog;

    /**
     * Request code 100 comes from BindPhoneActivity, started from the bind-phone dialog. The bonus
     * is retried only when binding returns RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    loadDailyLoginBonus();
                    break;
            }
        }
    }

    /**
     * Result 1 refreshes the task dot and shows the reward tips. Result 24 asks the user to bind a
     * phone; BindPhoneActivity is started with request code 100, and onActivityResult retries this
     * call on RESULT_OK. Any other result shows the server message.
     */
    private void loadDailyLoginBonus() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/event/daily_login_bonus");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(NewRewardResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                NewRewardResponse res = (NewRewardResponse) response;
                if (res.getResult() == 1) {
                    loadTaskStatus();
                    if (res.getData() != null && res.getData().getTips() != null) {
                        if (incomeTipsDialog == null) {
                            incomeTipsDialog = new RewardDialog(HomeActivity.this);
                        } else {
                            incomeTipsDialog.dismiss();
                        }
                        incomeTipsDialog.setAnimText(res.getData().getTips());
                        incomeTipsDialog.show();
                    }
                } else if (res.getResult() == 24) {
                    if (bindPhoneDialog == null) {
                        bindPhoneDialog = new BindPhoneDialog(HomeActivity.this);
                        bindPhoneDialog.setBindClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HomeActivity.this, BindPhoneActivity.class);
                                startActivityForResult(intent, 100);
                                if (bindPhoneDialog != null) {
                                    bindPhoneDialog.dismiss();
                                }
                            }
                        });
                    }
                    if (bindPhoneDialog.isShowing()) {
                        bindPhoneDialog.dismiss();
                    }
                    bindPhoneDialog.show();
                } else {
                    CommonUtils.showToast(HomeActivity.this, res.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(HomeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Jump types "live" and "livePA" navigate through activityRef, which delayInit sets. Any other
     * jump just closes the dialog.
     */
    private void loadDailyIncome() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/event/daily_income");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(DailyIncomeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                final DailyIncomeResponse res = (DailyIncomeResponse) response;
                if (response.getResult() == 1 && res.getData() != null) {
                    incomeDialog = new PlayMethodDialog(HomeActivity.this);
                    incomeDialog.setCanceledOnTouchOutside(false);
                    incomeDialog.setCancelable(false);
                    incomeDialog.showIncomeRank(res.getData());
                    incomeDialog.setIncome(res.getData().getYesterday_cash());
                    incomeDialog.setTitle(res.getData().getJump_title());

                    OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (res.getData().getJump() != null && !TextUtils.isEmpty(res.getData().getJump().getUri_type())) {
                                if ("live".equals(res.getData().getJump().getUri_type())) {
                                    AnchorChecker.checkAnchor(activityRef);
                                    incomeDialog.dismiss();
                                } else if ("livePA".equals(res.getData().getJump().getUri_type())) {
                                    VideoPaLauncher.checkAndStart(activityRef);
                                    incomeDialog.dismiss();
                                } else {
                                    incomeDialog.dismiss();
                                }
                            } else {
                                incomeDialog.dismiss();
                            }
                        }
                    };

                    incomeDialog.setPlayButton(listener, res.getData().getJump());
                    incomeDialog.show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });

    }

    private int userInfoRetryCount = 0;
    private boolean initialized = false;

    /**
     * Records the check time before the request. Unfinish 1 opens the profile screen and keeps
     * home open. Unfinish 2 opens the label screen and finishes home. Any other value loads the
     * task dot, push settings and server dialogs, so those only load once the profile is complete.
     */
    public void checkUserInfoFinished() {
        LoginManager.getInstance().setLastRecordTime(System.currentTimeMillis());
        userInfoRetryCount++;
        HashMap<String, String> params = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/check/finsih_userinfo");

        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(CfgResourceResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                CfgResourceResponse res = (CfgResourceResponse) response;
                if (res.getResult() == 1 && res.getData() != null) {
                    if (res.getData().getUnfinish() == 1) {
                        Intent intent = new Intent(HomeActivity.this, PerfectDataActivity.class);
                        startActivity(intent);
                    } else if (res.getData().getUnfinish() == 2) {
                        Intent intent = new Intent(HomeActivity.this, GirlLableActivity.class);
                        intent.putExtra("sex", UserInfoManager.getInstance().getSex());
                        startActivity(intent);
                        HomeActivity.this.finish();
                    } else {
                        loadTaskStatus();
                        loadPushSettings();
                        loadDialogs();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (userInfoRetryCount < 2) {
                    checkUserInfoFinished();
                }
            }
        });
    }

    /**
     * Unknown types are ignored. For "userinfo", uri must parse as an int, otherwise
     * Integer.valueOf throws.
     */
    public void handleJump(String uri_type, String uri) {
        if ("imchat".equals(uri_type)) {
            openPrivateChat(uri);
        } else if ("live".equals(uri_type)) {
            openChatRoom(uri);
        } else if ("userinfo".equals(uri_type)) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("touid", Integer.valueOf(uri));
            startActivity(intent);
        } else if ("pay".equals(uri_type)) {
            Intent intent = new Intent(this, RechargeActivity.class);
            startActivity(intent);
        } else if ("rank".equals(uri_type)) {
            Intent intent = new Intent(this, NewRankingListActivity.class);
            startActivity(intent);
        } else if ("task".equals(uri_type)) {
            Intent intent = new Intent(this, TaskActivity.class);
            startActivity(intent);
        } else if ("signgirl".equals(uri_type)) {
            Intent intent = new Intent(this, MySignGrilsActivity.class);
            startActivity(intent);
        } else if ("walletrecord".equals(uri_type)) {
            Intent intent;
            if (UserInfoManager.getInstance().getSex() == 1) {
                intent = new Intent(this, LoveRecordActivity.class);
            } else {
                intent = new Intent(this, LoveRecordGirlActivity.class);
            }
            startActivity(intent);
        } else if ("usercenter".equals(uri_type)) {
            selectTab(3);
        } else if ("videoVerify".equals(uri_type)) {
            VideoAuthHelper.fetchAuthInfo(this);
        } else if ("webview".equals(uri_type)) {
            final Intent mIntent = new Intent(this, BannerWebViewActivity.class);
            mIntent.putExtra("hall_master_data", uri);
            mIntent.putExtra("title", "详情");
            startActivity(mIntent);
        } else if ("livePA".equals(uri_type)) {
            VideoPaLauncher.checkAndStart(new WeakReference<Activity>(this));
        }


    }

    private void openChatRoom(String roomId) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", roomId);
        String url = UrlConfig.buildApiUrl("/live/room/user_chatroom_info");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse res = (ChatRoomUserInfoResponse) response;
                    if (res.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo roomInfo = res.getData();
                        HallMasterData liveData = new HallMasterData();
                        liveData.setRoomid(roomInfo.getRoomid());
                        liveData.setNumid(roomInfo.getNumid());
                        liveData.setAppface(roomInfo.getMasterIcon());
                        liveData.setNickname(roomInfo.getMasterName());
                        liveData.setRoomname(roomInfo.getRoomname());
                        liveData.setChatRoomid(roomInfo.getChatRoomid());
                        liveData.setPull_stream(roomInfo.getPushStream());
                        liveData.setRoombg(roomInfo.getRoombg());
                        RoomEnterUtils.enterRoom(new WeakReference<Activity>(HomeActivity.this), liveData, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });

    }

    /**
     * The target's nickname is fetched first, and the chat opens only when the server returns
     * data.
     */
    public void openPrivateChat(final String uid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("touid", uid);
        String url = UrlConfig.buildApiUrl("/v1-1/user/space");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ToUserRoomInfoResponse res = (ToUserRoomInfoResponse) response;
                    if (res.getData() != null) {
                        ChatCustomization.startChat(HomeActivity.this, uid + "", null, res.getData().getNickname());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }

        });
    }

    /**
     * The whole response is cached as JSON, so the next start can restore the word list in
     * delayInit before this request returns.
     */
    public void loadDirtyWords() {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        final String url = UrlConfig.buildApiUrl("/social/im/dirty_word");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(IMDirkWordResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    IMDirkWordResponse res = (IMDirkWordResponse) response;
                    dirtyWordSettings.put("dirty_word", new Gson().toJson(res));
                    DirtyWordFilter.getInstance().setWords(res.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));

            }
        });
    }

    private int giftRetryCount = 0;
    private int pendingLikeBadge = 0;
}
