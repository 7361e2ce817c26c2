/*
 * Builds the profile tab of the app: it inflates the layout, binds its views, and shows one of two
 * sets of items depending on whether SessionInfo.getCoins() equals 2. Once the view is prepared
 * and the tab is visible, lazyLoad starts independent ApiClient posts for the avatar, the account
 * info and the task tips, plus a cash summary when getCoins() is 2. Their callbacks fill both
 * views and fields such as appFace, verifyState, the levels, qq, wechat and shareUrl, which
 * onClick later reads to fill intent extras. A recent-contacts query to the NIM message service
 * fills contactIds, which the chat menu passes on. initViews has to run before isPrepared is set,
 * because every loader and click handler writes to views it assigns.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.MyCashResponse;
import com.zenroro.club.sv.bean.http.TaskGetAllResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.account.LoginManager2;
import com.zenroro.club.sv.msg.activity.FollowAndFansListActivity;
import com.zenroro.club.sv.msg.activity.MatchFriendsListActivity;
import com.zenroro.club.sv.my.activity.EditUserAlbumActivity;
import com.zenroro.club.sv.my.activity.LiveManageActivity;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.activity.MySignGrilsActivity;
import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.settings.activity.GreetActivity;
import com.zenroro.club.sv.settings.activity.NewUserGuideActivity;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.settings.activity.SettingsActivity;
import com.zenroro.club.sv.settings.activity.StudyActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.api.VideoAuthHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its tag starts at -1 in initViews and is replaced by the account's verify state in
     * bindUserRoom, so the auth click can tell whether account info has arrived yet.
     */
    private ImageView authImage;
    /**
     * Set from the account response and passed to StudyActivity; it stays 0 until the first
     * successful load.
     */
    private int charmLevel;
    private RelativeLayout fansMenu;
    private RelativeLayout followMenu;
    private TextView friendCountText;
    private RelativeLayout friendMenu;
    private LinearLayout honorLayout;
    private MyItemLayout invitationLayout;
    private TextView levelText;
    private TextView monthIncomeText;

    private TextView nicknameText;
    private MyItemLayout studyLayout;
    private LinearLayout liveManageLayout;

    private String qq;

    private String wechat;

    private ImageView photoImage;

    private View topLayout;
    private View editButton;
    private LinearLayout girlNobleLayout;

    /**
     * Holds the recent contact ids, each followed by a colon. It starts empty and is rebuilt by
     * the NIM callback in onViewCreated, then handed to MatchFriendsListActivity as the "sb"
     * extra.
     */
    private StringBuilder contactIds = new StringBuilder();


    private LinearLayout girlWalletParent;
    private MyItemLayout girlWalletLayout;

    private MyItemLayout boyWalletLayout;

    /**
     * Captured once in initViews from getActivity() and used as the context for many of the
     * intents, preference reads, toasts and image loads below.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads arguments
     * back.
     */
    public static MyFragment newInstance() {
        Bundle bundle = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState) ;
        // initViews must run first: it assigns activityRef and every view that the loaders below
        // write to. isPrepared is set only after it, so lazyLoad never reaches unbound views.
        initViews(view) ;
        activityRef.get().getSharedPreferences("isDisplay", Context.MODE_PRIVATE) ;
        isPrepared = true ;
        lazyLoad();

        // Queries recent contacts asynchronously. Each result replaces contactIds with a fresh
        // builder, so repeated callbacks don't append to old ids. For example, contacts a and b
        // give "a:b:". A null list leaves it empty.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                contactIds = new StringBuilder();

                if(recents != null){
                    for(int i = 0; i < recents.size(); i++){
                        RecentContact contact = recents.get(i);
                        contactIds.append(contact.getContactId() + ":");
                    }
                }
            }
        });
    }

    /**
     * Set in onDestroy so that bindUserRoom ignores an account response arriving after the
     * fragment is destroyed.
     */
    private boolean destroyed = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("sym", "MyFragment---onDestroy()");
        destroyed = true ;
    }

    private void initViews(View view)
    {
        // Must be assigned before any loader or click handler runs, since they all dereference
        // activityRef.
        activityRef = new WeakReference<>(getActivity());
        editButton = (View) view.findViewById(R.id.my_edit) ;
        // The edit button uses a method reference to openAlbum instead of the shared onClick
        // switch.
        editButton.setOnClickListener(this::openAlbum);

        topLayout = (View) view.findViewById(R.id.my_top_layout) ;
        topLayout.setOnClickListener(this);
        photoImage = (ImageView) view.findViewById(R.id.my_photo) ;
        photoImage.setOnClickListener(this);
        nicknameText = (TextView) view.findViewById(R.id.my_nickname) ;
        nicknameText.setOnClickListener(this);
        sexText = (TextView) view.findViewById(R.id.my_sex) ;
        levelText = (TextView) view.findViewById(R.id.my_level) ;
        authImage = (ImageView) view.findViewById(R.id.my_auth) ;
        // -1 marks "account info not loaded yet"; onClick checks for it before the auth flow
        // starts.
        authImage.setTag(-1);
        authImage.setOnClickListener(this);

        honorLayout = (LinearLayout) view.findViewById(R.id.my_honor);

        friendCountText = (TextView) view.findViewById(R.id.my_friend_text);
        followCountText = (TextView) view.findViewById(R.id.my_follow_text);
        fansCountText = (TextView) view.findViewById(R.id.my_fans_text);

        friendMenu = (RelativeLayout) view.findViewById(R.id.my_friend_menu);
        followMenu = (RelativeLayout) view.findViewById(R.id.my_follow_menu);
        fansMenu = (RelativeLayout) view.findViewById(R.id.my_fans_menu);

        friendMenu.setOnClickListener(this);
        followMenu.setOnClickListener(this);
        fansMenu.setOnClickListener(this);
        view.findViewById(R.id.my_chat_menu).setOnClickListener(this);

        boyWalletParent = (LinearLayout) view.findViewById(R.id.my_item_boy_wallet_parent);
        boyWalletLayout = (MyItemLayout) view.findViewById(R.id.my_item_boy_wallet_layout);
        boyWalletParent.setOnClickListener(this);
        boyWalletLayout.setOnClickListener(this);
        coinText = (TextView) view.findViewById(R.id.my_item_boy_wallet_energy);
        goldText = (TextView) view.findViewById(R.id.my_item_boy_wallet_score);
        beanText = (TextView) view.findViewById(R.id.my_item_boy_wallet_bean);

        girlIncomeParent = (LinearLayout) view.findViewById(R.id.my_item_girl_income_parent) ;
        girlIncomeLayout = (MyItemLayout) view.findViewById(R.id.my_item_girl_income_layout);
        girlIncomeParent.setOnClickListener(this);
        girlIncomeLayout.setOnClickListener(this);
        todayIncomeText = (TextView) view.findViewById(R.id.my_item_girl_income_today);
        yesterdayIncomeText = (TextView) view.findViewById(R.id.my_item_girl_income_yesterday);
        monthIncomeText = (TextView) view.findViewById(R.id.my_item_girl_income_month);
        invitationLayout = (MyItemLayout) view.findViewById(R.id.my_item_invitation_layout);
        invitationLayout.setOnClickListener(this);
        boyNobleLayout = (MyItemLayout) view.findViewById(R.id.my_item_boy_noble_layout);
        girlNobleLayout = (LinearLayout) view.findViewById(R.id.my_item_girl_noble_layout);
        boyNobleLayout.setOnClickListener(this);
        girlNobleLayout.setOnClickListener(this);

        boyWeekTop1Parent = (LinearLayout) view.findViewById(R.id.my_item_boy_week_top1_layout);
        boyWeekTop1Layout = (MyItemLayout) view.findViewById(R.id.my_item_boy_week_top1);
        girlWeekTop1Parent = (LinearLayout) view.findViewById(R.id.my_item_girl_week_top1_layout);
        girlWeekTop1Layout = (MyItemLayout) view.findViewById(R.id.my_item_girl_week_top1);
        boyWeekTop1Parent.setOnClickListener(this);
        girlWeekTop1Parent.setOnClickListener(this);

        girlWalletParent = (LinearLayout) view.findViewById(R.id.my_item_girl_wallet_parent) ;
        girlWalletLayout = (MyItemLayout) view.findViewById(R.id.my_item_girl_wallet_layout);
        girlWalletLayout.setOnClickListener(this);

        girlHelloLayout = (MyItemLayout) view.findViewById(R.id.my_item_girl_hello_layout);
        girlHelloLayout.setOnClickListener(this);
        taskLayout = (MyItemLayout) view.findViewById(R.id.my_item_task_layout);
        loveRecordLayout = (LinearLayout) view.findViewById(R.id.my_item_loverecord_layout);
        studyLayout = (MyItemLayout) view.findViewById(R.id.my_item_study_layout);
        liveManageLayout = (LinearLayout) view.findViewById(R.id.my_item_live_manage_layout);
        taskLayout.setOnClickListener(this);
        loveRecordLayout.setOnClickListener(this);
        studyLayout.setOnClickListener(this);
        liveManageLayout.setOnClickListener(this);

        guideLayout = (MyItemLayout) view.findViewById(R.id.my_item_guide_layout);
        settingsLayout = (MyItemLayout) view.findViewById(R.id.my_item_settings_layout);
        guideLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        view.findViewById(R.id.my_item_auth_layout).setOnClickListener(this);
        view.findViewById(R.id.my_item_signgirls_layout).setOnClickListener(this);

        // 2 selects the girl layout, anything else the boy layout
        if(SessionInfo.getInstance().getCoins() == 2){
            boyWalletParent.setVisibility(View.GONE);
            boyWalletLayout.setVisibility(View.GONE);
            girlIncomeParent.setVisibility(View.VISIBLE);
            girlIncomeLayout.setVisibility(View.VISIBLE);

            invitationLayout.setTextTitle(getString(R.string.my_invitation_girl));
            girlWalletParent.setVisibility(View.VISIBLE);
            girlWalletLayout.setVisibility(View.VISIBLE);
            girlHelloLayout.setVisibility(View.VISIBLE);
            boyNobleLayout.setVisibility(View.GONE);
            liveManageLayout.setVisibility(View.VISIBLE);
            loveRecordLayout.setVisibility(View.GONE);
            girlNobleLayout.setVisibility(View.VISIBLE);
            boyWeekTop1Parent.setVisibility(View.GONE);
            girlWeekTop1Parent.setVisibility(View.VISIBLE);
        }else {
            boyWalletParent.setVisibility(View.VISIBLE);
            boyWalletLayout.setVisibility(View.VISIBLE);
            girlIncomeParent.setVisibility(View.GONE);
            girlIncomeLayout.setVisibility(View.GONE);

            invitationLayout.setTextTitle(getString(R.string.my_invitation_boy));
            girlWalletParent.setVisibility(View.GONE);
            girlWalletLayout.setVisibility(View.GONE);
            girlHelloLayout.setVisibility(View.GONE);
            boyNobleLayout.setVisibility(View.VISIBLE);
            liveManageLayout.setVisibility(View.GONE);
            loveRecordLayout.setVisibility(View.VISIBLE);
            girlNobleLayout.setVisibility(View.GONE);
            boyWeekTop1Parent.setVisibility(View.VISIBLE);
            girlWeekTop1Parent.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the album editor from the edit button; it needs no loaded data.
     */
    final void openAlbum(View view) {
        startActivity(new Intent(activityRef.get(), EditUserAlbumActivity.class));
    }

    /**
     * Both guards must pass: isPrepared is set once the views exist, and isVisible follows
     * onHiddenChanged. The three loads are independent and their responses may arrive in any
     * order.
     */
    @Override
    public void lazyLoad()
    {
        if (!isPrepared) {
            return;
        }
        if (!isVisible) {
            return;
        }
        loadAvatar();
        loadUserInfo();
        loadTaskInfo();
    }

    /**
     * The image source is the value SessionInfo stores through setToken/getToken. bindUserRoom
     * writes the latest appface there, so this shows the cached face before the account request
     * returns. An empty value leaves photoImage untouched.
     */
    private void loadAvatar(){
        String avatar = SessionInfo.getInstance().getToken();
        if(!TextUtils.isEmpty(avatar)){
            CommonUtils.loadImage(activityRef.get(),avatar, R.drawable.default_newblogfaceico,photoImage);
        }
    }

    /**
     * Left empty; hiding the tab stops nothing, so requests already in flight still complete and
     * bind.
     */
    @Override
    protected void onInvisible()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Keeps isVisible in step with show/hide so that lazyLoad's visibility guard reflects the
     * current tab state.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden) ;
        if (hidden)
        {
            isVisible = false;
            onInvisible();
        }
        else
        {
            isVisible = true;
            onVisible();
        }
    }

    /**
     * The avatar value from the last account response; it is null until then and is sent to
     * UserInfoActivity as "appface".
     */
    private String appFace ;
    private int wealthLevel;

    /**
     * Copied from the account's verify flag and forwarded to RechargeActivity as "isVerfy"; it
     * stays 0 until loaded.
     */
    private int verifyState;
    /**
     * Overwritten only by a non-empty share URL, so a later response with an empty one keeps the
     * previous value. It is null before the first such response.
     */
    private String shareUrl;

    @Override
    public void onClick(View v)
    {
        // Each case builds an intent from fields filled by earlier loads. Before those loads
        // finish, the extras carry defaults such as null strings, 0 levels or layout text.
        switch (v.getId())
        {
            case R.id.my_top_layout:
            case R.id.my_photo:
            case R.id.my_nickname:
            {
                Intent intent = new Intent(activityRef.get(), UserInfoActivity.class);
                // The "touid" extra is taken from SessionInfo.getLevel(), and appFace may still be
                // null if account info has not arrived.
                intent.putExtra("touid", SessionInfo.getInstance().getLevel());
                intent.putExtra("appface", appFace);
                startActivity(intent);
                break;
            }
            case R.id.my_auth:
            case R.id.my_item_auth_layout:
            {
                // A tag of -1 means bindUserRoom has not run yet. The user then gets a toast and
                // the verification fetch is skipped, rather than starting it without a known
                // state.
                if ((Integer)authImage.getTag()==-1){
                    CommonUtils.showToast(activityRef.get(),"信息请求失败");
                    return;
                }

                // Used only after the tag holds a loaded verify value; the helper receives just
                // the activity.
                VideoAuthHelper.fetchAuthInfo(activityRef.get());
                break;
            }
            case R.id.my_friend_menu:
            {
                Intent intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                // FollowAndFansListActivity gets a "fans" code that tells the lists apart: "1" for
                // friends, "2" for follows and "3" for fans.
                intent.putExtra("fans", "1");
                startActivity(intent);
                break;
            }
            case R.id.my_chat_menu:
            {
                Intent intent = new Intent(getActivity(), MatchFriendsListActivity.class);
                // If the NIM callback has not fired yet, this passes the initial empty string.
                intent.putExtra("sb",contactIds.toString());
                startActivity(intent);
                break;
            }

            case R.id.my_follow_menu:
            {
                Intent intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                intent.putExtra("fans", "2");
                startActivity(intent);
                break;
            }

            case R.id.my_fans_menu:
            {
                Intent intent = new Intent(getActivity(), FollowAndFansListActivity.class);
                intent.putExtra("fans", "3");
                startActivity(intent);
                break;
            }

            case R.id.my_item_boy_wallet_parent:
            case R.id.my_item_boy_wallet_layout:
            // Three entry points share one recharge intent. The counts come back from the
            // displayed text, not from a field.
            case R.id.my_item_girl_wallet_layout:{
                Intent intent = new Intent(activityRef.get(), RechargeActivity.class);
                // Integer.valueOf throws NumberFormatException on empty, non-numeric or
                // out-of-range text, and the catch sends 0 instead. For example, "120" sends 120,
                // while "" or "3000000000" sends 0.
                try {
                    intent.putExtra("coin",Integer.valueOf(coinText.getText().toString()));
                }catch (NumberFormatException e){
                    intent.putExtra("coin",0);
                }
                try {
                    intent.putExtra("love",Integer.valueOf(beanText.getText().toString()));
                }catch (NumberFormatException e){
                    intent.putExtra("love",0);
                }
                intent.putExtra("isVerfy",verifyState);
                startActivity(intent);
                break;
            }
            case R.id.my_item_girl_income_parent:
            case R.id.my_item_girl_income_layout:
            {
                Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                // A non-empty "make_url" stored in the "file_settings" preferences wins. Otherwise
                // the built "/event/make" API URL is used.
                String url = (String) SharedPrefs.open(activityRef.get(), "file_settings").get("make_url","");
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("hall_master_data", url);
                }else {
                    intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/make"));
                }
                intent.putExtra("title",getString(R.string.my_income));
                startActivity(intent);
                break;
            }
            case R.id.my_item_invitation_layout:
            {
                // With no stored "invite_url", the click does nothing: no intent and no message.
                String url = (String) SharedPrefs.open(activityRef.get(), "file_settings").get("invite_url","");
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", "邀请有礼");
                    intent.putExtra("hall_master_data",url);
                    startActivity(intent);
                }
                break;
            }
            case R.id.my_item_girl_hello_layout: {
                startActivity(new Intent(activityRef.get(), GreetActivity.class));
            }
            break;
            case R.id.my_item_boy_week_top1_layout:
            case R.id.my_item_girl_week_top1_layout:
            {
                // Same pattern as the invitation item: the page opens only when the stored URL is
                // non-empty. Both week-top layouts share it.
                String url = (String) SharedPrefs.open(activityRef.get(), "file_settings").get(" week_top1_url","");
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                    intent.putExtra("title", "榜一奖励");
                    intent.putExtra("hall_master_data",url);
                    startActivity(intent);
                }
                break;
            }
            case R.id.my_item_boy_noble_layout:
            case R.id.my_item_girl_noble_layout:
            {
                Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                intent.putExtra("title", "贵族中心");
                intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
                // Started through the activity rather than the fragment, so the fragment gets no
                // result callback from it.
                activityRef.get().startActivity(intent);
                break;
            }
            case R.id.my_item_task_layout:
                // Started for a result under REQUEST_TASK so that onActivityResult can tell this
                // return apart.
                startActivityForResult(new Intent(activityRef.get(), TaskActivity.class), REQUEST_TASK);
                break;
            case R.id.my_item_loverecord_layout:
                Intent intent = new Intent(activityRef.get(), LoveRecordActivity.class);
                // Passes whatever shareUrl holds, which is null until an account response carried
                // a non-empty share URL.
                intent.putExtra("hall_master_data",shareUrl);
                startActivity(intent);
                break;
            case R.id.my_item_live_manage_layout:
                startActivity(new Intent(activityRef.get(), LiveManageActivity.class));
                break;
            case R.id.my_item_study_layout:
                Intent intent3 = new Intent(activityRef.get(), StudyActivity.class);
                // Both levels are the values cached by loadUserInfo, and both are 0 before it
                // succeeds.
                intent3.putExtra("charmLevel", charmLevel);
                intent3.putExtra("wealthLevel", wealthLevel);
                startActivity(intent3);
                break;
            case R.id.my_item_guide_layout:
                startActivity(new Intent(activityRef.get(), NewUserGuideActivity.class));
                break;
            case R.id.my_item_settings_layout:
                startActivity(new Intent(activityRef.get(), SettingsActivity.class));
                break;
            case R.id.my_item_signgirls_layout: {
                Intent intent1 = new Intent(getActivity(), MySignGrilsActivity.class);
                // qq and wechat come from the account response and are null before it arrives.
                intent1.putExtra("qq", qq);
                intent1.putExtra("wechat", wechat);
                startActivity(intent1);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only REQUEST_TASK is matched. Other request codes, and the result code and data, are
        // ignored.
        switch (requestCode)
        {
            case REQUEST_TASK:
                getActivity();
                break;

            default:
                break;
        }
    }

    /**
     * Applies a tip only to visible items, so the hidden half of the two layouts never shows one.
     * item must not be null, since its visibility is read first.
     */
    public void setItemTips(MyItemLayout item, int type, String msg)
    {
        if (item.getVisibility() == View.VISIBLE)
        {
            item.setRightTips(type, msg);
        }
    }

    /**
     * Request code paired between the task item's startActivityForResult and onActivityResult.
     */
    private static final int REQUEST_TASK = 1000 ;

    private MyItemLayout taskLayout;
    private LinearLayout loveRecordLayout;
    private TextView coinText;
    private TextView goldText;
    private TextView beanText;

    private TextView sexText;

    private LinearLayout boyWalletParent;

    private TextView fansCountText;

    private TextView followCountText;

    private LinearLayout girlIncomeParent;
    private MyItemLayout girlIncomeLayout;

    private TextView todayIncomeText;
    private TextView yesterdayIncomeText;
    private MyItemLayout boyNobleLayout;
    private MyItemLayout guideLayout;
    private MyItemLayout settingsLayout;

    private MyItemLayout girlHelloLayout;
    private MyItemLayout boyWeekTop1Layout;
    private LinearLayout boyWeekTop1Parent;
    private LinearLayout girlWeekTop1Parent;
    private MyItemLayout girlWeekTop1Layout;

    /**
     * Starts the cash request first for the getCoins() == 2 layout, then posts the account
     * request. The two responses can arrive in either order.
     */
    public void loadUserInfo()
    {

        if (SessionInfo.getInstance().getCoins() == 2) {
            loadMyCash();
        }


        HashMap<String, String> params = CommonUtils.getLoginParams() ;
        ApiClient.post(UrlConfig.buildApiUrl("/account/userinfo"), new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class)
        {
            @Override
            public void onSuccess(HttpBaseResponse response)
            {
                // Only result 1 with non-null data is applied. Any other result, and onFailure,
                // leave the views and cached fields as they were.
                if (response.getResult() == 1)
                {
                    ToUserRoomInfoResponse resp = (ToUserRoomInfoResponse) response;
                    if (resp.getData() != null)
                    {

                        // bindUserRoom runs first and returns early if the fragment is destroyed,
                        // but the cached fields below are still assigned in that case.
                        bindUserRoom(resp.getData());
                        charmLevel = resp.getData().getCharmLevel();

                        wealthLevel = resp.getData().getWealthLevel();

                        qq = resp.getData().getQq();

                        wechat = resp.getData().getWechat();

                        if(resp.getData().getShareUrl() !=null && !"".equals(resp.getData().getShareUrl())){
                            shareUrl = resp.getData().getShareUrl();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error)
            {
            }
        });
    }
    /**
     * Fetches the small tip messages shown on the right of menu items.
     */
    public void loadTaskInfo()
    {
        HashMap<String, String> params = CommonUtils.getLoginParams() ;
        ApiClient.post(UrlConfig.buildApiUrl("/task/light_v2"), new RequestParams(params), new JsonResponseHandler(TaskGetAllResponse.class)
        {
            @Override
            public void onSuccess(HttpBaseResponse response)
            {
                if (response.getResult() == 1) {
                    TaskGetAllResponse resp = (TaskGetAllResponse) response;
                    // Each section present in the data updates its items, and a missing section
                    // leaves earlier tips in place. Wallet and week-top tips go to both variants,
                    // but setItemTips drops the one on the hidden item.
                    if (resp.getData() != null) {

                        if (resp.getData().getTask() != null) {
                            setItemTips(taskLayout, resp.getData().getTask().getType(), resp.getData().getTask().getMsg());
                        }
                        if (resp.getData().getInvite() != null) {
                            setItemTips(invitationLayout, resp.getData().getInvite().getType(), resp.getData().getInvite().getMsg());
                        }
                        if (resp.getData().getMake() != null) {
                            setItemTips(girlIncomeLayout, resp.getData().getMake().getType(), resp.getData().getMake().getMsg());
                        }
                        if (resp.getData().getWallet() != null) {
                            setItemTips(girlWalletLayout, resp.getData().getWallet().getType(), resp.getData().getWallet().getMsg());
                            setItemTips(boyWalletLayout, resp.getData().getWallet().getType(), resp.getData().getWallet().getMsg());
                        }
                        if (resp.getData().getAutosayhi() != null) {
                            setItemTips(girlHelloLayout, resp.getData().getAutosayhi().getType(), resp.getData().getAutosayhi().getMsg());
                        }
                        if (resp.getData().getWeek_top1() != null) {
                            setItemTips(boyWeekTop1Layout, resp.getData().getWeek_top1().getType(), resp.getData().getWeek_top1().getMsg());
                            setItemTips(girlWeekTop1Layout, resp.getData().getWeek_top1().getType(), resp.getData().getWeek_top1().getMsg());
                        }
                    } else {
                        // Null data clears every item's tip with type 0 and a null message, again
                        // only on visible items. A result other than 1 changes nothing.
                        setItemTips(taskLayout, 0, null);
                        setItemTips(invitationLayout, 0, null);
                        setItemTips(girlIncomeLayout, 0, null);
                        setItemTips(girlWalletLayout, 0, null);
                        setItemTips(boyWalletLayout, 0, null);
                        setItemTips(girlHelloLayout, 0, null);
                        setItemTips(boyWeekTop1Layout, 0, null);
                        setItemTips(girlWeekTop1Layout, 0, null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error)
            {
                // A network failure shows a toast while the tab is shown, and the current tips are
                // left as they are.
                if (isAdded()) {
                    CommonUtils.showToast(activityRef.get().getApplicationContext(), getString(R.string.fail_to_net));
                }
            }

        });
    }

    /**
     * Copies one account response into the header, the counters, the badges and the wallet text.
     * It also saves a changed avatar into the session, so loadAvatar can use it on the next load.
     */
    private void bindUserRoom(ToUserRoomInfoResponse.TouserRoom data)
    {
        if(destroyed)
            return;

        if (data == null)
            return;
        
        // Stores the bound phone value on the session for other screens to read.
        SessionInfo.getInstance().setPhone(data.getBindphone());

        appFace = data.getAppface();
        // The live-manage entry needs both the master flag 1 and the getCoins() == 2 layout, so it
        // overrides the visibility set in initViews.
        if (data.getIsMaster() == 1 && SessionInfo.getInstance().getCoins() == 2) {
            liveManageLayout.setVisibility(View.VISIBLE);
        } else {
            liveManageLayout.setVisibility(View.GONE);
        }

        if(data.getNickname() !=null && !data.getNickname().equals("")){
            nicknameText.setText(data.getNickname());
        }

        // A non-empty honor color tints the nickname; in every other case the nickname is reset to
        // black, so a color from an earlier load does not stay.
        if(data.getHonor()!=null&&!TextUtils.isEmpty(data.getHonor().getColor())){

            nicknameText.setTextColor(Color.parseColor(data.getHonor().getColor()));
        }else{
            nicknameText.setTextColor(Color.BLACK);
        }
        // Prefixing "" turns the numeric counts into strings, so setText is not given an int that
        // it would treat as a resource id.
        friendCountText.setText(""+data.getFriendCount());
        followCountText.setText(""+data.getFollowCount());
        fansCountText.setText(""+data.getFansCount());

        // Sex 1 shows the wealth level on the level badge and sex 2 shows the charm level. Any
        // other value leaves both badges as they were, though the age text is still updated.
        if(data.getSex() == 1){
            sexText.setBackground(getResources().getDrawable(R.drawable.boy));
            levelText.setBackground(getResources().getDrawable(R.drawable.like_user_lv));
            levelText.setText(""+(data.getWealthLevel()));
        }else if(data.getSex() == 2){
            sexText.setBackground(getResources().getDrawable(R.drawable.girl));
            levelText.setBackground(getResources().getDrawable(R.drawable.like_user_charm));
            levelText.setText(""+(data.getCharmLevel()));
        }
        sexText.setText(""+data.getAge());
        if(data.getIsVerfy() == 1){
            authImage.setImageDrawable(getResources().getDrawable(R.drawable.auth));
        }else{
            authImage.setImageDrawable(getResources().getDrawable(R.drawable.auth_none));
        }

        verifyState = data.getIsVerfy();
        // Replacing the -1 tag here is what lets the auth click go on to VideoAuthHelper.
        authImage.setTag(data.getIsVerfy());

        // Wallet text is written in both layouts; the recharge click parses coin and bean back
        // from these TextViews.
        coinText.setText(""+data.getCoin());
        goldText.setText(""+data.getGold());
        beanText.setText(""+data.getBean());
        final String appface = data.getAppface() ;
        if(!TextUtils.isEmpty(appface)){
            CommonUtils.loadImage(activityRef.get(),appface, R.drawable.default_newblogfaceico,photoImage);
            // The session avatar is rewritten and the account saved only when it changed, so
            // repeated identical loads skip the save.
            if (!appface.equals(SessionInfo.getInstance().getToken()))
            {
                SessionInfo.getInstance().setToken(appface);
                LoginManager2.getInstance().saveAccount(SessionInfo.getInstance(), SessionInfo.getInstance().getAvatarUrl());
            }
        }

        // Honor badges are rebuilt from scratch: removeAllViews runs before adding, so reloads
        // don't stack duplicates. An empty or missing list hides the row.
        if(data.getHonor()!=null && data.getHonor().getU()!=null&&data.getHonor().getU().size()>0) {
            honorLayout.setVisibility(View.VISIBLE);
            honorLayout.removeAllViews();

            for(HonorRoom hr : data.getHonor().getU()){
                // Each badge is half its reported width in dp by 15 dp tall, with a 4 dp gap. For
                // example, a width of 60 gives a 30 dp by 15 dp badge.
                LinearLayout.LayoutParams headImageParam = new LinearLayout.LayoutParams(ScreenUtil.dip2px(hr.getWidth()/2),ScreenUtil.dip2px(15));
                headImageParam.rightMargin = ScreenUtil.dip2px(4);
                ImageView headImage = new ImageView(activityRef.get());
                headImage.setLayoutParams(headImageParam);
                headImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide is bound to the application context, so the request does not depend on the
                // activity's lifecycle.
                Glide.with(activityRef.get().getApplicationContext()).load(UrlConfig.getHonorImageUrl("user",hr.getHid())).dontAnimate().into(headImage);
                honorLayout.addView(headImage);
            }
        }else {
            honorLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Requested only for the getCoins() == 2 layout. A non-1 result shows the server's message,
     * and a network failure shows the generic error only while attached.
     */
    private void loadMyCash()
    {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        ApiClient.post(UrlConfig.buildApiUrl("/user/mycash"), new RequestParams(params), new JsonResponseHandler(MyCashResponse.class)
        {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    MyCashResponse resp = (MyCashResponse) response;
                    if (resp.getData() != null) {
                        MyCashResponse.MyCash data = resp.getData();
                        showCash(data);
                    }
                } else {
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (isAdded()) {
                    String msg = getString(R.string.fail_to_net);
                    CommonUtils.showToast(activityRef.get(), msg);
                }
            }
        });
    }

    /**
     * Each amount is shown with a 元 suffix appended to the server value. For example, a today
     * value of 12.5 is shown as "12.5元". Null data leaves the three fields unchanged.
     */
    private void showCash(MyCashResponse.MyCash data){
        if(data==null){
            return;
        }
        todayIncomeText.setText(data.getToday()+"元");
        yesterdayIncomeText.setText(data.getYesterday()+"元");
        monthIncomeText.setText(data.getMonth()+"元");
    }

}
