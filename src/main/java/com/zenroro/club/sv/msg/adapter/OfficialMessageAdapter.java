/*
 * Renders official announcements as cards, each with an optional image, a title, a calendar date,
 * a relative time, the content and a link footer. The constructor works out one image height
 * shared by all rows. getView inflates or reuses a row, fills it from the message at that
 * position, and uses formatTime and setTextIfNotEmpty for the date line. Image and footer
 * visibility are set on every bind, so a reused row never keeps another message's layout.
 */
package com.zenroro.club.sv.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.strawberry.chat.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfficialMessageAdapter extends BaseAdapter {

    /**
     * Together with DESIGN_HEIGHT, this gives the 642:405 aspect ratio that card images follow.
     */
    private int DESIGN_WIDTH = 642;
    private int DESIGN_HEIGHT = 405;
    private List<MsgSystemOfficiResponse.MsgSystem> messages;
    private Context context;
    /**
     * Worked out once in the constructor from the screen width at that moment.
     */
    private int imageHeight;
    class OfficialMessageViewHolder{
        ImageView icon;
        RelativeLayout bottomLayout;
        TextView title;
        TextView date;
        TextView content;
        TextView timeTips;
        TextView linkName;
    }

    public OfficialMessageAdapter(List<MsgSystemOfficiResponse.MsgSystem> messages, Context c){
        this.messages = messages;
        this.context = c;
        // Takes 15dp off each side of the screen width and scales by 405/642, multiplying before
        // dividing. For example, with a width of 1080px and 15dp equal to 45px, 990*405/642 gives
        // 624 when the operands are integers.
        imageHeight = (int) ((ScreenUtils.screenWidth-ScreenUtil.dip2px(15f)*2)*DESIGN_HEIGHT/DESIGN_WIDTH);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfficialMessageViewHolder holder = null;
        if (convertView == null) {
            holder = new OfficialMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.official_msg_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.official_msg_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.official_msg_item_title);
            holder.date = (TextView) convertView.findViewById(R.id.official_msg_item_time);
            holder.content = (TextView) convertView.findViewById(R.id.official_msg_item_content);
            holder.bottomLayout= (RelativeLayout) convertView.findViewById(R.id.official_msg_item_bottom);
            holder.timeTips = (TextView) convertView.findViewById(R.id.official_msg_item_time_tips);
            holder.linkName = (TextView) convertView.findViewById(R.id.official_msg_item_link_name);
            convertView.setTag(holder);
        }else {
            holder = (OfficialMessageViewHolder)convertView.getTag();
        }

        final MsgSystemOfficiResponse.MsgSystem msg = messages.get(position);
        holder.title.setText(msg.getTitle());
        // Formats the timeline as month and day. The date view is only overwritten when the result
        // is non-empty.
        setTextIfNotEmpty(formatTime(msg.getTimeline(), "MM月dd日"), holder.date);
        holder.timeTips.setText(TimeUtil.getTimeShowString(msg.getTimeline(), false));
        holder.content.setText(msg.getContent());
        if (!TextUtils.isEmpty(msg.getImage())) {
            holder.icon.setVisibility(View.VISIBLE);
            // Loads the image through the shared helper, with 0 as its resource argument.
            CommonUtils.loadImageSimple(context, msg.getImage(), 0, holder.icon);
            // The cast holds only while the image's parent is a LinearLayout. Forcing the height
            // to imageHeight keeps every image at the design ratio.
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            ((LinearLayout.LayoutParams) params).height = imageHeight;
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // The footer appears only when the message has a URL.
        if (!TextUtils.isEmpty(msg.getUrl())) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
        // The footer label uses the message's tips, or "查看详情" when there are none.
        if(!TextUtils.isEmpty(msg.getTips())) {
            holder.linkName.setText(msg.getTips());
        } else {
            holder.linkName.setText("查看详情");
        }
        return convertView;
    }

    /**
     * The timeline is read as milliseconds since the epoch and formatted with the given pattern in
     * the device's default time zone and locale. A new formatter is built on each call.
     */
    public String formatTime(long timeline, String formator) {
        Date date = new Date(timeline);
        SimpleDateFormat formatDate = new SimpleDateFormat(formator);
        return formatDate.format(date);
    }

    /**
     * Null or empty text leaves whatever the view already shows. The parameter named context is
     * the text, not an Android Context.
     */
    private void setTextIfNotEmpty(String context, TextView tv){
        if(!TextUtils.isEmpty(context)){
            tv.setText(context);
        }
    }
}
