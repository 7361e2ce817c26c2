/*
 * Shows a bottom card about one room user with the actions a viewer may take: follow or unfollow,
 * open the profile, report, manage, and open a VIP page. setUser must run before show: it stores
 * the target uid and mystery flag and sets a provisional layout, and the reply handling calls
 * equals on targetUid. show requests the full user info, and bindUserTips fills the card and the
 * admin and block flags from the reply. Follow and unfollow post to the server and flip
 * followState and the button on success. The RoomView listener is read in bindUserTips, on manage
 * taps and after an own-room follow, so set it before show.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RoundImageView;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.UserTipsResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.ReportActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.HashMap;

public class UserTipsDialog extends Dialog implements View.OnClickListener {

    private RoomView listener;
    private Window window;
    private ImageView settingIcon;
    private ImageView closeIcon;   

    /**
     * These three flags are set only in bindUserTips, which clears them at the start of each
     * reply.
     */
    private boolean roomAdmin = false; //是否是管理员

    /**
     * targetAdmin and targetBlocked come from the reply's userinfo part, roomAdmin from its top
     * level. Between setUser and the reply for a new user, all three still hold the previous
     * reply's values, because setUser does not clear them.
     */
    private boolean targetAdmin = false;
    private boolean targetBlocked = false;

    /**
     * String uid from setUser; sent to the server as is and parsed with Integer.valueOf when
     * opening the profile, where a non-numeric value throws NumberFormatException.
     */
    private String targetUid;
    /**
     * 1 selects the mystery layout, any other value the normal one; also sent with the tips
     * request.
     */
    private int mysteryType;
    private Context context;

    private TextView reportText;
    private TextView manageText;

    /**
     * 0 means not followed and 1 followed; taps act only on these two values, while setFollowState
     * shows any nonzero value in the followed style.
     */
    private int followState;

    private ImageView photoIcon;
    private TextView followText;
    private TextView spaceText;

    private TextView cancelText;
    private TextView vipText;

    private TextView nicknameText;
    private ImageView authIcon;
    private TextView numidText;
    private TextView sexText;
    private TextView levelText;

    private RoundImageView avatar;
    private TextView mysteryText;

    private LinearLayout bottomLayout;
    private LinearLayout bottomLayout2;
    private LinearLayout numidLayout;
    private LinearLayout menuLayout;

    /**
     * Set in setUser when the target uid equals the room id, and cleared there otherwise.
     */
    private boolean isOwnRoom = false;
    
    /**
     * Rebuilt from the reply's honor list each time bindUserTips runs for a non-mystery user.
     */
    private LinearLayout honorLayout;

    public UserTipsDialog(Context context) {
        super(context, R.style.UserInfoDialogStyleBottom);
        this.context = context;
        initView();
    }

    private void initView() {
        window = this.getWindow();
        window.setContentView(R.layout.dialog_user_tips);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) ScreenUtils.screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        bottomLayout = (LinearLayout) findViewById(R.id.live_user_bottom_layout);
        bottomLayout2 = (LinearLayout) findViewById(R.id.live_user_bottom_layout2);
        numidLayout = (LinearLayout) findViewById(R.id.live_user_numid_layout);
        menuLayout = (LinearLayout) findViewById(R.id.live_user_menu);
        avatar = (RoundImageView) findViewById(R.id.live_user_round);

        settingIcon = (ImageView) this.findViewById(R.id.live_user_set);
        closeIcon = (ImageView) this.findViewById(R.id.live_user_close);
        manageText = (TextView) this.findViewById(R.id.live_user_manage);
        reportText = (TextView) this.findViewById(R.id.live_user_report);
        mysteryText = (TextView) this.findViewById(R.id.live_user_mystery);
        settingIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        manageText.setOnClickListener(this);
        reportText.setOnClickListener(this);

        photoIcon = (ImageView) this.findViewById(R.id.live_user_photo);
        authIcon = (ImageView) this.findViewById(R.id.live_user_auth);
        followText = (TextView) this.findViewById(R.id.live_user_follow);
        spaceText = (TextView) this.findViewById(R.id.live_user_space);
        followText.setOnClickListener(this);
        spaceText.setOnClickListener(this);

        cancelText = (TextView) this.findViewById(R.id.live_user_cancel);
        vipText = (TextView) this.findViewById(R.id.live_user_vip_togo);
        cancelText.setOnClickListener(this);
        vipText.setOnClickListener(this);

        nicknameText = (TextView) this.findViewById(R.id.live_user_nickname);
        numidText = (TextView) this.findViewById(R.id.live_user_numid);
        sexText = (TextView) this.findViewById(R.id.live_user_sex);
        levelText = (TextView) this.findViewById(R.id.live_user_level);
        
        honorLayout = (LinearLayout) this.findViewById(R.id.live_user_honor_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_user_manage:
                this.dismiss();
                // Dismissed before the listener call; the flags passed are those set by the latest
                // bindUserTips.
                listener.updateStatus(roomAdmin, targetAdmin, targetBlocked, targetUid,mysteryType);
                break;
            case R.id.live_user_report:
                this.dismiss();
                // Logged-in users go straight to ReportActivity; others get LoginActivity through
                // startActivityForResult with request code 10003, which needs the context to be a
                // FragmentActivity or the cast throws ClassCastException.
                if (SessionInfo.getInstance().isLoggedIn()) {
                    reportUser();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((FragmentActivity) context).startActivityForResult(intent, 10003);
                }
                break;
            case R.id.live_user_close:
                this.dismiss();
                break;
            case R.id.live_user_follow:
                // The dialog stays open here; the follow button updates in place once the server
                // answers.
                if (followState == 0) {
                    followUser();
                } else if (followState == 1) {
                    cancelFollow();
                }
                break;
            case R.id.live_user_space:
                this.dismiss();
                Intent intent = new Intent(context, UserInfoActivity.class);
                // An empty uid opens the profile with 0.
                intent.putExtra("touid", TextUtils.isEmpty(targetUid) ? 0 : Integer.valueOf(targetUid));
                intent.putExtra("appface", R.id.appface);
                context.startActivity(intent);
                break;
            case R.id.live_user_cancel:
                this.dismiss();
                break;
            case R.id.live_user_vip_togo:
                this.dismiss();
                Intent intent2 = new Intent(context, BannerWebViewActivity.class);
                // Opens the /event/royal page in the in-app web activity with a fixed title.
                intent2.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
                intent2.putExtra("title", "贵族中心");
                context.startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void followUser() {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("follow_uid", targetUid);
        // The room id is sent only when the target uid equals the room id, and only then is the
        // listener asked to refresh its list on success.
        if (isOwnRoom) {
			map.put("roomid", RoomSession.getInstance().getRoomId());
		}
        RequestParams params = new RequestParams(map);
        ApiClient.post(UrlConfig.buildApiUrl("/live/fans/follow"), params, new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtils.showToast(context, context.getString(R.string.follow_success));
                    // Local state changes only on result 1; any other result shows the server's
                    // message and leaves the button as it was.
                    followState = 1;
                    followText.setText("已关注");
                    followText.setTextColor(context.getResources().getColor(R.color.gray_c4));
                    
                    if(isOwnRoom) {
                    	listener.refreshList();
                    }
                	
                } else {
                    CommonUtils.showToast(context, response.getMsg());
                }
            }
        });
    }

    private void cancelFollow() {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        // Unlike follow, no room id is sent and no list refresh follows.
        map.put("follow_uid", "" + targetUid);
        RequestParams params = new RequestParams(map);
        ApiClient.post(UrlConfig.buildApiUrl("/live/fans/cancel_follow"), params, new JsonResponseHandler(ToUserRoomInfoResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CommonUtils.showToast(context, context.getString(R.string.follow_cancel));
                    followState = 0;
                    followText.setText("+关注");
                    followText.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    CommonUtils.showToast(context, response.getMsg());
                }
            }
        });
    }

    public void setListener(RoomView listener) {
        this.listener = listener;
    }

    private void loadAvatar(String url) {
        // An empty URL leaves whatever photoIcon already shows, which on a reused dialog can be
        // the previous user's picture.
        if (!TextUtils.isEmpty(url)) {
            CommonUtils.loadImage(context, url, R.drawable.default_newblogfaceico, photoIcon);
        }
    }


    private void reportUser() {
        Intent intent = new Intent(context, ReportActivity.class);
        // isMaster is added only when the target uid equals the room id; touid is always sent as
        // the string uid.
        if (isOwnRoom) {
            intent.putExtra("isMaster", true);
        }
        intent.putExtra("touid", targetUid);
        context.startActivity(intent);
    }

    /**
     * Prepares the card before show: stores uid and mystery, resets the follow button to
     * not-followed, recomputes isOwnRoom and applies the provisional layout with the given
     * nickname. uid must be non-null, since equals is called on it, and targetUid is assigned
     * first because updateVisibility reads it.
     */
    public void setUser(String uid, String nickname, int mystery) {
        this.targetUid = uid;
        setFollowState(0);
        this.mysteryType = mystery;
        isOwnRoom = false;
        if (uid.equals(RoomSession.getInstance().getRoomId())) {
            isOwnRoom = true;
        }
        // The setting icon is hidden on every setUser call and nothing here shows it again.
        settingIcon.setVisibility(View.GONE);
        updateVisibility(SessionInfo.getInstance().getLevel() + "", mystery);
        nicknameText.setText(nickname);
    }

    private void setFollowState(int state) {
        this.followState = state;
        // 0 shows the follow prompt in black; every other value shows the followed label in gray.
        if (followState == 0) {
            followText.setText("+关注");
            followText.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            followText.setText("已关注");
            followText.setTextColor(context.getResources().getColor(R.color.gray_c4));
        }
    }

    @Override
    public void show() {
        // Each show sends a new request after the dialog appears, so the card first shows the
        // setUser values and is then filled from the reply.
        super.show();
        requestUserTips();
    }

    private void requestUserTips() {
        HashMap<String, String> map = CommonUtils.getLoginParams();
        map.put("roomid", RoomSession.getInstance().getRoomId());
        map.put("tuid", targetUid);
        map.put("mystery", mysteryType + "");
        RequestParams params = new RequestParams(map);
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_tips/v2"), params, new JsonResponseHandler(UserTipsResponse.class) {
            // Failures are ignored, leaving the provisional card from setUser.
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserTipsResponse resposne = (UserTipsResponse) response;
                    // A result other than 1, or a reply without data or userinfo, also leaves the
                    // card unchanged.
                    if (resposne == null || resposne.getData() == null || resposne.getData().getUserinfo() == null) {
                        return;
                    }
                    bindUserTips(resposne.getData());
                }
            }
        });
    }

    /**
     * Switches between the mystery and the normal layout and hides the
     * bottom actions when the shown user is the current user.
     */
    private void updateVisibility(String selfId, int mystery) {
        if (mystery == 1) {
            numidLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            mysteryText.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.VISIBLE);
        } else {
            numidLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            mysteryText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout2.setVisibility(View.GONE);
        }
        // targetUid is compared with selfId, which both callers build from the session's
        // getLevel() value as a string. On a match the bottom actions, manage and report are
        // hidden; the else branch does not restore manage and report, which bindUserTips sets
        // again after the reply.
        if (targetUid.equals(selfId)) {
            bottomLayout.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);
            manageText.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
            avatar.setBottomFlag(true);
        } else {
            avatar.setBottomFlag(false);
        }
    }

    /**
     * The flags are cleared first, then only values of 1 set them.
     */
    private void bindUserTips(UserTipsResponse.UserTipsData data) {
        roomAdmin = false;
        targetAdmin = false;
        targetBlocked = false;
        // Only the value 1 counts as true; 0, 2 or any other value leaves the flag false.
        if (data.getIs_admin() == 1) {
            roomAdmin = true;
        }
        UserTipsResponse.UserTipsInfo user = data.getUserinfo();
        if (user.getIs_admin() == 1) {
            targetAdmin = true;
        }
        if (user.getIs_block() == 1) {
            targetBlocked = true;
        }
        // Uses the reply's mystery value, which may differ from the one given to setUser.
        updateVisibility(SessionInfo.getInstance().getLevel() + "", user.getMystery());

        nicknameText.setText(user.getNickname());
        loadAvatar(user.getAppface());
        // For mystery users the follow button, age, level, auth icon, number id and honor icons
        // are not touched and keep their earlier contents.
        if (user.getMystery() != 1) {
            if(user.getHonor() != null && !TextUtils.isEmpty(user.getHonor().getColor())){
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on anything it cannot parse.
                nicknameText.setTextColor(Color.parseColor(user.getHonor().getColor()));
            }else{
                nicknameText.setTextColor(context.getResources().getColor(R.color.black_light_333333));
            }

            setFollowState(user.getFollow());
            // sexText shows the age; only its background depends on sex.
            sexText.setText(user.getAge() + "");

            if (user.getIsVerfy() == 1) {
                authIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.auth));
            } else {
                authIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.auth_none));
            }
            numidText.setText(user.getNumid() + "");

            // Sex 1 and 2 pick the background drawables and set the level; any other value leaves
            // sexText's background and levelText as they were.
            if (user.getSex() == 1) {
                // 是男生
                sexText.setBackground(context.getResources().getDrawable(R.drawable.boy));
                levelText.setBackground(context.getResources().getDrawable(R.drawable.like_user_lv));
                levelText.setText(user.getLevel() + "");
            } else if (user.getSex() == 2) {
                // 是女生
                sexText.setBackground(context.getResources().getDrawable(R.drawable.girl));
                levelText.setBackground(context.getResources().getDrawable(R.drawable.like_user_charm));
                levelText.setText(user.getLevel() + "");
            }
            if (user.getHonor() != null && user.getHonor().getU() != null && user.getHonor().getU().size() > 0){
    			honorLayout.setVisibility(View.VISIBLE);
    			// Cleared first so repeated replies do not stack duplicate icons.
    			honorLayout.removeAllViews();
    			for (HonorRoom hr : user.getHonor().getU()) {
    				int w = hr.getWidth();
    				// Each icon is half the reply width in dp by integer division, 15 dp high,
    				// with a 4 dp right gap: width 60 gives 30 dp, width 45 gives 22 dp.
    				LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(w/2), ScreenUtil.dip2px(15.0F));
    				lp.rightMargin = ScreenUtil.dip2px(4.0F);
    				ImageView iconView = new ImageView(context);
    				iconView.setLayoutParams(lp);
    				iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    				honorLayout.addView(iconView);
    				// Loaded through the application context, so the request follows the app's
    				// lifecycle rather than the dialog's; placeholder(0) shows nothing while
    				// loading and dontAnimate skips the transition.
    				Glide
					.with(context.getApplicationContext())
					.load(UrlConfig.getHonorImageUrl("user",hr.getHid()))
					.placeholder(0)
					.dontAnimate()
					.into(iconView);
				}
    		}else{
    			honorLayout.setVisibility(View.GONE);
    		}
        }
        // Same comparison as in updateVisibility; on a match report and manage stay hidden.
        if (targetUid.equals(SessionInfo.getInstance().getLevel() + "")) {
            reportText.setVisibility(View.GONE);
            manageText.setVisibility(View.GONE);
        } else {
            reportText.setVisibility(View.VISIBLE);
            // Manage shows when the listener's mode is 2, or when the target uid is not the room
            // id, the top-level admin flag is set and the target is not an admin. Example: mode 1,
            // isOwnRoom false, roomAdmin true, targetAdmin false shows it; the same with
            // targetAdmin true hides it. The listener must be set by now.
            if (listener.getMode() == 2 || (!isOwnRoom && roomAdmin && !targetAdmin)) {
                manageText.setVisibility(View.VISIBLE);
            } else {
                manageText.setVisibility(View.GONE);
            }
        }
    }

}
