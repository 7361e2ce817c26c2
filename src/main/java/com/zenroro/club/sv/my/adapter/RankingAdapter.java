/*
 * Renders a ranking list of CouponBean.CouponClass entries, numbering rows from 1 and styling the
 * top rows. Each row shows avatar, honor badges, the name in an optional honor color, a level chip
 * and a value labelled as charm or contribution depending on rankType and the session's coins
 * setting. Tapping the row menu opens a profile or MysteryDialog, the follow button starts a chat,
 * and the live animation posts a room-info request whose success enters that room through
 * RoomEnterUtils. Rows are recycled through a tag-stored holder, so every bind resets visibility,
 * colors and listeners.
 */
package com.zenroro.club.sv.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.CouponBean;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.dialog.MysteryDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.RoomEnterUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class RankingAdapter extends BaseAdapter {
    /**
     * Held by reference; rows index it directly, so changes to it must be followed by
     * notifyDataSetChanged.
     */
    private List<CouponBean.CouponClass> coupons;
    private Context context;
    /**
     * Value 1 shows the coupon strip on every row; any other value hides it.
     */
    private int mode;
    /**
     * Values up to 3 form one group and values above 3 the other; which group gets the charm label
     * also depends on the session's coins setting.
     */
    private int rankType;

    class RankingViewHolder {
        RelativeLayout avatarMenu;
        ImageView avatarView;
        SimpleDraweeView animView;
        LinearLayout couponLayout;
        TextView followView;
        LinearLayout honorLayout;
        TextView levelView;
        TextView loveView;
        RelativeLayout menuLayout;
        TextView nameView;
        TextView rankView;

        RankingViewHolder() {
        }
    }

    public RankingAdapter(List<CouponBean.CouponClass> list, Context context, int mode, int rankType) {
        this.coupons = list;
        this.context = context;
        this.mode = mode;
        this.rankType = rankType;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.coupons.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.coupons.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RankingViewHolder();
            // Inflated without a parent; caching the children in a tag holder means lookups run
            // once per inflated row.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.newranking_list_layout, null);
            viewHolder.rankView = (TextView) convertView.findViewById(R.id.leftimgRanking);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.userimg);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.levelView = (TextView) convertView.findViewById(R.id.user_levle);
            viewHolder.loveView = (TextView) convertView.findViewById(R.id.lovebeannumber);
            viewHolder.followView = (TextView) convertView.findViewById(R.id.is_follow_btn);
            viewHolder.avatarMenu = (RelativeLayout) convertView.findViewById(R.id.userimgmenu);
            viewHolder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.menu);
            viewHolder.couponLayout = (LinearLayout) convertView.findViewById(R.id.fourcouponlinbottom);
            viewHolder.animView = (SimpleDraweeView) convertView.findViewById(R.id.animation_iv);
            viewHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.user_honor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankingViewHolder) convertView.getTag();
        }
        final CouponBean.CouponClass coupon = this.coupons.get(position);
        // One-based rank shown on the row, e.g. position 0 shows 1.
        int rank = position + 1;
        viewHolder.rankView.setText("" + rank);
        if (this.mode == 1) {
            viewHolder.couponLayout.setVisibility(0);
        } else {
            viewHolder.couponLayout.setVisibility(8);
        }
        // Only the first row gets the ranking_nobone background; every other row clears it so a
        // recycled first row loses it.
        if (position == 0) {
            viewHolder.avatarMenu.setBackground(this.context.getResources().getDrawable(R.drawable.ranking_nobone));
        } else {
            viewHolder.avatarMenu.setBackground(null);
        }
        // Ranks 1 to 4 use black text and rank 5 onward gray_99, e.g. position 4 (rank 5) is gray.
        if (rank > 4) {
            viewHolder.rankView.setTextColor(this.context.getResources().getColor(R.color.gray_99));
        } else {
            viewHolder.rankView.setTextColor(this.context.getResources().getColor(R.color.black));
        }
        // The level chip is hidden for mystery users, but its background and text are still set
        // below.
        if (coupon.getIsmystery() == 1) {
            viewHolder.levelView.setVisibility(8);
        } else {
            viewHolder.levelView.setVisibility(0);
        }
        // When getCoins() is not 2, rankType up to 3 gets the charm icon with the 魅力 label and
        // higher values the level icon with the 贡献 label; when it is 2, the pairing is swapped.
        // getValue() is placed inside the colored HTML span in every branch.
        if (SessionInfo.getInstance().getCoins() != 2) {
            if (this.rankType <= 3) {
                viewHolder.levelView.setBackgroundResource(R.drawable.like_user_charm);
                viewHolder.loveView.setText(Html.fromHtml("魅力 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
            } else {
                viewHolder.levelView.setBackgroundResource(R.drawable.like_user_lv);
                viewHolder.loveView.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
            }
        } else if (this.rankType <= 3) {
            viewHolder.levelView.setBackgroundResource(R.drawable.like_user_lv);
            viewHolder.loveView.setText(Html.fromHtml("贡献 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
        } else {
            viewHolder.levelView.setBackgroundResource(R.drawable.like_user_charm);
            viewHolder.loveView.setText(Html.fromHtml("魅力 <font color='#ff5a21'>" + coupon.getValue() + "</font>"));
        }
        // With no appface URL, loadAvatar leaves the image view unchanged.
        loadAvatar(coupon, viewHolder.avatarView);
        // The honor strip is hidden when honor, its user list or that list's contents are missing;
        // otherwise it is cleared and rebuilt on each bind.
        if (coupon.getHonor() == null || coupon.getHonor().getU() == null || coupon.getHonor().getU().size() <= 0) {
            viewHolder.honorLayout.setVisibility(8);
        } else {
            viewHolder.honorLayout.setVisibility(0);
            viewHolder.honorLayout.removeAllViews();
            for (HonorRoom honorRoom : coupon.getHonor().getU()) {
                // Each badge is half its reported width in dp, 15 dp high, with a 4 dp right
                // margin, e.g. a width of 60 gives a 30 dp by 15 dp image.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honorRoom.getWidth() / 2), ScreenUtil.dip2px(15.0f));
                lp.rightMargin = ScreenUtil.dip2px(4.0f);
                ImageView honorImage = new ImageView(this.context);
                honorImage.setLayoutParams(lp);
                honorImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide gets the application context, so the load follows the application's
                // lifecycle rather than this adapter's context; the URL comes from UrlConfig for
                // the user badge type and this hid.
                Glide.with(this.context.getApplicationContext()).load(UrlConfig.getHonorImageUrl("user", honorRoom.getHid())).dontAnimate().into(honorImage);
                viewHolder.honorLayout.addView(honorImage);
            }
        }
        viewHolder.nameView.setText(coupon.getNickname());
        // Without an honor color the name is reset to a constant color; a color string goes
        // through Color.parseColor, which throws IllegalArgumentException on a value it cannot
        // parse.
        if (coupon.getHonor() == null || TextUtils.isEmpty(coupon.getHonor().getColor())) {
            viewHolder.nameView.setTextColor(-16777216);
        } else {
            viewHolder.nameView.setTextColor(Color.parseColor(coupon.getHonor().getColor()));
        }
        viewHolder.levelView.setText("" + coupon.getLevel());
        // getIsLive() == 0 shows the chat button; any other value swaps it for the animated live
        // indicator.
        if (coupon.getIsLive() == 0) {
            viewHolder.followView.setVisibility(0);
            viewHolder.animView.setVisibility(8);
        } else {
            viewHolder.followView.setVisibility(8);
            viewHolder.animView.setVisibility(0);
            // Builds an auto-playing Fresco controller for a local resource URI in this app's
            // package; passing the view's old controller lets Fresco reuse it on a recycled row.
            com.facebook.drawee.controller.AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)).setUri(Uri.parse("res://" + this.context.getPackageName() + "/2130839088")).setOldController(viewHolder.animView.getController())).build();
            viewHolder.animView.setController(controller);
        }
        // Listeners are set again on each bind and capture the final coupon, so a recycled row
        // acts on the user it currently shows.
        viewHolder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (coupon != null) {
                    if (coupon.getIsmystery() == 1) {
                        new MysteryDialog(RankingAdapter.this.context).show();
                        return;
                    }
                    // Non-mystery users open UserInfoActivity with touid, numid and appface
                    // extras.
                    Intent intent = new Intent(RankingAdapter.this.context, UserInfoActivity.class);
                    intent.putExtra("touid", coupon.getUid());
                    intent.putExtra("numid", coupon.getNumid());
                    intent.putExtra("appface", coupon.getAppface());
                    RankingAdapter.this.context.startActivity(intent);
                }
            }
        });
        viewHolder.followView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (coupon != null) {
                    if (coupon.getIsmystery() == 1) {
                        // Mystery users cannot be chatted with, so a toast is shown instead of
                        // opening the chat.
                        CommonUtils.showToast(RankingAdapter.this.context, "不支持和神秘人聊天哦");
                    } else {
                        ChatCustomization.startChat(RankingAdapter.this.context, "" + coupon.getUid(), null, coupon.getNickname());
                    }
                }
            }
        });
        viewHolder.animView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The user's uid is passed as the roomid for the room lookup.
                RankingAdapter.this.enterChatRoom(String.valueOf(coupon.getUid()));
            }
        });
        return convertView;
    }

    private void loadAvatar(CouponBean.CouponClass coupon, ImageView view) {
        String url = coupon.getAppface();
        if (url != null && url.length() > 0) {
            CommonUtils.loadImage(this.context, url, R.drawable.default_newblogfaceico, view);
        }
    }

    /**
     * Posts the login parameters plus roomid to the user_chatroom_info endpoint. Only a result of
     * 1 with non-null data builds a HallMasterData and enters the room; any other result, or a
     * failure, does nothing.
     */
    private void enterChatRoom(String uid) {
        HashMap<String, String> params = CommonUtils.getLoginParams();
        params.put("roomid", uid);
        ApiClient.post(UrlConfig.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse responseMsg = (ChatRoomUserInfoResponse) response;
                    if (responseMsg.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo roomInfo = responseMsg.getData();
                        HallMasterData hallMasterData = new HallMasterData();
                        hallMasterData.setRoomid(roomInfo.getRoomid());
                        hallMasterData.setNumid(roomInfo.getNumid());
                        hallMasterData.setAppface(roomInfo.getMasterIcon());
                        hallMasterData.setNickname(roomInfo.getMasterName());
                        hallMasterData.setRoomname(roomInfo.getRoomname());
                        hallMasterData.setChatRoomid(roomInfo.getChatRoomid());
                        // The response's push stream value is stored as the pull stream used for
                        // entering the room.
                        hallMasterData.setPull_stream(roomInfo.getPushStream());
                        hallMasterData.setRoombg(roomInfo.getRoombg());
                        // The adapter's context is handed over inside a WeakReference.
                        RoomEnterUtils.enterRoom(new WeakReference<>(RankingAdapter.this.context), hallMasterData, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }
}
