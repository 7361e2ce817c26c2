/*
 * Shows friend-match results in the same row layout the friend list uses. getView inflates the
 * layout once per new row, keeps its children in a holder tag, and refills them from the entry at
 * the given position. Each row shows an avatar, nickname, sign, age and level badges chosen by
 * sex, and an activity label. Rows have no click handling of their own.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.club.sv.bean.http.recharge.FriendMatchResponse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FriendMatchAdapter extends BaseAdapter {
    /**
     * Held by reference. A null list gives a count of 0, but getItem and getView index it
     * directly.
     */
    private List<FriendMatchResponse.myFriends> friends;
    private Context context;

    class FriendMatchViewHolder{
        ImageView icon;
        TextView nickname;
        TextView age;
        TextView level;
        TextView grade;
        TextView sign;
        TextView time;
    }

    public FriendMatchAdapter(List<FriendMatchResponse.myFriends> friends, Context c){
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
        // The position is used as the id, so ids do not follow entries when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendMatchViewHolder holder = null;

        // There is a single view type, so any non-null view passed in is one this adapter inflated
        // and tagged.
        if(convertView == null) {
            holder = new FriendMatchViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.friend_list_relation_and_normal_item_layout, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.friend_list_item_icon);
            holder.nickname = (TextView)convertView
                    .findViewById(R.id.friend_list_item_nickname);
            holder.age = (TextView)convertView
                    .findViewById(R.id.friend_list_item_ageeee);
            // The level is bound to the layout's grade view.
            holder.level = (TextView)convertView
                    .findViewById(R.id.friend_list_item_grade);
            holder.grade = (TextView)convertView
                    .findViewById(R.id.friend_list_item_qingmidu);
            holder.sign = (TextView)convertView
                    .findViewById(R.id.friend_list_item_sign);
            holder.time = (TextView)convertView
                    .findViewById(R.id.cardtime);
            convertView.setTag(holder);
        }else {
            holder = (FriendMatchViewHolder)convertView.getTag();
        }

        final FriendMatchResponse.myFriends friend = friends.get(position);
        // Glide loads the avatar asynchronously and crops it to a circle.
        Glide.with(context).load(friend.getAppface()).bitmapTransform(new CropCircleTransformation(context)).into(holder.icon);
        holder.nickname.setText(friend.getNickname());
        holder.sign.setText(friend.getSign());
        // Sex 1 gets the boy age background and the level badge. Every other value gets the girl
        // background and the charm badge. Both branches show getLevel, so only the badge look
        // differs.
        if (friend.getSex() == 1) {
            holder.age.setBackground(context.getResources().getDrawable(R.drawable.boy));
            holder.age.setText("" + friend.getAge());
            holder.level.setBackground(context.getResources().getDrawable(R.drawable.like_user_lv));
            holder.level.setText(""+friend.getLevel());
        } else {
            holder.age.setBackground(context.getResources().getDrawable(R.drawable.girl));
            holder.age.setText("" + friend.getAge());
            holder.level.setBackground(context.getResources().getDrawable(R.drawable.like_user_charm));
            holder.level.setText(""+friend.getLevel());
        }
        // The formatted activity label is shown in full, with no trimming or online/hidden
        // substitution.
        String activeTime = CommonUtils.formatActiveTime(friend.getBeforeSecond());
        holder.time.setText(activeTime);
        return convertView;
    }
}
