/*
 * Lists speed-chat users, one row each from the list given at construction, showing avatar,
 * nickname, formatted distance and an online label. Tapping the chat button starts a private chat
 * with that user. Tapping the avatar goes through SpeedFastClickListener to checkLoginAndOpen,
 * which sends a logged-out user to login and otherwise opens the profile. Count and rows read the
 * list directly, so changes to it show on the next refresh.
 */
package com.zenroro.club.sv.newlike.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.http.SpeedFastChatResponse.SpeedFast;
import com.zenroro.club.sv.common.user.UserManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.RechargeHelper;
import com.strawberry.chat.R;

import java.util.List;

public class SpeedFastAdapter extends BaseAdapter {

    /**
     * Read directly by getCount and getView; the adapter keeps no copy.
     */
    private List<SpeedFast> speedFasts;
    private Context context;

    private RechargeHelper rechargeHelper;

    public SpeedFastAdapter(Context context, List<SpeedFast> speedFasts) {
        this.speedFasts = speedFasts;
        this.context = context;
        rechargeHelper = new RechargeHelper();
    }

    @Override
    public int getCount() {
        return speedFasts.size();
    }

    @Override
    public Object getItem(int position) {
        return speedFasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpeedFastHolder holder;

        if (convertView == null) {
            holder = new SpeedFastHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.speed_chatrecord_listitem_layout, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.spped_item_one_img);
            holder.nickname = (TextView) convertView.findViewById(R.id.item_nickname);
            holder.distance = (TextView) convertView.findViewById(R.id.spped_chat_time);
            holder.chatButton = (RelativeLayout) convertView.findViewById(R.id.start_chat_btn);
            holder.onlineDot = (TextView) convertView.findViewById(R.id.item_circular);
            holder.onlineState = (TextView) convertView.findViewById(R.id.item_posin);
            convertView.setTag(holder);
        } else {
            holder = (SpeedFastHolder) convertView.getTag();
        }

        final SpeedFast speedFast = speedFasts.get(position);
        holder.nickname.setText(speedFast.getNickname());
        loadAvatar(speedFast, holder.avatar);

        holder.distance.setText(CommonUtils.formatDistance(speedFast.getDistance(), speedFast.getLocation()));
        // The online dot is shown on every row.
        holder.onlineDot.setVisibility(View.VISIBLE);

        // A last-active string of 5 or more characters is shown in gray without its last 2
        // characters, so 7 characters become 5; a shorter string shows the green online label.
        String beforSecond = CommonUtils.formatLastActive(speedFast.getBeforesecond());
        if (beforSecond.length() >= 5) {
            holder.onlineState.setTextColor(context.getResources().getColor(R.color.gray_99));
            holder.onlineState.setText(beforSecond.substring(0, beforSecond.length() - 2));
        } else {
            holder.onlineState.setTextColor(context.getResources().getColor(R.color.color_04da64));
            holder.onlineState.setText("在线");
        }

        holder.chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The chat is started with the uid as a string and no extra data.
                if (!TextUtils.isEmpty(String.valueOf(speedFast.getUid()))) {
                    ChatCustomization.startChat(context, String.valueOf(speedFast.getUid()), null, speedFast.getNickname());
                }
            }
        });
        return convertView;
    }

    private void loadAvatar(final SpeedFast speedFast, final ImageView imageview) {
        final String avatar = speedFast.getAppface();
        if (avatar != null && avatar.length() > 0) {
            CommonUtils.loadImage(context, avatar, R.drawable.default_newblogfaceico,
                    imageview);
        } else {
            // Glide.clear drops any pending load for this recycled view, so an earlier row's
            // avatar cannot land after the default is set.
            Glide.clear(imageview);
            imageview.setImageResource(R.drawable.default_newblogfaceico);
        }

        // A new listener on each bind ties the avatar to the current row's user, not to the user
        // the recycled view showed before.
        imageview.setOnClickListener(SpeedFastClickListener.create(this, speedFast));
    }

    /**
     * Called from SpeedFastClickListener; the clicked view is not used.
     */
    protected void checkLoginAndOpen(SpeedFast fast, View v) {
        if (!UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            openUserInfo(fast);
        }
    }

    private void openUserInfo(SpeedFast fast) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        // The profile screen gets the uid as touid and the avatar address as appface.
        intent.putExtra("touid", fast.getUid());
        intent.putExtra("appface", fast.getAppface());
        context.startActivity(intent);
    }


    /**
     * View cache for one row, kept as the row's tag.
     */
    class SpeedFastHolder {
        ImageView avatar;
        TextView nickname;
        TextView distance;
        RelativeLayout chatButton;
        TextView onlineDot;
        TextView onlineState;
    }

}
