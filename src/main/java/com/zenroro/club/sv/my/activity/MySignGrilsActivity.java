/*
 * Shows the user's progress toward a signed-host contract and, once signed, the reward tasks for
 * each period. onCreate reads the status and contact ids from the intent, builds the views and
 * three ViewPager pages, then loadSignData posts to /signgirl/get. The response fills four task
 * states (photo, real name, video approval, QQ) and picks whether the apply, under-review or
 * signed layout is visible. In the signed state, bindSignData fills taskGroups for each tab, and
 * selectTab flattens the chosen tab's groups into currentTasks, builds a SignTaskAdapter and sizes
 * the pager to fit. Task edits that return RESULT_OK reload the data, and awards reported by the
 * adapter play a short overlay animation.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.MySignGirlResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.gift.widget.AnimationHelper;
import com.zenroro.club.sv.my.adapter.SignTaskAdapter;
import com.zenroro.club.sv.my.view.PerfectAuthDialog;
import com.zenroro.club.sv.my.view.WrapContentListView;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *我的签约主播页面
 */
public class MySignGrilsActivity extends BaseActivity implements View.OnClickListener, SignTaskAdapter.AwardListener {
    /**
     * Set to true only by the agreement web view's onPageEnd callback; the sb_btn click refuses to
     * call applySign(0) until it is true.
     */
    private boolean agreementRead;//是否阅读并同意协议
    /**
     * The four task states stay -1 until loadSignData copies them from the server. onClick opens
     * an editing screen for a task only when its state is 0, and submit_btn calls applySign(1)
     * only when all four are 2. In the apply layout, 0 shows the go-finish icon, 1 shows the
     * in-audit icon and other values show the completed icon.
     */
    private int photoState=-1;
    private int realnameState=-1;
    private int approveState=-1;
    private int qqState=-1;
    /**
     * Kept as a field so the positive button's listener can dismiss it; a new dialog is built on
     * each incomplete submit.
     */
    private CommonDialog confirmDialog;

    /**
     * Views of the award overlay that showTaskAnimation shows and hideAnimRunnable hides again.
     */
    private LinearLayout taskAnimLayout;
    private LinearLayout taskAnimTextLayout;
    private ImageView taskAnimImage;
    private TextView taskAnimText;

    /**
     * showTaskAnimation posts this on taskAnimLayout 1500 ms after an award. It stops the frame
     * animation if it is still running and hides the overlay. Pending copies are removed before
     * each new post, so a second award restarts the 1500 ms wait instead of hiding early.
     */
    private Runnable hideAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // The cast expects the image's drawable to be an AnimationDrawable; any other drawable
            // type throws ClassCastException here.
            AnimationDrawable dra = (AnimationDrawable) taskAnimImage
                    .getDrawable();
            if(dra!=null) {
                if (dra != null && dra.isRunning()) {
                    dra.stop();
                }
            }
            taskAnimLayout.setVisibility(View.GONE);
        }
    };

    private LayoutInflater inflater;

    //头部相关
    private ImageView backIcon;
    private ImageView photoStatusIcon;//头像
    private ImageView realnameStatusIcon;//实名
    private ImageView approveStatusIcon;//视频
    private ImageView qqStatusIcon;//QQ
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    /**
     * Index equals tab position and ViewPager page position. The per-page arrays below take their
     * length from this array, so all of them have 3 slots.
     */
    private TextView[] tabViews = new TextView[3];
    /**
     * Index of the tab drawn in black, and of the taskGroups and taskLists entries in use.
     * selectTab reads the old value to grey out the old tab before it overwrites the value.
     */
    private int currentTab = 0;

    //未签约部分布局之一 阅读协议tab
    private RelativeLayout agreementContainer;
    private RelativeLayout signTimeMenu;
    private LinearLayout agreementLayout;
    private MySignGrilWebView agreementWebView;

    private ScrollView signApplyScroll;

    private LinearLayout toExamineMenu;
    private RelativeLayout signYesMenu;
    private ScrollView signYesScroll;


    //已经签约后的内容
    private ViewPager rewardPager;
    private LinearLayout explainContent;
    private ListView requirementList;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Filled by initPager: slot i holds page i's inflated layout and the list inside it that
     * selectTab gives an adapter.
     */
    private WrapContentListView[] taskLists = new WrapContentListView[tabViews.length];//每个页面的taskview
    private LinearLayout[] pageViews = new LinearLayout[tabViews.length];//viewpager页面的视图
    private LinearLayout[] extraLayouts = new LinearLayout[tabViews.length];//viewpager附加试图
    /**
     * Written with currentTasks.size() for the current tab, by bindSignData and by selectTab's
     * placeholder branch.
     */
    private int[] taskCounts = new int[3];//每个页的任务个数

    //底部按钮
    private Button submitButton;
    private Button signButton;

    private View tabIndicator;
    /**
     * One sixth of the screen width, set in initViews. Each tab spans a third of the screen (two
     * indicator widths), which is what onPageScrolled's margin formula relies on.
     */
    private int indicatorWidth;

    //签约数据
    private TextView signYesText;
    /**
     * Read from the "Status" extra with default 0; the visible layout is chosen from the server's
     * status in loadSignData.
     */
    private int signStatus=-1;//签约状态

    /**
     * The QQ and WeChat extras are passed on unchanged to FillinWechatQqActivity when the QQ task
     * is tapped.
     */
    private String qqNumber;
    private String wechatId;


    private RelativeLayout topBackLayout;

    //返回按钮
    private RelativeLayout signBackLayout;//签约返回

    private RelativeLayout signMenu;

    private RelativeLayout titleMenu;

    //签约详情数据
    private MySignGirlResponse.MySignGirl signData;
    private SignTaskAdapter taskAdapter;
    /**
     * Slot i holds target i's detail_v2 groups, each with its own task list. The generic array is
     * created raw because Java cannot create an array of List<T>.
     */
    private List<MySignGirlResponse.targetDetailV2>[] taskGroups = new List[tabViews.length];
    /**
     * Flattened tasks of every group in the current tab. This list is handed to the
     * SignTaskAdapter.
     */
    private List<MySignGirlResponse.Tasks> currentTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews looks up the pager that initPager fills, and loadSignData's
        // callbacks use views found in both.
        setContentView(R.layout.activity_mysigngrils);
        inflater = LayoutInflater.from(this);
        signStatus=getIntent().getIntExtra("Status",0);
        qqNumber = getIntent().getStringExtra("qq");
        wechatId = getIntent().getStringExtra("wechat");

        initViews();
        initPager();
        loadSignData();
    }

    /**
     * Looks up the header, apply, review and signed layouts, sizes the tab indicator, and routes
     * every click to onClick. It ends with selectTab(0) so tab one starts black.
     */
    public void initViews() {
        photoStatusIcon = (ImageView) findViewById(R.id.photo_btn);
        realnameStatusIcon = (ImageView) findViewById(R.id.realname_btn);
        qqStatusIcon = (ImageView) findViewById(R.id.texun_btn);
        approveStatusIcon = (ImageView) findViewById(R.id.approve_btn);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        topBackLayout = (RelativeLayout) findViewById(R.id.toptag_back);
        topBackLayout.setOnClickListener(this);

        agreementWebView = (MySignGrilWebView) findViewById(R.id.webviewguide);

        signButton = (Button) findViewById(R.id.sb_btn);
        signButton.setOnClickListener(this);
        agreementContainer = (RelativeLayout) findViewById(R.id.agreemenu);
        agreementLayout = (LinearLayout) findViewById(R.id.agreementmenu);

        submitButton = (Button) findViewById(R.id.submit_btn);
        tabIndicator = findViewById(R.id.line_view);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
        // For example, a 1080 px screen gives a 180 px line, and each tab is then 360 px wide.
        lp.width = (int) (ScreenUtils.screenWidth / 6.0f);
        indicatorWidth = lp.width;
        tabIndicator.setLayoutParams(lp);
        submitButton.setOnClickListener(this);
        signYesMenu = (RelativeLayout) findViewById(R.id.sign_yes_menu);
        toExamineMenu = (LinearLayout) findViewById(R.id.toexamine_menu);
        signMenu = (RelativeLayout) findViewById(R.id.sign_menu);
        signApplyScroll = (ScrollView) findViewById(R.id.sign_apply_scrollView);
        titleMenu = (RelativeLayout) findViewById(R.id.titlemenu);
        rewardPager = (ViewPager) findViewById(R.id.my_sign_reward_viepage);
        signTimeMenu = (RelativeLayout) findViewById(R.id.sign_timetwo_menu);
        signYesScroll = (ScrollView) findViewById(R.id.sign_yes_scrollView);
        signYesText = (TextView) findViewById(R.id.sign_yes_text);
        explainContent = (LinearLayout) findViewById(R.id.explainContent);
        requirementList = (ListView) findViewById(R.id.sign_requirement_menu);

        signBackLayout = (RelativeLayout) findViewById(R.id.sign_back);
        tabOne = (TextView) findViewById(R.id.tab_one);
        tabTwo = (TextView) findViewById(R.id.tab_two);
        tabThree = (TextView) findViewById(R.id.tab_threen);

        taskAnimLayout = (LinearLayout) findViewById(R.id.task_get_anim_layout);
        taskAnimTextLayout = (LinearLayout) findViewById(R.id.task_get_anim_text_layout);
        taskAnimImage = (ImageView) findViewById(R.id.task_get_anim);
        taskAnimText = (TextView) findViewById(R.id.task_get_anim_text);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        signBackLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);
        approveStatusIcon.setOnClickListener(this);
        photoStatusIcon.setOnClickListener(this);
        realnameStatusIcon.setOnClickListener(this);
        qqStatusIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Filled in the same order as the pager pages and the tab_one/two/threen cases of onClick,
        // so index i means the same tab everywhere.
        tabViews[0] = tabOne;
        tabViews[1] = tabTwo;
        tabViews[2] = tabThree;
        // No sign data exists yet at this point, so this only colours tab one and sets the pager's
        // current item to 0.
        selectTab(0);
    }

    /**
     * Handles back and close, the two sign buttons, the four task icons and the three tabs. Task
     * icons act only while their state is 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toptag_back://头部返回按钮
            case R.id.sign_back:
                finish();
                break;
            case R.id.sb_btn:
                if(agreementRead){
                    // check 0 is sent from the agreement screen; applySign handles each check
                    // value differently on success.
                    applySign(0);
                }else{
                    CommonUtils.showToast(getApplicationContext(), "请先阅读完再提交");
                }
                break;
            case R.id.back_icon:
                finish();
                break;
            case R.id.photo_btn://通常为编辑头像页
                // 0 means the task is not done; icons in audit (1) or completed (2) ignore taps.
                if(photoState==0) {
                    Intent intent = new Intent(this, EditUserAlbumActivity.class);
                    intent.putExtra("form","mysign");
                    // Request code 0 for the album screen; the real-name and QQ screens use 1.
                    // onActivityResult reloads for both codes.
                    startActivityForResult(intent,0);
                }
                break;
            case R.id.realname_btn:
                if(realnameState==0) {
                    Intent intentTwo = new Intent(this, RealnameActivity.class);
                    startActivityForResult(intentTwo,1);
                }
                break;
            case R.id.texun_btn:
                if(qqState==0) {
                    Intent intentTwo = new Intent(this, FillinWechatQqActivity.class);
                    intentTwo.putExtra("qq",qqNumber);
                    intentTwo.putExtra("wechat",wechatId);
                    startActivityForResult(intentTwo,1);
                }
                break;
            case R.id.approve_btn:
                if(approveState==0) {
                    VideoAuthHelper.fetchAuthInfo(this);
                }
                break;
            case R.id.submit_btn:
                // Submitting requires all four tasks completed (state 2); any other mix shows the
                // reminder dialog instead.
                if(photoState==2 &&approveState==2&&realnameState==2&&qqState==2){
                    applySign(1);
                }else{
                    confirmDialog = new CommonDialog(this);
                    confirmDialog.setCanceledOnTouchOutside(true);
                    confirmDialog.setText("请完善所有任务后提交");
                    confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }

                break;
            case R.id.tab_one:
                selectTab(0);
                break;
            case R.id.tab_two:
                selectTab(1);
                break;
            case R.id.tab_threen:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either request code with RESULT_OK triggers a full reload, so the task icons and states
        // refresh. Other codes and cancelled results are ignored.
        if(requestCode==0&&resultCode==RESULT_OK){
            loadSignData();
        }else if(requestCode==1&&resultCode==RESULT_OK){
            loadSignData();
        }
    }

    /**
     * Loads the agreement page (API base URL plus /h5/guide/agreement) with JavaScript enabled and
     * keeps navigation inside the web view. It then shows the agreement container in place of the
     * apply scroll view.
     */
    private void showAgreement() {
        String url =  UrlConfig.getApiBaseUrl() +"/h5/guide/agreement";
        topBackLayout.setOnClickListener(this);
        agreementWebView.loadUrl(url);
        WebSettings webSettings = agreementWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        agreementWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps clicked links inside this web
                // view.
                view.loadUrl(url);
                return true;
            }
        });
        agreementWebView.setOnScrollChangeListener(new MySignGrilWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                // Applies a 70 dp bottom margin to the web view; this is reapplied on every scroll
                // event.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)agreementWebView.getLayoutParams();
                params.setMargins(0,0,0, CommonUtils.dip2px(MySignGrilsActivity.this,70));
                agreementWebView.setLayoutParams(params);
            }

            @Override
            public void onPageTop(int left, int top, int oldLeft, int oldTop) {

            }

            @Override
            public void onPageEnd(int left, int top, int oldLeft, int oldTop) {
                // Reaching the bottom of the page makes the container fully opaque and sets
                // agreementRead, which unlocks the sb_btn submit.
                agreementContainer.setAlpha(1.0f);
                agreementRead=true;
            }
        });
        agreementWebView.setVisibility(View.VISIBLE);
        agreementContainer.setVisibility(View.VISIBLE);
        signApplyScroll.setVisibility(View.GONE);
    }


    /**
     * Inflates one signgril_layout page per tab and keeps each page's WrapContentListView in
     * taskLists for selectTab to fill. It also moves the tab indicator as the pager scrolls.
     */
    public void initPager(){
        ArrayList<View> list = new ArrayList<View>();
        for(int i=0;i<tabViews.length;i++){
            pageViews[i] = (LinearLayout) inflater.inflate(R.layout.signgril_layout,null);
            taskLists[i] = (WrapContentListView) pageViews[i].findViewById(R.id.sign_list);
            list.add(pageViews[i]);
        }
        rewardPager.setAdapter(new ListPagerAdapter(list));
        rewardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tabIndicator.getLayoutParams();
                // With indicatorWidth 180: page 0 at rest gives 90, page 1 gives 90 + 360 = 450,
                // and halfway between them (offset 0.5) gives 270. This centres the line inside
                // each third of the screen.
                int leftMargin =(int) (indicatorWidth /2 + indicatorWidth *position*2+(indicatorWidth *2)*positionOffset);
                params.leftMargin = leftMargin;
                tabIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(final int position) {
                // Recolours the tabs and rebuilds the list 300 ms after a swipe. The
                // setCurrentItem inside selectTab then targets the page already shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectTab(position);
                    }
                },300);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Called by SignTaskAdapter through setAwardListener when a task reward is granted; the
     * message becomes the overlay text.
     */
    @Override
    public void onAwardGranted(String message) {
        showTaskAnimation(message);
    }


    /**
     * Serves a fixed list of page views. instantiateItem adds the view and returns it as the page
     * key, so isViewFromObject compares by identity, and destroyItem removes that same view so it
     * can be added again later.
     */
    class ListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;
        public ListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
        @Override
        public int getItemPosition(Object object) {
            // The base implementation returns POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // the existing pages.
            return super.getItemPosition(object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    /**
     * Recolours the tabs and, when sign data with targets exists, rebuilds currentTasks and a new
     * adapter for the chosen tab. It resizes the pager to fit, then moves the pager to the chosen
     * page.
     */
    private void selectTab(int position) {
        // Greys the old tab before currentTab is overwritten; otherwise the previous tab would
        // stay black.
        tabViews[currentTab].setTextColor(getResources().getColor(R.color.color_grey_999999));
        tabViews[position].setTextColor(getResources().getColor(R.color.black));
        currentTab = position;

        if(signData!=null && signData.getSigninfo()!=null &&signData.getSigninfo().getTarget() != null  &&signData.getSigninfo().getTarget().size()>0){//有签约信息和详细任务列表信息

            if(currentTasks!=null){
                // Each SignTaskAdapter keeps its own list, so currentTasks is replaced rather than
                // cleared and refilled.
                currentTasks = new ArrayList<>();
            }

            // When the target has groups, all tasks from taskGroups[currentTab] (filled from the
            // same targets by bindSignData) are flattened in group order.
            if(signData.getSigninfo().getTarget().get(currentTab).getDetail_v2()!=null&&signData.getSigninfo().getTarget().get(currentTab).getDetail_v2().size()>0) {
                for (int i = 0; i < taskGroups[currentTab].size(); i++) {
                    currentTasks.addAll(taskGroups[currentTab].get(i).getTasks());
                }

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rewardPager.getLayoutParams();
                int pagerMargin = ScreenUtil.dip2px(70);//单个任务的高度
                int curTitle = ScreenUtil.dip2px(88);//每个小标题的高度

                // Height is 70 dp per task plus 88 dp for titles. For example, 4 tasks give 4 × 70
                // + 88 = 368 dp, converted to px.
                params.height = pagerMargin * currentTasks.size() + curTitle;
                rewardPager.setLayoutParams(params);
            }else{
                // A tab with no groups shows a single placeholder task ("not joined this period")
                // with id "0" and get -1.
                MySignGirlResponse.Tasks ts = new MySignGirlResponse.Tasks();
                ts.setContent("本期暂未参加");
                ts.setId("0");
                ts.setGet(-1);
                currentTasks.add(0,ts);

                taskCounts[currentTab] = currentTasks.size();

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rewardPager.getLayoutParams();
                int pagerMargin = ScreenUtil.dip2px(70);//单个任务的高度
                // The placeholder page is sized to one 70 dp row with no title allowance.
                params.height = pagerMargin * currentTasks.size();
                rewardPager.setLayoutParams(params);
            }

            // A new adapter is built for each selection from the group list and the freshly built
            // currentTasks list.
            taskAdapter = new SignTaskAdapter(taskGroups[currentTab],this,currentTasks);
            taskAdapter.setAwardListener(this);
            taskLists[currentTab].setAdapter(taskAdapter);
        }

        // Animated move; when called from onPageSelected the pager is already on this page.
        rewardPager.setCurrentItem(position,true);
    }


    //申请签约
    public void applySign(int check){
        // Posts the login params plus "check" to /signgirl/apply. On result 1, check 0 reopens
        // this screen and finishes the current one, so the data loads again; any other check value
        // shows the agreement. Results -21001 and -21002 open PerfectAuthDialog with states 0 and
        // 1. Any other result toasts the server message.
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("check", "" + check);
        ApiClient.post(UrlConfig.buildApiUrl("/signgirl/apply"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (check == 0) {
                        Intent signIntent = new Intent(MySignGrilsActivity.this, MySignGrilsActivity.class);
                        startActivity(signIntent);
                        finish();
                    }else{//成功的情况
                        showAgreement();
                    }
                }else if(response.getResult()==-21001){
                    PerfectAuthDialog dialog = new PerfectAuthDialog(MySignGrilsActivity.this);
                    dialog.setAuthState(0);
                    dialog.show();
                }else if(response.getResult()==-21002){
                    PerfectAuthDialog dialog = new PerfectAuthDialog(MySignGrilsActivity.this);
                    dialog.setAuthState(1);
                    dialog.show();
                }else{
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });

    }

    //查看签约数据
    public void loadSignData(){
        // Shows the progress dialog; both callbacks dismiss it before touching the UI.
        loading();
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/signgirl/get"), new RequestParams(params), new JsonResponseHandler(MySignGirlResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if(response.getResult()==1){
                    // The handler was built with MySignGirlResponse.class, so the response is cast
                    // to that type.
                    MySignGirlResponse dataResponse=(MySignGirlResponse)response;
                    if(dataResponse.getData()!=null) {
                        //基础任务状态
                        photoState = dataResponse.getData().getPhoto();
                        realnameState = dataResponse.getData().getRealname();
                        approveState = dataResponse.getData().getApprove();
                        qqState = dataResponse.getData().getQq();

                        // Status 0 shows the apply layout with one icon per task state; 1 shows
                        // the review layout; 2 shows the signed layout. Any other status leaves
                        // the layouts as they were.
                        if(dataResponse.getData().getStatus()==0){//签约页
                            signApplyScroll.setVisibility(View.VISIBLE);
                            titleMenu.setVisibility(View.GONE);
                            agreementWebView.setVisibility(View.GONE);
                            toExamineMenu.setVisibility(View.GONE);
                            signYesMenu.setVisibility(View.GONE);
                            signYesScroll.setVisibility(View.GONE);

                            if (dataResponse.getData().getPhoto() == 0) {
                                photoStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_gofinish_btn));
                            } else if(dataResponse.getData().getPhoto()==1) {
                                photoStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_inaudit_btn));
                            }else{
                                photoStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_completed_btn));
                            }
                            if (dataResponse.getData().getRealname() == 0) {
                                realnameStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_gofinish_btn));
                            } else if(dataResponse.getData().getRealname()==1){
                                realnameStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_inaudit_btn));
                            }else{
                                realnameStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_completed_btn));
                            }
                            if (dataResponse.getData().getApprove() == 0) {
                                approveStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_gofinish_btn));
                            } else if(dataResponse.getData().getApprove()==1) {
                                approveStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_inaudit_btn));
                            }else{
                                approveStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_completed_btn));
                            }
                            // For QQ only states 0 and 2 change the icon; any other value leaves
                            // the current icon in place.
                            if (dataResponse.getData().getQq() == 0) {//审核判断是否通过
                                qqStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_gofinish_btn));
                            } else if(dataResponse.getData().getQq()==2){
                                qqStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.mysign_completed_btn));
                            }

                        }else if(dataResponse.getData().getStatus()==1){
                            //审核中
                            agreementWebView.setVisibility(View.GONE);
                            // Under review, only the title bar and the review menu stay visible.
                            signApplyScroll.setVisibility(View.GONE);
                            titleMenu.setVisibility(View.VISIBLE);
                            toExamineMenu.setVisibility(View.VISIBLE);
                            signYesMenu.setVisibility(View.GONE);
                            signYesScroll.setVisibility(View.GONE);
                        }else if(dataResponse.getData().getStatus()==2){
                            //审核通过
                            agreementWebView.setVisibility(View.GONE);
                            signApplyScroll.setVisibility(View.GONE);
                            titleMenu.setVisibility(View.GONE);
                            toExamineMenu.setVisibility(View.GONE);
                            signYesMenu.setVisibility(View.VISIBLE);
                            signYesScroll.setVisibility(View.VISIBLE);

                            // signData is replaced only when signinfo is present; otherwise the
                            // previous value and lists remain.
                            if(dataResponse.getData().getSigninfo()!=null) {
                                signData = dataResponse.getData();
                                bindSignData(signData);
                            }

                        }


                    }

                }else{
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(MySignGrilsActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Fills the signed layout: the tips title, one text view per "ps" explanation line, each
     * target's groups and tab title, and then the current tab's task list and pager height.
     */
    public void bindSignData(MySignGirlResponse.MySignGirl data){
        signYesText.setText(data.getSigninfo().getTips_title());
        // Clearing first keeps repeated loads from stacking duplicate explanation lines.
        explainContent.removeAllViews();
        String[] explains = data.getSigninfo().getPs();

        if(explains!=null&&explains.length>0){
            for(int i=0;i<explains.length;i++){
                LinearLayout.LayoutParams explainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView explainText = new TextView(this);
                // setPadding takes pixels, so this is 5 px above and below, not dp.
                explainText.setPadding(0,5,0,5);
                // The style is applied before setTextColor, so gray_ae overrides any colour the
                // style sets.
                explainText.setTextAppearance(this,R.style.sign_view_item_text);
                explainText.setText(explains[i]);
                explainText.setTextColor(getResources().getColor(R.color.gray_ae));
                explainText.setLayoutParams(explainParams);
                explainContent.addView(explainText);
            }
        }

        // Requires at least one target and groups for the current tab's target before binding any
        // tab.
        if(data.getSigninfo()!=null &&data.getSigninfo().getTarget()!=null  &&data.getSigninfo().getTarget().size()>0 &&data.getSigninfo().getTarget().get(currentTab).getDetail_v2()!=null){
            for(int i = 0; i<data.getSigninfo().getTarget().size();i++)//绑定3个栏目的的任务详情
            {
                // Target i supplies the groups and the tab title for slot i; titles replace the
                // layout's default tab texts.
                taskGroups[i] =  data.getSigninfo().getTarget().get(i).getDetail_v2();
                tabViews[i].setText(data.getSigninfo().getTarget().get(i).getTitle());
            }

            for(int i = 0;i<taskGroups[currentTab].size();i++){
                currentTasks.addAll(taskGroups[currentTab].get(i).getTasks());
            }

            // Records the flattened task count for the current tab.
            taskCounts[currentTab] = currentTasks.size();

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rewardPager.getLayoutParams();
            int pagerMargin = ScreenUtil.dip2px(70);//单个任务的高度
            int curTitle = ScreenUtil.dip2px(88);//每个小标题的高度

            // Same sizing as selectTab: 70 dp per task plus 88 dp for titles.
            params.height = pagerMargin * currentTasks.size() + curTitle;
            rewardPager.setLayoutParams(params);

            taskAdapter = new SignTaskAdapter(taskGroups[currentTab],this,currentTasks);
            taskAdapter.setAwardListener(this);
            taskLists[currentTab].setAdapter(taskAdapter);
        }
    }


    /**
     * Shows the award overlay with the given text and starts its frame animation if one is set. It
     * slides the text row and schedules hideAnimRunnable 1500 ms later, after removing any hide
     * still pending.
     */
    public void showTaskAnimation(String animText){
        taskAnimLayout.removeCallbacks(hideAnimRunnable);
        taskAnimText.setText(animText);
        taskAnimLayout.setVisibility(View.VISIBLE);
        AnimationDrawable dra = (AnimationDrawable) taskAnimImage
                .getDrawable();
        if(dra!=null){
            dra.start();
        }

        // Builds and starts a translate animator on the text row alone, so the image stays in
        // place while the text moves.
        AnimationHelper.createTranslateAnimator(taskAnimTextLayout, 100.0f, -25.0f, 400, 0).start();

        taskAnimLayout.postDelayed(hideAnimRunnable, 1500);
    }
}
