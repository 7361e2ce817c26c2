/*
 * Shows the profile of the user whose uid arrives in the "touid" extra: a swipeable photo header,
 * verification badges, rank avatars, tags and answers, plus follow, chat, report, block and
 * live-room actions. onCreate wires the views and the pager, then sends two independent posts.
 * loadUserInfo fills the page through bindUserInfo, and loadTopRank fills the rank strip. Photos
 * reach the pager only through addPhotos, which appends to photoItems, the list PhotoPagerAdapter
 * reads directly. The userRoom and roomInfo fields stay null until the profile response arrives,
 * so click handlers check them before use. Returning from the album editor clears photoItems and
 * reloads the whole profile.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.base.ui.view.RippleBackground;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.bean.http.UserTopRankResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.UserGoldCouponActivity;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.view.AnswerAdapter;
import com.zenroro.club.sv.my.view.MyFlowLayout;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.my.view.ObservableScrollView;
import com.zenroro.club.sv.my.view.ScrollChangedListener;
import com.zenroro.club.sv.my.view.UserInfoMoreDialog;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.DensityUtil;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own page-change listener, which keeps the photo counter and the play icon in step
 * with the current page. It is also the click listener that initViews registers on the header,
 * bottom-bar, badge and rank controls.
 */
public class UserInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ImageView backIcon;
    private ImageView editIcon;
    private RelativeLayout backMenu;
    private RelativeLayout moreMenu;
    private RelativeLayout albumMenu;

    private ObservableScrollView scrollView;
    private RelativeLayout topLayout;

    private TextView chatButton;
    private TextView likeButton;
    private ImageView addFollowIcon;
    private TextView followText;
    private ImageView authIcon;
    private ImageView authPlayIcon;

    private LinearLayout videoMenu;
    private TextView videoAuthText;
    private LinearLayout sesameMenu;
    private TextView sesameScoreText;
    private ImageView sesameIcon;
    private ImageView videoAuthIcon;
    /**
     * Points to the same object as userRoom once bindUserInfo has run. The video-auth menu reads
     * its verification flag, video path and appface from here.
     */
    private ToUserRoomInfoResponse.TouserRoom roomInfo;
    /**
     * Stays -1 until a profile response supplies getMyVerfy. It is forwarded as the "isver" extra
     * when the video-auth screen opens.
     */
    private int verifyState = -1;
    /**
     * loadUserInfo sets this to true when the profile's getZhima is "未认证" or empty, and nothing
     * sets it back. While it is true, taps on the sesame menu do nothing.
     */
    private boolean zhimaUnverified;
    /**
     * Follows the same rule applied to getMyZhima, and is passed to the sesame screen as the
     * "zhima" extra.
     */
    private boolean myZhimaUnverified;

    private TextView nameText;
    private RelativeLayout titleMenu;
    private TextView uidText;
    private TextView sexText;
    private TextView levelText;
    private TextView introduceText;
    private TextView industryText;
    private TextView constellationText;
    private TextView pageNumberText;
    private TextView traitText;
    private TextView faceText;
    private TextView skillText;

    private TextView distanceText;
    private TextView onlineStatusText;
    private TextView titleName;
    /**
     * Avatar URL from the "webappface" extra. When present it is shown as the first photo before
     * the profile loads, and bindUserInfo then drops the first server photo so this avatar keeps
     * slot 0.
     */
    private String extraAvatarUrl;

    private RippleBackground liveRipple;
    private RelativeLayout liveMenu;

    private View topRankLayout;
    /**
     * Three rank avatar slots; loadTopRank's loop stops after the last index, so at most three
     * entries are ever shown.
     */
    private ImageView[] topRankIcons=new ImageView[3];
    private LinearLayout honorLayout;

    private ToUserRoomInfoResponse.TouserRoom userRoom;
    /**
     * Working list handed to addPhotos. bindUserInfo replaces it with the response's photo list,
     * or with a new list when that is null.
     */
    private List<ToUserRoomInfoResponse.photos> photoList = new ArrayList<ToUserRoomInfoResponse.photos>();
    /**
     * tagGroups, tagLists, tagMenus and tagLayouts are parallel arrays indexed by tag category:
     * six slots each, in the order initViews assigns the menus and flow layouts.
     */
    private ToUserRoomInfoResponse.tableTag[] tagGroups = new ToUserRoomInfoResponse.tableTag[6];
    private List<ToUserRoomInfoResponse.table> tagLists[] = new List[6];

    private ViewPager photoPager;
    private PhotoPagerAdapter photoAdapter=null;
    /**
     * The list PhotoPagerAdapter reads. initPager creates it, so initPager must run before
     * addPhotos or before the pager asks for a count.
     */
    private List<ToUserRoomInfoResponse.photos> photoItems;

    private int targetUid;

    private RelativeLayout tagsMenu;
    private RelativeLayout answerMenu;
    private RelativeLayout constellationMenu;
    private RelativeLayout industryMenu;
    private RelativeLayout introduceMenu;
    private RelativeLayout tagMenus[] = new RelativeLayout[6];

    private View constellationLine;
    private View introduceLine;
    private View tagsLine;
    private View answerLine;
    private View bottomMenuLine;

    private RelativeLayout bottomMenu;
    private TextView constellationTitle;

    private NoScrollListView answerList;
    private AnswerAdapter answerAdapter;
    private List<ToUserRoomInfoResponse.Answer> answers = new ArrayList<ToUserRoomInfoResponse.Answer>();

    private MyFlowLayout tagLayouts[] = new MyFlowLayout[6];
    private ImageView albumIcon;
    /**
     * Set once a profile with a verification video has been bound. onPageSelected uses it to
     * decide whether the play icon comes back on the first page.
     */
    private boolean hasVideoAuth = false;

    /**
     * Replaced on every tap of the more menu. cancelFollow dismisses whichever dialog this field
     * holds when its response arrives.
     */
    private UserInfoMoreDialog moreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // initViews must run before initPager, because initPager attaches the adapter to
        // photoPager, which initViews looks up.
        initViews();
        initPager();
        // A missing extra yields 0, and both requests are still sent with that uid. The follow and
        // cancel-follow paths skip uid 0 through their targetUid > 0 checks.
        targetUid=getIntent().getIntExtra("touid",0);
        loadUserInfo(targetUid);
        loadTopRank(targetUid);
        // When targetUid equals SessionInfo's getLevel value, the page hides the bottom action
        // bar, the more-menu icon and the online status, and shows the album button instead.
        // Otherwise the reverse layout is used.
        if(targetUid==SessionInfo.getInstance().getLevel()){
            bottomMenu.setVisibility(View.GONE);
            bottomMenuLine.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            albumMenu.setVisibility(View.VISIBLE);
            onlineStatusText.setVisibility(View.GONE);
            likeButton.setBackgroundResource(R.drawable.like_user_charm);
            scrollView.setPadding(0,0,0,0);
            distanceText.setText("0m");
        }else{
            bottomMenu.setVisibility(View.VISIBLE);
            // Reserves 60dp of bottom padding while the bottom bar is visible, so the end of the
            // scrolling content can rise above it.
            scrollView.setPadding(0,0,0,DensityUtil.dip2px(this,60));
            editIcon.setVisibility(View.VISIBLE);
            onlineStatusText.setVisibility(View.VISIBLE);
            albumMenu.setVisibility(View.GONE);
            likeButton.setBackgroundResource(R.drawable.like_user_love);
        }
        // A null or empty extra is ignored. Otherwise the URL becomes a type-0 photo, so the
        // header has an image before the network reply arrives.
        extraAvatarUrl = getIntent().getStringExtra("webappface");
        if(extraAvatarUrl != null && !"".equals(extraAvatarUrl)){
            ToUserRoomInfoResponse.photos pt = new ToUserRoomInfoResponse
                    .photos();
            pt.setImg_url(extraAvatarUrl);
            pt.setType(0);
            photoList.add(pt);
            addPhotos(photoList);
        }
        photoPager.setCurrentItem(0);
    }

    public void initViews(){
        sesameIcon=(ImageView)findViewById(R.id.sesame_cation);
        sesameScoreText=(TextView)findViewById(R.id.zhimafraction);
        sesameMenu=(LinearLayout)findViewById(R.id.sesame_menu);
        videoAuthText=(TextView)findViewById(R.id.isvideocation);
        videoAuthIcon=(ImageView)findViewById(R.id.video_cation);
        videoMenu=(LinearLayout)findViewById(R.id.video_menu);
        authIcon=(ImageView)findViewById(R.id.like_user_authentication);
        constellationLine = findViewById(R.id.constellationline);
        introduceLine = findViewById(R.id.introduceline);
        constellationMenu = (RelativeLayout) findViewById(R.id.constellationmenu);
        introduceMenu = (RelativeLayout) findViewById(R.id.introducemenu);
        industryMenu = (RelativeLayout) findViewById(R.id.industrymenu);
        likeButton=(TextView)findViewById(R.id.like_user_love);
        backIcon=(ImageView)findViewById(R.id.like_back_icon);
        editIcon = (ImageView) findViewById(R.id.edit_icon);
        albumMenu = (RelativeLayout) findViewById(R.id.edit_icon2);
        albumIcon = (ImageView) findViewById(R.id.edit_icon2_img);
        backMenu=(RelativeLayout)findViewById(R.id.like_back_menu);
        moreMenu = (RelativeLayout) findViewById(R.id.edit_icon_menu);
        scrollView=(ObservableScrollView)findViewById(R.id.myScrollView);
        distanceText=(TextView)findViewById(R.id.cardbottomdistance);
        onlineStatusText=(TextView)findViewById(R.id.cardbottomendtime);
        uidText=(TextView)findViewById(R.id.user_uid);
        bottomMenu = (RelativeLayout) findViewById(R.id.userinfo_bottom_menu);
        bottomMenuLine = findViewById(R.id.userinfo_bottom_menu_line);
        addFollowIcon=(ImageView)findViewById(R.id.userinfo_add_follow);
        followText=(TextView)findViewById(R.id.userinfo_foolow);
        chatButton = (TextView) findViewById(R.id.userinfo_to_im);
        tagsMenu = (RelativeLayout) findViewById(R.id.tagsmenu);
        tagsLine = findViewById(R.id.tagsline);
        answerLine=(View)findViewById(R.id.answer_line);
        answerMenu=(RelativeLayout) findViewById(R.id.answermenu);
        answerList=(NoScrollListView) findViewById(R.id.listview_answer);
        constellationTitle = (TextView) findViewById(R.id.constellationtitle);
        topLayout=(RelativeLayout)findViewById(R.id.like_rl_cn);
        // Setting the header height to the display width makes the photo area square. The cast
        // assumes the header's parent is a LinearLayout.
        LinearLayout.LayoutParams topLayoutParams=(LinearLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.height=ScreenUtil.getDisplayWidth();
        topLayout.setLayoutParams(topLayoutParams);
        addFollowIcon.setOnClickListener(this);
        followText.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        videoMenu.setOnClickListener(this);
        moreMenu.setOnClickListener(this);
        backMenu.setOnClickListener(this);
        albumMenu.setOnClickListener(this);
        sesameMenu.setOnClickListener(this);
        photoPager=(ViewPager)findViewById(R.id.like_banner_viewpager);
        tagLayouts[0] = (MyFlowLayout) findViewById(R.id.motionimgtable);
        tagLayouts[1] = (MyFlowLayout) findViewById(R.id.deliciousfoodtable);
        tagLayouts[2] = (MyFlowLayout) findViewById(R.id.mucistable);
        tagLayouts[3] = (MyFlowLayout) findViewById(R.id.booktable);
        tagLayouts[4] = (MyFlowLayout) findViewById(R.id.traveltable);
        tagLayouts[5] = (MyFlowLayout) findViewById(R.id.movietable);
        nameText = (TextView)findViewById(R.id.likeusername);
        sexText = (TextView)findViewById(R.id.userbottomsex);
        levelText = (TextView)findViewById(R.id.like_user_lv);
        introduceText = (TextView)findViewById(R.id.introducecontent);
        constellationText = (TextView)findViewById(R.id.constellation);
        industryText = (TextView) findViewById(R.id.industry);
        pageNumberText = (TextView)findViewById(R.id.imgpagenumber);
        tagMenus[0] = (RelativeLayout) findViewById(R.id.motionmenu);
        tagMenus[1] = (RelativeLayout) findViewById(R.id.deliciousfoodmenu);
        tagMenus[2] = (RelativeLayout) findViewById(R.id.mucismenu);
        tagMenus[3] = (RelativeLayout) findViewById(R.id.bookmenu);
        tagMenus[4] = (RelativeLayout) findViewById(R.id.travelmenu);
        tagMenus[5] = (RelativeLayout) findViewById(R.id.moviemenu);
        liveMenu = (RelativeLayout) findViewById(R.id.userinfo_live);
        liveRipple = (RippleBackground) findViewById(R.id.userinfo_live_ripple);
        liveMenu.setOnClickListener(this);
        titleMenu = (RelativeLayout) findViewById(R.id.title_menu);
        titleName = (TextView)findViewById(R.id.title_username);
        honorLayout=(LinearLayout)findViewById(R.id.like_user_honor);
        skillText = (TextView)findViewById(R.id.useinfo_skill);
        traitText = (TextView)findViewById(R.id.userinfo_trait);
        faceText = (TextView)findViewById(R.id.userinfo_face);
        scrollView.setOnScrollChangedListener(new ScrollChangedListener() {
            @Override
            public void onScrollStopped(boolean normal) {}
            @Override
            public void onScrollChanged(int y, int oldScroll) {
                // Once the scroll offset reaches the pager's height, the photo header has scrolled
                // out. The bar then turns white with dark icons and shows the name. For example,
                // with a 1080px pager, y = 1100 gives the solid bar and y = 500 the transparent
                // one. Drawables are reassigned on every scroll event, not only when the threshold
                // is crossed.
                int height = photoPager.getHeight();
                if (y - height >= 0) {
                    albumIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_chat_more));
                    editIcon.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
                    titleMenu.setBackgroundColor(getResources().getColor(R.color.white));
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.to_left));
                    titleName.setVisibility(View.VISIBLE);
                } else {
                    titleMenu.setBackgroundColor(getResources().getColor(R.color.transparent_background));
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_back));
                    editIcon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_icon));
                    titleName.setVisibility(View.GONE);
                    albumIcon.setImageDrawable(getResources().getDrawable(R.drawable.userinfo_edit));
                }
            }
            @Override
            public void onScrollUp() {}
            @Override
            public void onScrollDown() {}
        });
        authPlayIcon = (ImageView) findViewById(R.id.userinfo_auth_play_img);
        topRankLayout=findViewById(R.id.user_top_rank_layout);
        topRankIcons[0]=(ImageView)findViewById(R.id.user_top_rank_user1);
        topRankIcons[1]=(ImageView)findViewById(R.id.user_top_rank_user2);
        topRankIcons[2]=(ImageView)findViewById(R.id.user_top_rank_user3);
        topRankLayout.setOnClickListener(this);
        // The rank strip starts hidden; only a successful loadTopRank response reveals it.
        topRankLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one used when EditUserAlbumActivity is opened, and -1 is
        // Activity.RESULT_OK. Clearing photoItems first makes the reload rebuild the pager instead
        // of appending to it. Because photoItems is then empty at bind time, the extra avatar is
        // not shown again and every server photo is kept.
        if (requestCode == 2 && resultCode == -1){
            photoItems.clear();
            loadUserInfo(targetUid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_menu:
                // Opens the video-auth screen only after a profile has loaded with getIsVerfy
                // equal to 1. The image passed is the first pager photo when any exist, otherwise
                // the profile's appface.
                if (null != roomInfo && roomInfo.getIsVerfy()==1){
                    Intent intent=new Intent(this,VideoAhcationAcitivty.class);
                    intent.putExtra("path",roomInfo.getVerfy_video());
                    intent.putExtra("isver",verifyState);
                    if (photoItems != null && photoItems.size() > 0) {
                        intent.putExtra("userimg", photoItems.get(0).getImg_url());
                    }else {
                        intent.putExtra("userimg", roomInfo.getAppface());
                    }
                    startActivity(intent);
                }
                break;
            case R.id.sesame_menu:
                // Opens the sesame screen only while the target's zhima label is not the
                // unverified or empty value, as recorded by loadUserInfo.
                if (!zhimaUnverified) {
                    Intent intent=new Intent(this,ZhimaAhcationAcitivty.class);
                    intent.putExtra("zhima",myZhimaUnverified);
                    startActivity(intent);
                }
                break;
            case R.id.user_top_rank_layout:
                Intent userTopRankIntent=new Intent(this,UserGoldCouponActivity.class);
                // The target uid is sent as a string under the "roomid" key.
                userTopRankIntent.putExtra("roomid",""+targetUid);
                startActivity(userTopRankIntent);
                break;
            case R.id.like_back_menu:
                finish();
                break;
            case R.id.edit_icon_menu:
                // A fresh dialog is built on each tap, so the follow option reflects the current
                // userRoom.getIsFollow. Before the profile loads, the follow option is never
                // configured.
                moreDialog = new UserInfoMoreDialog(this);
                moreDialog.setCanceledOnTouchOutside(true);
                moreDialog.setReportListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userRoom != null) {
                            Intent intent = new Intent(UserInfoActivity
                                    .this, ReportActivity.class);
                            intent.putExtra("touid", "" + userRoom.getUid());
                            startActivity(intent);
                            moreDialog.dismiss();
                        }
                    }
                });
                moreDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                    }
                });
                if(userRoom != null){
                    // When the target is not followed, the listener does nothing. When it is
                    // followed, the listener calls cancelFollow, whose response handler updates
                    // the follow state and closes this dialog.
                    if(userRoom.getIsFollow() == 0){
                        moreDialog.setCancelFollowListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {}
                        },"1");
                    }else{
                        moreDialog.setCancelFollowListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (targetUid > 0) {
                                    cancelFollow(targetUid);
                                }
                            }
                        },"0");
                    }
                }
                // Blocking closes the dialog first, then posts the blacklist request; the outcome
                // is reported only by toast.
                moreDialog.setBlockListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        addToBlacklist(targetUid);
                    }
                },"0");
                moreDialog.show();
                break;
            case R.id.edit_icon2:
                // Request code 2 ties this launch to the reload in onActivityResult.
                Intent intent = new Intent(this, EditUserAlbumActivity
                        .class);
                intent.putExtra("form","userinfo");
                startActivityForResult(intent, 2);
                break;
            case R.id.userinfo_live:
                // Builds the live-room entry from the loaded profile. The profile uid serves as
                // the room id, and its appface is used for both the face and the room background.
                // RoomEnterUtils receives only a weak reference to this activity.
                if(userRoom != null) {
                    HallMasterData master = new HallMasterData();
                    master.setPull_stream(userRoom.getPullStream());
                    master.setRoomid(userRoom.getUid());
                    master.setAppface(userRoom.getAppface());
                    master.setRoombg(userRoom.getAppface());
                    master.setNumid(userRoom.getNumid());
                    master.setNickname(userRoom.getNickname());
                    master.setChatRoomid(userRoom.getChatRoomid());
                    RoomEnterUtils.enterRoom(new WeakReference<>(this),master,false);
                }
                break;
            case R.id.userinfo_foolow:
                // Follows using the intent uid rather than the loaded profile, so it can run
                // before the profile arrives.
                if (targetUid > 0) {
                    follow(targetUid);
                }
                break;
            case R.id.userinfo_to_im:
                // Chat needs the loaded nickname, so the tap is ignored until the profile arrives.
                if(userRoom != null) {
                    ChatCustomization.startChat(UserInfoActivity.this, "" + targetUid, null, userRoom.getNickname());
                }
                break;
        }
    }

    private void initPager() {
        // The adapter reads photoItems directly, so the list is created here alongside it before
        // the pager gets the adapter.
        photoAdapter = new PhotoPagerAdapter();
        photoItems = new ArrayList<ToUserRoomInfoResponse.photos>();
        photoPager.setAdapter(photoAdapter);
        photoPager.addOnPageChangeListener(this);
    }


    /**
     * Visibility and the ripple animation are switched together, so the badge is not left
     * animating while hidden.
     */
    private void showLive(boolean live) {
        if (live) {
            liveMenu.setVisibility(View.VISIBLE);
            liveRipple.startRippleAnimation();
        } else {
            liveMenu.setVisibility(View.GONE);
            liveRipple.stopRippleAnimation();
        }
    }

    /**
     * Posts the target uid as "tuid". On result 1 the strip is shown with all three avatars
     * hidden, and each of the first three week-list entries that has an appface reveals its slot.
     * Any other result hides the strip. A network failure only shows a toast and leaves the
     * strip's visibility unchanged.
     */
    public void loadTopRank(int touid){
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("tuid", touid+"");
        ApiClient.post(UrlConfig.buildApiUrl("/rank/user_top1_rank"), new RequestParams(params), new JsonResponseHandler
                (UserTopRankResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse responseObj) {
                if(responseObj.getResult()==1){
                    topRankLayout.setVisibility(View.VISIBLE);
                    topRankIcons[0].setVisibility(View.GONE);
                    topRankIcons[1].setVisibility(View.GONE);
                    topRankIcons[2].setVisibility(View.GONE);
                    UserTopRankResponse response = (UserTopRankResponse) responseObj;
                    if(response.getData()!=null && response.getData().getWeekList()!=null && response.getData().getWeekList()
                            .size()>0){
                        List<UserInfo> rankList=response.getData().getWeekList();
                        int rankSize=rankList.size();
                        // The break fires at index 2, so a five-entry list fills slots 0, 1 and 2
                        // and ignores the rest. An entry with a null appface leaves its slot
                        // hidden, and later entries keep their own slot numbers.
                        for(int i=0;i<rankSize;i++){
                            if(rankList.get(i).getAppface()!=null){
                                topRankIcons[i].setVisibility(View.VISIBLE);
                                CommonUtils.loadImage(getApplicationContext(),rankList.get(i).getAppface(),R.drawable.default_newblogfaceico,topRankIcons[i]);
                            }
                            if(i==topRankIcons.length-1){
                                break;
                            }
                        }
                    }

                }else{
                    topRankLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Sends uid as "touid". On result 1 with data, it stores the profile, copies its getMyVerfy
     * into verifyState, then binds the UI. The sesame flags are evaluated after binding and can
     * only switch to true. Other results are ignored silently.
     */
    public void loadUserInfo(int uid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("touid", uid+"");
        ApiClient.post(UrlConfig.buildApiUrl("/v1-1/user/space"), new RequestParams(params), new JsonResponseHandler
                (ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse responseObj) {
                if(responseObj.getResult()==1){
                    ToUserRoomInfoResponse response=(ToUserRoomInfoResponse)responseObj;
                    if(response.getData()!=null){
                        userRoom=response.getData();
                        verifyState = userRoom.getMyVerfy();
                        bindUserInfo(userRoom);
                        if(userRoom.getZhima().equals("未认证") || userRoom.getZhima().equals("")){
                            zhimaUnverified = true;
                        }
                        if(userRoom.getMyZhima().equals("未认证") || userRoom.getMyZhima().equals(""))
                            myZhimaUnverified = true;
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
     * On success it marks the cached profile as followed and adds a horizontal-centre rule to the
     * chat button's RelativeLayout params as the follow text is hidden. The server message is
     * toasted whatever the result code.
     */
    public void follow(int toUid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("follow_uid", toUid+"");
        ApiClient.post(UrlConfig.buildApiUrl("/live/fans/follow"), new RequestParams(params), new JsonResponseHandler
                ((ToUserRoomInfoResponse.class)) {
            @Override
            public void onSuccess(HttpBaseResponse responseObj) {
                if (responseObj.getResult() == 1) {
                    // Updating isFollow here makes the next more-menu dialog offer cancel-follow
                    // without a reload.
                    if(userRoom != null){
                        userRoom.setIsFollow(1);
                    }
                    RelativeLayout.LayoutParams chatParams = (RelativeLayout.LayoutParams) chatButton.getLayoutParams();
                    chatParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    chatButton.setLayoutParams(chatParams);
                    followText.setVisibility(View.GONE);
                }
                CommonUtils.showToast(getApplicationContext(), responseObj.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * On success it shows the follow text again and marks the profile unfollowed, so the next
     * more-menu dialog offers the no-op follow option. It then closes the dialog held in
     * moreDialog.
     */
    public void cancelFollow(int fansUid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("follow_uid", fansUid+"");
        ApiClient.post(UrlConfig.buildApiUrl("/live/fans/cancel_follow"), new RequestParams(params), new JsonResponseHandler
                ((ToUserRoomInfoResponse.class)) {
            @Override
            public void onSuccess(HttpBaseResponse responseObj) {
                if (responseObj.getResult() == 1) {
                    followText.setVisibility(View.VISIBLE);
                    userRoom.setIsFollow(0);
                    moreDialog.dismiss();
                }
                CommonUtils.showToast(getApplicationContext(), responseObj.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void addToBlacklist(int touid){
        HashMap<String,String> maps = CommonUtils.getLoginParams();
        maps.put("touid",touid+"");
        // A result of 1 shows a fixed confirmation toast; any other result shows the server's
        // message.
        ApiClient.post(UrlConfig.buildApiUrl("/user/add_black"),new RequestParams(maps),new JsonResponseHandler(HttpBaseResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult()==1){
                    CommonUtils.showToast(UserInfoActivity.this,"加入黑名单成功");
                }
                else{
                    CommonUtils.showToast(UserInfoActivity.this,response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Fills the page from one profile response and runs again after an album edit. Views that a
     * branch does not touch keep whatever state an earlier bind gave them.
     */
    public  void bindUserInfo(ToUserRoomInfoResponse.TouserRoom response){
        roomInfo = response;
        // Only 0 counts as unverified; any other value gets the verified icon and label.
        if (response.getIsVerfy()==0){
            videoAuthIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_viedo_nocation));
            videoAuthText.setText("未认证");
            videoAuthText.setTextColor(getResources().getColor(R.color.gray_99));
        }else {
            videoAuthIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_viedo_cation));
            videoAuthText.setText("已认证");
            videoAuthText.setTextColor(getResources().getColor(R.color.color_red_ff5676));
        }
        // The label shows getZhima as given. Only the exact "未认证" value gets the grey style, and
        // every other value gets the red one.
        if(response.getZhima().equals("未认证")){
            sesameIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_sesame_nocation));
            sesameScoreText.setTextColor(getResources().getColor(R.color.gray_99));
            sesameScoreText.setText(response.getZhima());
        }else if(response.getZhima().equals("已认证")){
            sesameIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_sesame_cation));
            sesameScoreText.setTextColor(getResources().getColor(R.color.color_red_ff5676));
            sesameScoreText.setText(response.getZhima());
        }else {
            sesameIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_sesame_cation));
            sesameScoreText.setTextColor(getResources().getColor(R.color.color_red_ff5676));
            sesameScoreText.setText(response.getZhima());
        }
        // Honour icons are rebuilt from scratch on each bind. Each is 15dp tall and getWidth()/2
        // dp wide, so a width of 61 gives 30dp after integer division.
        if(response.getHonor()!=null && response.getHonor().getU()!=null && response.getHonor().getU().size()>0){
            honorLayout.setVisibility(View.VISIBLE);
            honorLayout.removeAllViews();
            for(HonorRoom honor:response.getHonor().getU()){
                LinearLayout.LayoutParams imgParams=new LinearLayout.LayoutParams(ScreenUtil.dip2px(honor.getWidth()/2),ScreenUtil.dip2px(15));
                imgParams.rightMargin=ScreenUtil.dip2px(4);
                ImageView img=new ImageView(this);
                img.setLayoutParams(imgParams);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(getApplicationContext()).load(UrlConfig.buildImageUrl("user",honor.getHid())).dontAnimate().into(img);
                honorLayout.addView(img);
            }
        }else{
            honorLayout.setVisibility(View.GONE);
        }
        // An unfollowed profile shows follow and chat only when the target differs from
        // SessionInfo's getLevel value. A followed profile shows chat and hides follow.
        if (response.getIsFollow() == 0) {
            if(SessionInfo.getInstance().getLevel() != targetUid) {
                followText.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.VISIBLE);
            }
        } else {
            chatButton.setVisibility(View.VISIBLE);
            followText.setVisibility(View.GONE);
        }
        photoList = response.getPhoto();
        if (photoList == null) {
            photoList = new ArrayList<ToUserRoomInfoResponse.photos>();
        }
        if (photoList.size() > 0) {
            // Index 0 keeps the type the server sent, while later photos are typed by position,
            // for example 1, 2 and 3 in a four-photo list.
            for (int i = 1; i < photoList.size(); ++i) {
                photoList.get(i).setType(i);
            }
            // photoItems is non-empty here only when the extra avatar was added in onCreate and
            // not cleared since. In that case the first server photo is dropped so the extra
            // avatar stays in slot 0. After an album edit, photoItems has been cleared and all
            // server photos are kept.
            if (extraAvatarUrl != null && !"".equals(extraAvatarUrl) && !photoItems.isEmpty()) {
                photoList.remove(0);
            }
            addPhotos(photoList);
        } else {
            // With no server photos, the profile's appface becomes the single type-0 photo. If an
            // extra avatar was already added, the pager shows both.
            String avatarUrl = response.getAppface();
            ToUserRoomInfoResponse.photos pt = new ToUserRoomInfoResponse
                    .photos();
            pt.setImg_url(avatarUrl);
            pt.setType(0);
            photoList.add(pt);
            addPhotos(photoList);
        }
        uidText.setText("学号:  " + response.getNumid());
        // The distance text is left at the "0m" set in onCreate when the target matches
        // SessionInfo's getLevel value.
        if(targetUid != SessionInfo.getInstance().getLevel()) {
            distanceText.setText(CommonUtils.formatDistance(response.getDistance(), response.getLocation()));
        }
        String formatTime = CommonUtils.formatActiveTime(response.getBeforeSecond());
        if(response.getInvisible()==0){
            // A formatted time of five or more characters is shown in grey with its last two
            // characters removed. Anything shorter is shown as the green online text. Profiles
            // with invisible set to a non-zero value get the red unknown-state text instead.
            if(formatTime.length() >= 5){
                onlineStatusText.setText(formatTime.substring(0,formatTime.length()-2));
                onlineStatusText.setTextColor(getResources().getColor(R.color.gray_99));
            }else{
                onlineStatusText.setTextColor(getResources().getColor(R.color.color_04da64));
                onlineStatusText.setText("在线");
            }
        }else{
            onlineStatusText.setTextColor(getResources().getColor(R.color.red));
            onlineStatusText.setText("未知状态");
        }
        nameText.setText(response.getNickname());
        // Color.parseColor throws on a string it cannot parse, so the honour colour must be in a
        // form it accepts.
        if(response.getHonor()!=null && !TextUtils.isEmpty(response.getHonor().getColor())){
            nameText.setTextColor(Color.parseColor(response.getHonor().getColor()));
        }else{
            nameText.setTextColor(Color.BLACK);
        }
        titleName.setText(response.getNickname());
        if (response.getFacescore() != null && !response.getFacescore().equals("")){
            faceText.setVisibility(View.VISIBLE);}
        else{
            faceText.setVisibility(View.GONE);
        }
        // Sex 1 shows the pay-level badge in traitText and the wealth level. Every other sex value
        // shows the skill and trait badges and the charm level.
        if (response.getSex() == 1) {
            faceText.setBackground(getResources().getDrawable(R.drawable.face_girl_bg));
            if (response.getPaylevel() != null && !response.getPaylevel().equals("")){
                traitText.setVisibility(View.VISIBLE);
            }else{
                traitText.setVisibility(View.GONE);
            }
            // A missing level, or a level matching none of these strings, keeps whatever
            // background traitText already had.
            if (response.getPaylevel() == null){
            }else if (response.getPaylevel().equals("隐形富豪")){
                traitText.setBackground(getResources().getDrawable(R.drawable.boy_regal_a));
            }else if (response.getPaylevel().equals("超级富豪")){
                traitText.setBackground(getResources().getDrawable(R.drawable.boy_regal_b));
            }else if (response.getPaylevel().equals("白金富豪")){
                traitText.setBackground(getResources().getDrawable(R.drawable.boy_regal_c));
            }else if(response.getPaylevel().equals("钻石富豪")){
                traitText.setBackground(getResources().getDrawable(R.drawable.boy_regal_d));
            }else if(response.getPaylevel().equals("顶级富豪")){
                traitText.setBackground(getResources().getDrawable(R.drawable.boy_regal_f));
            }
            traitText.setText(response.getPaylevel());
            sexText.setBackgroundResource(R.drawable.boy);
            levelText.setBackgroundResource(R.drawable.like_user_lv);
            levelText.setText(response.getWealthLevel() + "");
        } else { //女方信息
            // skillText displays getTrait and traitText displays getSkill, and each view's
            // visibility follows the field it displays.
            if (response.getTrait() != null && !response.getTrait().equals("")){
                skillText.setVisibility(View.VISIBLE);
            }else{
                skillText.setVisibility(View.GONE);
            }
            if (response.getSkill() != null && !response.getSkill().equals("")){
                traitText.setVisibility(View.VISIBLE);
            }else{
                traitText.setVisibility(View.GONE);
            }
            faceText.setBackground(getResources().getDrawable(R.drawable.face_girl_bg));
            traitText.setBackground(getResources().getDrawable(R.drawable.trait_girl_bg));
            skillText.setBackground(getResources().getDrawable(R.drawable.skill_girl_bg));
            traitText.setText(response.getSkill());
            skillText.setText(response.getTrait());
            sexText.setBackgroundResource(R.drawable.girl);
            levelText.setBackgroundResource(R.drawable.like_user_charm);
            levelText.setText(response.getCharmLevel() + "");
        }
        faceText.setText(response.getFacescore());
        sexText.setText(response.getAge() + "");
        // The intro section is shown in both cases; an empty intro gets placeholder text.
        if (response.getIntro() == null || response.getIntro().equals("")) {
            introduceText.setText("此用户很懒,什么都没填写");
            introduceMenu.setVisibility(View.VISIBLE);
            introduceLine.setVisibility(View.VISIBLE);
        } else {
            introduceText.setText(response.getIntro());
            introduceMenu.setVisibility(View.VISIBLE);
            introduceLine.setVisibility(View.VISIBLE);
        }
        // An empty star name clears constellationTitle and hides only the divider, leaving the
        // section visible.
        if (response.getStarname() == null || response.getStarname().equals("")) {
            constellationTitle.setText("");
            constellationMenu.setVisibility(View.VISIBLE);
            constellationLine.setVisibility(View.GONE);
        } else {
            constellationText.setText(response.getStarname());
            constellationMenu.setVisibility(View.VISIBLE);
            constellationLine.setVisibility(View.VISIBLE);
        }
        if (response.getTrade() == null || response.getTrade().equals("")) {
            industryMenu.setVisibility(View.GONE);
        } else {
            industryText.setText(response.getTrade().getName());
            industryMenu.setVisibility(View.VISIBLE);
        }
        // The counter divides by photoItems.size(), which already holds the merged list. For
        // example, an extra avatar plus four server photos, with the first one dropped, gives
        // "1/4". With a null photo list the counter keeps its previous text.
        if(response.getPhoto()!=null) {
            if (response.getPhoto().size() > 0) {
                pageNumberText.setText("1/" + photoItems.size());
            } else {
                pageNumberText.setText("1/1");
            }
        }

        // A null answer list leaves the answer section as an earlier bind left it.
        answers = response.getAnswer();
        if(answers != null){
            if(answers.size() > 0) {
                answerLine.setVisibility(View.VISIBLE);
                answerMenu.setVisibility(View.VISIBLE);
                answerAdapter = new AnswerAdapter(UserInfoActivity
                        .this, answers);
                answerList.setAdapter(answerAdapter);
            }else{
                answerLine.setVisibility(View.GONE);
                answerMenu.setVisibility(View.GONE);
            }

        }

        // For each category with tags, the code shows that category's row plus the shared tags
        // header and divider. It empties the flow layout before inflating one view per tag name,
        // so rebinding does not duplicate tags. Categories without tags are left as they were.
        tagGroups = response.getTag();
        for (int i = 0;i < tagGroups.length; i++) {
            if(tagGroups[i].getTags() != null && tagGroups[i].getTags().size()>0){
                tagLists[i] = tagGroups[i].getTags();
                tagMenus[i].setVisibility(View.VISIBLE);
                tagsMenu.setVisibility(View.VISIBLE);
                tagsLine.setVisibility(View.VISIBLE);
                tagLayouts[i].removeAllViews();
                for (int k = 0; k < tagLists[i].size(); ++k) {
                    TextView et = (TextView) getLayoutInflater().inflate
                            (R.layout.mytextview, tagLayouts[i], false);
                    et.setText(tagLists[i].get(k).getName());
                    tagLayouts[i].addView(et);
                }
            }
        }
        if (response.getIsVerfy() == 1) {
            authIcon.setImageResource(R.drawable.auth);
            authIcon.setVisibility(View.VISIBLE);
            // The play icon and its listener are set only when a verification video path exists,
            // and the listener is attached again on every bind.
            if(!TextUtils.isEmpty(response.getVerfy_video())) {
                hasVideoAuth = true;
                authPlayIcon.setVisibility(View.VISIBLE);
                authPlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoomSession session = RoomSession.getInstance();
                        // While a floating live window is shown, playing the video first asks for
                        // confirmation. Confirming releases the room session before the player
                        // starts.
                        if (session.isFloatingShown()) {
                            CommonDialog dialog = new CommonDialog(UserInfoActivity.this);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setText("查看视频将切断直播，是否继续");
                            dialog.setPositiveButton(UserInfoActivity.this.getResources().getString(R.string.ok), view -> confirmPlayVideo(response, dialog, view));
                            dialog.setNegativeButton(UserInfoActivity.this.getResources().getString(R.string.cancel), view -> dismissDialog(dialog, view));
                            dialog.show();
                        } else {
                            Intent intent = new Intent(UserInfoActivity.this, VideoAuthPlayActivity.class);
                            intent.putExtra("path", response.getVerfy_video());
                            startActivity(intent);
                        }
                    }

                    void confirmPlayVideo(ToUserRoomInfoResponse.TouserRoom response, CommonDialog dialog, View v) {
                        RoomSession.getInstance().release(UserInfoActivity.this);
                        Intent intent = new Intent(UserInfoActivity.this, VideoAuthPlayActivity.class);
                        intent.putExtra("path", response.getVerfy_video());
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    void dismissDialog(CommonDialog dialog, View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            authIcon.setVisibility(View.GONE);
            authIcon.setImageResource(R.drawable.auth_none);
        }
        // Any value other than 1 hides the live badge and stops its animation.
        if (response.getIsLive() == 1) {
            showLive(true);
        } else {
            showLive(false);
        }
    }

    /**
     * Appends rather than replaces, which is why onActivityResult clears photoItems before
     * reloading.
     */
    public void addPhotos(List<ToUserRoomInfoResponse.photos> photos) {
        photoItems.addAll(photos);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the live ripple animation as the activity is destroyed.
        showLive(false);
    }

    /**
     * Builds one new ImageView per page and returns that view as the page's key object, so
     * isViewFromObject can compare by identity.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(UserInfoActivity.this);
            // ViewPager asks only for positions below getCount, so the modulo leaves the index
            // unchanged here.
            Glide.with(UserInfoActivity.this).load(photoItems.get(position % photoItems.size()).getImg_url()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.color.white).dontAnimate().into(iv);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ((ViewPager) container).addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only ImageView keys, which are the only kind instantiateItem returns.
            if (object != null && object instanceof ImageView) {
                ImageView iv = (ImageView) object;
                ((ViewPager) container).removeView(iv);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager drop and recreate every page on
            // notifyDataSetChanged, so pages pick up a rebuilt photoItems list.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The counter is 1-based, so the third of five photos shows "3/5". The play icon belongs
        // only to the first page, and returns there only if a verification video exists.
        pageNumberText.setText((position + 1) + "/" + photoItems.size());
        if(position > 0){
            authPlayIcon.setVisibility(View.GONE);
        }else{
            if(hasVideoAuth) {
                authPlayIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
