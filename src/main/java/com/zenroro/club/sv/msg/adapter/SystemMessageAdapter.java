/*
 * Lists system messages in the fan-list row layout, each with the sender's avatar, nickname, age
 * and level badges, a relative time and the message text. getView inflates a row once, keeps its
 * children in a holder tag, refills them for each position, and makes the whole row open the
 * sender's profile screen.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.strawberry.chat.R;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    /**
     * Held by reference. A null list gives a count of 0, but getItem and getView index it
     * directly.
     */
    private List<MsgSystemOfficiResponse.MsgSystem> messages;
    private Context context;

    class SystemMessageViewHolder{
        ImageView icon;
        TextView nickname;
        TextView age;
        TextView level;
        TextView time;
        TextView content;
        /**
         * Captured right after inflation, before any badge is set, so the fallback branch can
         * restore the layout's own backgrounds.
         */
        Drawable ageBackground;
        Drawable levelBackground;

        public SystemMessageViewHolder(View view) {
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

    public SystemMessageAdapter(Context context, List<MsgSystemOfficiResponse.MsgSystem> messages){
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
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMessageViewHolder holder = null;
        // There is a single view type, so any recycled view carries this adapter's holder.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_fans_list_item_layout, null);
            holder = new SystemMessageViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (SystemMessageViewHolder)convertView.getTag();
        }
        final MsgSystemOfficiResponse.MsgSystem message = messages.get(position);
        // Loads the sender's avatar through the shared helper, passing the default face drawable.
        CommonUtils.loadImage(context, message.getAppface(), R.drawable.default_newblogfaceico, holder.icon);
        holder.nickname.setText(message.getNickname());
        // The empty-string concatenation passes text to setText rather than an int, which would be
        // taken as a resource id.
        holder.age.setText(""+message.getAge());
        // Sex 1 and 2 pick the age and level badges; any other value restores the layout's own backgrounds.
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
        // The listener is set anew on each bind, so a reused row opens the profile of the message
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                // The uid must be a decimal integer string. Integer.valueOf throws
                // NumberFormatException otherwise, including for null, and that would happen
                // inside the click.
                intent.putExtra("touid", Integer.valueOf(message.getUid()));
                // The avatar URL is passed along with the id to the profile screen.
                intent.putExtra("appface", message.getAppface());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
