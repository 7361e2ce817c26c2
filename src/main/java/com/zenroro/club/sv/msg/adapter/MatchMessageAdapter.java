/*
 * Lists match messages in the fan-list row layout. getView inflates a row once, wraps it in a
 * holder that finds the child views, and refills it for each position with avatar, nickname, age
 * and level badges, a relative time and the message text.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.MatchMessageBean;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.strawberry.chat.R;

import java.util.List;

/**
 * Adapter for match messages. It uses the same fan-list row layout as the system message list,
 * without a click action.
 */
public class MatchMessageAdapter extends BaseAdapter  {
    /**
     * Held by reference. A null list gives a count of 0, but getItem and getView index it
     * directly.
     */
    private List<MatchMessageBean> messages;
    private Context context;

    class MatchMessageViewHolder{
        ImageView icon;
        TextView nickname;
        TextView age;
        TextView level;
        TextView time;
        TextView content;
        /**
         * Taken from the freshly inflated layout before any badge is applied, so a reused row can
         * be put back to the layout's own backgrounds.
         */
        Drawable ageBackground;
        Drawable levelBackground;

        public MatchMessageViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.im_fans_list_item_portrait);
            nickname = (TextView) view.findViewById(R.id.im_fans_list_item_nickname);
            age = (TextView) view.findViewById(R.id.im_fans_list_item_age);
            level = (TextView) view.findViewById(R.id.im_fans_list_item_level);
            time = (TextView) view.findViewById(R.id.im_fans_list_item_follow_time);
            content = (TextView) view.findViewById(R.id.im_fans_list_item_sign);
            ageBackground = age.getBackground();
            levelBackground = level.getBackground();
        }
    }

    public MatchMessageAdapter(Context context, List<MatchMessageBean> messages){
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages!=null?messages.size():0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchMessageViewHolder holder = null;
        // There is one view type, so a non-null view always carries this adapter's holder tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_fans_list_item_layout, null);
            holder = new MatchMessageViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (MatchMessageViewHolder)convertView.getTag();
        }
        MatchMessageBean message = messages.get(position);
        // Loads the avatar through the shared helper, passing the default face drawable.
        CommonUtils.loadImage(context, message.getAppface(), R.drawable.default_newblogfaceico, holder.icon);
        holder.nickname.setText(message.getNickname());
        // Concatenating with an empty string passes text to setText. An int argument on its own
        // would pick the string-resource overload.
        holder.age.setText(""+message.getAge());
        // Sex 1 and 2 use their own badges; other values keep the layout's default badges.
        if(message.getSex()==1) {
            holder.age.setBackgroundResource(R.drawable.boy);
            holder.level.setBackgroundResource(R.drawable.like_user_lv);
        }
        else if(message.getSex()==2) {
            holder.age.setBackgroundResource(R.drawable.girl);
            holder.level.setBackgroundResource(R.drawable.like_user_charm);
        }
        else {
            holder.age.setBackgroundDrawable(holder.ageBackground);
            holder.level.setBackgroundDrawable(holder.levelBackground);
        }
        holder.level.setText(""+message.getLevel());
        holder.time.setText(TimeUtil.getTimeShowString(message.getTimeline(), false));
        holder.content.setText(message.getContent());
        return convertView;
    }
}
