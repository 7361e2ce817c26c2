/*
 * Binds a list of Friends to a ListView where each entry is either a section title or a friend
 * row, depending on the entry's own view type. getItemViewType maps that type onto the two layouts
 * counted by getViewTypeCount. getView inflates or reuses a row, fills it from the entry at that
 * position and returns it. Friend rows show an avatar, a colored nickname, age and level badges,
 * an activity label and honor images, and their menu area opens a chat with that friend.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.msg.chat.ChatCustomization;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FriendListAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference. A null list gives a count of 0, but getItem and
     * getView index it directly.
     */
    private List<Friends> friends;
    private Context context;

    /**
     * Holds the friend-row child views in the row's tag, so a recycled row is refilled without
     * repeating the findViewById lookups.
     */
    class FriendViewHolder{
        ImageView icon;
        TextView nickname;
        TextView age;
        TextView grade;
        TextView sweetLevel;
        TextView sign;
        TextView time;
        RelativeLayout menu;
        LinearLayout honorLayout;
    }

    class TitleViewHolder {
        TextView title;
    }

    public FriendListAdapter(List<Friends> friends, Context c){
        this.friends = friends;
        this.context = c;
    }
    @Override
    public int getCount() {
        return friends!=null?friends.size():0;
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list is
        // reordered.
        return position;
    }

    // 返回所有的layout的数量
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Only view type 0 selects the title layout. Type 1 and every other value fall to the
        // friend layout, so the result always stays within the two types declared above.
        if (friends.get(position).getViewType() == 0) {
            return 0;
        } else if (friends.get(position).getViewType() == 1) {
            return 1;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriendViewHolder friendHolder = null;
        TitleViewHolder holder = null;

        int type = getItemViewType(position);

        // A view is inflated when there is none or when the recycled one is not tagged with a
        // FriendViewHolder. Title rows carry a TitleViewHolder tag, so they are built afresh on
        // each call, and only friend rows are reused.
        if (convertView == null || !(convertView.getTag() instanceof FriendViewHolder)) {
            switch (type) {
                case 0:
                    holder = new TitleViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.friend_list_group_title_view_item_layout, null);
                    holder.title = (TextView) convertView
                            .findViewById(R.id.friend_list_item_title);
                    convertView.setTag(holder);
                    break;
                case 1:
                    friendHolder = new FriendViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.friend_list_relation_and_normal_item_layout, null);
                    friendHolder.icon = (ImageView) convertView
                            .findViewById(R.id.friend_list_item_icon);
                    friendHolder.nickname = (TextView)convertView
                            .findViewById(R.id.friend_list_item_nickname);
                    friendHolder.age = (TextView)convertView
                            .findViewById(R.id.friend_list_item_ageeee);
                    friendHolder.grade = (TextView)convertView
                            .findViewById(R.id.friend_list_item_grade);
                    friendHolder.sweetLevel = (TextView)convertView
                            .findViewById(R.id.friend_list_item_qingmidu);
                    friendHolder.sign = (TextView)convertView
                            .findViewById(R.id.friend_list_item_sign);
                    friendHolder.time = (TextView)convertView
                            .findViewById(R.id.cardtime);
                    friendHolder.menu = (RelativeLayout)convertView.findViewById(R.id.friend_menu);
                    friendHolder.honorLayout = (LinearLayout) convertView.findViewById(R.id.riend_list_honor);
                    convertView.setTag(friendHolder);
                    break;
            }
        }else {
            // Reached only for a recycled view already tagged with a FriendViewHolder.
            switch (type) {
                case 0:
                    holder = (TitleViewHolder) convertView.getTag();
                    break;
                case 1:
                    friendHolder = (FriendViewHolder) convertView.getTag();
                    break;
            }
        }

        final Friends friend = friends.get(position);
        // 设置item显示内容
        switch (type) {
            case 0:
                // A title row shows the entry's nickname as its heading text.
                holder.title.setText(friend.getNickname());
                break;
            case 1:
                Glide.with(context).load(friend.getAppface()).bitmapTransform(new CropCircleTransformation(context)).into(friendHolder.icon);
                friendHolder.nickname.setText(friend.getNickname());
                // The honor color must be a string Color.parseColor accepts, or it throws
                // IllegalArgumentException. Rows without a color are reset to black so a reused
                // row does not keep the previous friend's color.
                if (friend.getHonor() != null && !TextUtils.isEmpty(friend.getHonor().getColor())) {
                    friendHolder.nickname.setTextColor(Color.parseColor(friend.getHonor().getColor()));
                } else {
                    friendHolder.nickname.setTextColor(Color.BLACK);
                }
                friendHolder.age.setText("" + friend.getAge());
                friendHolder.sweetLevel.setText("" + friend.getSweetLevel());
                friendHolder.sweetLevel.setVisibility(View.VISIBLE);
                // Sex 1 shows the wealth level with the level badge and the boy age background.
                // Any other value shows the charm level with the charm badge and the girl
                // background.
                if (friend.getSex() == 1) {
                    friendHolder.grade.setText("" + friend.getWealthLevel());
                    friendHolder.grade.setBackgroundResource(R.drawable.like_user_lv);
                    friendHolder.age.setBackgroundResource(R.drawable.boy);
                } else {
                    friendHolder.grade.setText("" + friend.getCharmLevel());
                    friendHolder.grade.setBackgroundResource(R.drawable.like_user_charm);
                    friendHolder.age.setBackgroundResource(R.drawable.girl);
                }
                String activeTime = CommonUtils.formatActiveTime(friend.getBeforeSecond());
                // When invisible is 0, a label of five or more characters loses its last two
                // characters and turns gray; for example, a seven-character label keeps its first
                // five. Shorter labels are replaced by a green "在线". Any non-zero invisible value
                // shows a red "未知状态" whatever the label is.
                if (friend.getInvisible() == 0) {
                    if (activeTime.length() >= 5) {
                        friendHolder.time.setText(activeTime.substring(0, activeTime.length() - 2));
                        friendHolder.time.setTextColor(context.getResources().getColor(R.color.gray_99));
                    } else {
                        friendHolder.time.setTextColor(context.getResources().getColor(R.color.color_04da64));
                        friendHolder.time.setText("在线");
                    }
                } else {
                    friendHolder.time.setTextColor(context.getResources().getColor(R.color.red));
                    friendHolder.time.setText("未知状态");
                }

                // Honor images appear only for a non-empty list. removeAllViews runs first because
                // a reused row may still hold the previous friend's badges.
                if (friend.getHonor() != null&& friend.getHonor().getU()!=null && friend.getHonor().getU().size()>0) {
                    friendHolder.honorLayout.setVisibility(View.VISIBLE);
                    friendHolder.honorLayout.removeAllViews();
                    List<HonorRoom> honorRooms = friend.getHonor().getU();
                    for(HonorRoom bean : honorRooms) {
                        // Each badge is 15dp tall and half the honor's width value wide, in dp;
                        // for example, width 60 gives 30dp. A 4dp gap sits to its right.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(bean.getWidth()/2), ScreenUtil.dip2px(15f));
                        layoutParams.rightMargin = ScreenUtil.dip2px(4f);
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // These loads use the application context, with the image URL built from
                        // "user" and the honor id.
                        Glide.with(context.getApplicationContext()).load(UrlConfig.getHonorImageUrl("user", bean.getHid())).dontAnimate().into(imageView);
                        friendHolder.honorLayout.addView(imageView);
                    }
                } else {
                    friendHolder.honorLayout.setVisibility(View.GONE);
                }

                // The listener is replaced on every bind, so the captured friend is the one now at
                // this position. An empty uid makes the click do nothing.
                friendHolder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(friend.getUid()))
                            ChatCustomization.startChat(context, friend.getUid(), null, friend.getNickname());
                    }
                });
                break;
        }
        return convertView;
    }
}
