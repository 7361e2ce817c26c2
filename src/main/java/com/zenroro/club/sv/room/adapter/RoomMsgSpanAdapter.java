/*
 * Binds chat-room messages to the rows of a BaseAdapter list as coloured text segments. The click
 * listener from the constructor is attached, together with a row view, to the nickname segment of
 * most message types. getView inflates a row once and keeps its views in a SpanViewHolder stored
 * as the row's tag; bindItem then picks a branch by message type. Header types call
 * bindLevelsAndHonors, which shows level badges and honor icons and returns their total width in
 * dp. That width, in pixels, becomes a first-line HangingIndentSpan and is passed to showMessage.
 * showMessage routes the text to the share view, the content view beside an image, or a plain text
 * view sized to fit within 253dp, and tags that view with uid and mystery values.
 */
package com.zenroro.club.sv.room.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.simplifyspan.a.c_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.base.ui.view.CustomTextViewLayout;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.chat.MessageType;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.List;

public class RoomMsgSpanAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<RoomMsgBean> messages;
    /**
     * The adapter never calls this listener itself; it is only passed, with the view that receives
     * the text, into the nickname or share segments that carry a click part.
     */
    private c_2 clickListener;

    /**
     * Width in dp of one level badge; bindLevelsAndHonors adds it once or twice to the text
     * offset.
     */
    private int levelIconWidth = 37;

    public RoomMsgSpanAdapter(Context context, List<RoomMsgBean> messages, c_2 clickListener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when messages are inserted above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpanViewHolder holder;
        if (convertView == null) {
            holder = new SpanViewHolder();
            // The holder is stored as the row's tag, so a recycled convertView skips all the
            // findViewById lookups below.
            convertView = inflater.inflate(R.layout.room_msg_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.room_msg_item_text);

            holder.costLevel = (TextView) convertView.findViewById(R.id.room_msg_item_cost_level);
            holder.rcostLevel = (TextView) convertView.findViewById(R.id.room_msg_item_rcost_level);

            holder.textLayout = (CustomTextViewLayout) convertView.findViewById(R.id.room_msg_item_text_layout);
            holder.contentView = (TextView) convertView.findViewById(R.id.room_msg_item_content);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.room_msg_item_img);
            holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.room_msg_item_icon_layout);
            holder.honorLayout = (LinearLayout) convertView.findViewById(R.id.room_msg_item_honor_layout);

            holder.shareLayout = (CustomTextViewLayout) convertView.findViewById(R.id.room_msg_item_share_layout);
            holder.shareContent = (TextView) convertView.findViewById(R.id.room_msg_item_share_content);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.room_msg_item_share_img);
            convertView.setTag(holder);
        } else {
            holder = (SpanViewHolder) convertView.getTag();
        }

        bindItem(holder,position);

        return convertView;
    }

    /**
     * Each branch builds the nickname and message segments with their ARGB colours, decides
     * whether a header is shown, and hands the result to showMessage with a pixel offset. The try
     * covers bad data for every branch.
     */
    public void bindItem(SpanViewHolder holder, int position){
        try {
            RoomMsgBean bean = messages.get(position);
            // This reset comes first because only the content-view route in showMessage sets a
            // margin again; otherwise a reused row would keep the previous offset.
            holder.textLayout.setLeftMargin(0);

            int nicknameColor;
            // A missing colour falls back to light grey. Color.parseColor throws
            // IllegalArgumentException on an unknown string, which the catch below handles by
            // hiding the row's content.
            if(TextUtils.isEmpty(bean.getNicknameColor())){
                nicknameColor = 0xFFDEDEDE;
            }
            else{
                nicknameColor = Color.parseColor(bean.getNicknameColor());
            }

            if (bean.getType() == MessageType.System) {
                bindLevelsAndHonors(false, holder, bean);
                holder.imageView.setVisibility(View.GONE);
                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + ": ", 0xFFFFEB45))
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getMsg(), 0xFF78EEFF));
                // System and Master rows use the plain text view, no indent and no click part on
                // the nickname.
                showMessage(false, false, builder.a(), 0, bean, holder);
            }
            else if (bean.getType() == MessageType.SystemNoble) {
                bindLevelsAndHonors(false, holder, bean);
                holder.imageView.setVisibility(View.GONE);
                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f("系统消息: ", 0xFFFFEB45))
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getRoom().getTitle(), 0xFFFFFFFF))
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname(), nicknameColor).a(new cn.iwgang.simplifyspan.b.b_2(holder.textView, clickListener)))
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getMsg(), 0xFFFFFFFF));
                showMessage(false, false, builder.a(), 0, bean, holder);
            }
            else if (bean.getType() == MessageType.Normal || bean.getType() == MessageType.Danmu) {
                // Normal and Danmu messages share this branch.
                int messageLeftMargin = bindLevelsAndHonors(true, holder, bean);
                holder.imageView.setVisibility(View.GONE);

                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + ": ", nicknameColor).a(new cn.iwgang.simplifyspan.b.b_2(holder.textView, clickListener)))
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getMsg(), 0xFFFFFFFF));

                SpannableStringBuilder spannableStringBuilder = builder.a();
                // For example, getSex() == 2 with no honors and mystery not 1 gives 74 dp. dip2px
                // converts it to pixels for both the first-line indent and showMessage's width
                // test.
                spannableStringBuilder.setSpan(new HangingIndentSpan(1, ScreenUtil.dip2px(messageLeftMargin)), 0, spannableStringBuilder.length(), 0);
                showMessage(false, false, spannableStringBuilder, ScreenUtil.dip2px(messageLeftMargin), bean, holder);
            }
            else if (bean.getType() == MessageType.Gift) {
                int messageLeftMargin = bindLevelsAndHonors(true, holder, bean);
                holder.imageView.setVisibility(View.VISIBLE);
                // Passing the old controller lets Fresco reuse it when the row is recycled, and
                // animated gift images start playing on their own.
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(UrlConfig.getGiftImageUrl(bean.getGiftId()))
                        .setOldController(holder.imageView.getController())
                        .build();
                holder.imageView.setController(controller);

                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + ": ", nicknameColor).a(new cn.iwgang.simplifyspan.b.b_2(holder.contentView, clickListener)))
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getMsg(), 0xFFFDFF62));

                SpannableStringBuilder spannableStringBuilder = builder.a();
                spannableStringBuilder.setSpan(new HangingIndentSpan(1, ScreenUtil.dip2px(messageLeftMargin)), 0, spannableStringBuilder.length(), 0);
                // isContent is true, so this text goes beside the gift image in textLayout, not
                // into the plain text view.
                showMessage(false, true, spannableStringBuilder, ScreenUtil.dip2px(messageLeftMargin), bean, holder);
            }
            else if (bean.getType() == MessageType.Thumbsup) {
                int messageLeftMargin = bindLevelsAndHonors(true, holder, bean);
                holder.imageView.setVisibility(View.VISIBLE);
                // drawable resource addressed by its numeric id
                String uriStr = "res://" + context.getPackageName() + "/2130838627";
                Uri uri = Uri.parse(uriStr);
                holder.imageView.setImageURI(uri);

                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + ": ", nicknameColor).a(new cn.iwgang.simplifyspan.b.b_2(holder.contentView, clickListener)))
                        .a(new cn.iwgang.simplifyspan.b.f("我点亮了", 0xFF78EEFF));

                SpannableStringBuilder spannableStringBuilder = builder.a();
                spannableStringBuilder.setSpan(new HangingIndentSpan(1, ScreenUtil.dip2px(messageLeftMargin)), 0, spannableStringBuilder.length(), 0);
                showMessage(false, true, spannableStringBuilder, ScreenUtil.dip2px(messageLeftMargin), bean, holder);
            }
            else if (bean.getType() == MessageType.Win) {
                int messageLeftMargin = bindLevelsAndHonors(true, holder, bean);
                holder.imageView.setVisibility(View.GONE);

                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + ": ", nicknameColor).a(new cn.iwgang.simplifyspan.b.b_2(holder.textView, clickListener)))
                        .a(new cn.iwgang.simplifyspan.b.f("中奖啦！" + bean.getWinCoin() + "能量已入账！", 0xFF78EEFF));

                SpannableStringBuilder spannableStringBuilder = builder.a();
                spannableStringBuilder.setSpan(new HangingIndentSpan(1, ScreenUtil.dip2px(messageLeftMargin)), 0, spannableStringBuilder.length(), 0);
                showMessage(false, false, spannableStringBuilder, ScreenUtil.dip2px(messageLeftMargin), bean, holder);
            }
            else if (bean.getType() == MessageType.Follow) {
                int messageLeftMargin = bindLevelsAndHonors(true, holder, bean);
                holder.imageView.setVisibility(View.GONE);

                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + ": ", nicknameColor).a(new cn.iwgang.simplifyspan.b.b_2(holder.textView, clickListener)))
                        .a(new cn.iwgang.simplifyspan.b.f("关注了主播", 0xFF78EEFF));

                SpannableStringBuilder spannableStringBuilder = builder.a();
                spannableStringBuilder.setSpan(new HangingIndentSpan(1, ScreenUtil.dip2px(messageLeftMargin)), 0, spannableStringBuilder.length(), 0);
                showMessage(false, false, spannableStringBuilder, ScreenUtil.dip2px(messageLeftMargin), bean, holder);
            }
            else if (bean.getType() == MessageType.Master) {
                bindLevelsAndHonors(false, holder, bean);
                holder.imageView.setVisibility(View.GONE);
                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + ": ", 0xFFFFEB45))
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getMsg(), 0xFF78EEFF));
                showMessage(false, false, builder.a(), 0, bean, holder);
            }
            else if (bean.getType() == MessageType.InRoom) {
                bindLevelsAndHonors(false, holder, bean);
                holder.imageView.setVisibility(View.GONE);
                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                builder
                        .a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + "  ", 0xFFFFEB45).a(new cn.iwgang.simplifyspan.b.b_2(holder.textView, clickListener)))
                        .a(new cn.iwgang.simplifyspan.b.f("进入房间", 0xFF3FFCB3));
                showMessage(false, false, builder.a(), 0, bean, holder);
            }
            else if (bean.getType() == MessageType.Share) {
                bindLevelsAndHonors(false, holder, bean);
                holder.shareImage.setVisibility(View.VISIBLE);
                // The share icon is also set as its own placeholder, so the view is never blank
                // while Glide loads.
                Glide.with(context.getApplicationContext()).load(R.drawable.room_msg_item_share_icon).placeholder(R.drawable.room_msg_item_share_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.shareImage);

                cn.iwgang.simplifyspan.a_2 builder = new cn.iwgang.simplifyspan.a_2();
                if(bean.getUid().equals(SessionInfo.getInstance().getLevel()+"")){
                    builder.a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + "分享了直播间  ", 0xFF8FFF3D))
                            .a(new cn.iwgang.simplifyspan.b.f("我也要分享", 0xFFF6FF01));
                }
                else{
                    builder.a(new cn.iwgang.simplifyspan.b.f(bean.getNickname() + "分享了直播间  ", 0xFF8FFF3D))
                            .a(new cn.iwgang.simplifyspan.b.f("我也要分享", 0xFFF6FF01).a(new cn.iwgang.simplifyspan.b.b_2(holder.shareContent, clickListener)));
                    holder.shareContent.setTag(R.id.room_msg_tag_uid,"unit_share");
                    holder.shareContent.setTag(R.id.room_msg_tag_mystery,bean.getMystery());
                }
                // Share rows pass a zero offset and isShare=true, so the text goes into
                // shareContent and both other text views are hidden.
                showMessage(true, false, builder.a(), 0, bean, holder);
            }
        } catch (Exception e){
            // Any exception while binding, such as a bad colour string or a null field, hides all
            // four parts so a reused row does not show the previous message. The next successful
            // bind makes them visible again through showMessage and bindLevelsAndHonors.
            holder.textView.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.GONE);
            holder.shareLayout.setVisibility(View.GONE);
            holder.iconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * isShare takes priority over isContent. messageLeftMargin is already in pixels here, unlike
     * the dp value from bindLevelsAndHonors.
     */
    private void showMessage(boolean isShare, boolean isContent, CharSequence message, int messageLeftMargin, RoomMsgBean bean, SpanViewHolder holder) {
        if (isShare) {
            holder.shareLayout.setVisibility(View.VISIBLE);

            holder.textLayout.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);

            holder.shareContent.setText(message);
        } else {
            holder.shareLayout.setVisibility(View.GONE);
            // Only Gift and Thumbsup pass true; their rows show an image next to the text inside
            // textLayout.
            if (isContent) {
                holder.textView.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.contentView.setTag(R.id.room_msg_tag_uid, bean.getUid());
                holder.contentView.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
                holder.contentView.setText(message);
                holder.textLayout.setLeftMargin(messageLeftMargin);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.GONE);
                TextPaint paint = holder.textView.getPaint();
                // The plain string is measured with the view's paint. For example, a 74dp offset
                // plus 150dp of text is 224dp, which fits within 253dp, so the view stays one line
                // and exactly that wide. With 200dp of text the total is 274dp, so the view wraps
                // at 253dp and only the first line is indented.
                float messageWidth = paint.measureText(message.toString());
                if (messageLeftMargin + messageWidth <= ScreenUtil.dip2px(253)) {
                    holder.textView.setSingleLine(true);
                    holder.textView.getLayoutParams().width = (int) (messageWidth + messageLeftMargin);
                }
                else {
                    holder.textView.setSingleLine(false);
                    holder.textView.getLayoutParams().width = ScreenUtil.dip2px(253);
                }
                // Keyed tags let the uid and the mystery value sit on the same view without
                // replacing each other.
                holder.textView.setTag(R.id.room_msg_tag_uid, bean.getUid());
                holder.textView.setTag(R.id.room_msg_tag_mystery, bean.getMystery());
                holder.textView.setText(message);
            }
        }
    }

    /**
     * Returns the header width in dp, not pixels. Callers convert it with dip2px.
     */
    private int bindLevelsAndHonors(boolean hasHeader, SpanViewHolder holder, RoomMsgBean bean) {
        int messageLeftMargin;
        if (hasHeader) {
            holder.iconLayout.setVisibility(View.VISIBLE);
            // getMystery() == 1 hides both level badges and starts the offset at 0, but honor
            // icons can still be added after that.
            if(bean.getMystery() == 1){
                holder.rcostLevel.setVisibility(View.GONE);
                holder.costLevel.setVisibility(View.GONE);
                messageLeftMargin = 0;
            }
            else{
                holder.costLevel.setVisibility(View.VISIBLE);
                if (bean.getSex() == 2) {
                    holder.rcostLevel.setVisibility(View.VISIBLE);
                    holder.rcostLevel.setText(String.valueOf(bean.getRcostlevel()));
                    // Two badges give 37 + 37 = 74 dp; one badge gives 37 dp.
                    messageLeftMargin = levelIconWidth + 0 + levelIconWidth;
                } else {
                    holder.rcostLevel.setVisibility(View.GONE);
                    messageLeftMargin = levelIconWidth + 0;
                }
                holder.costLevel.setText(String.valueOf(bean.getCostlevel()));
            }

            if (bean.getHonor() != null && bean.getHonor().size() > 0) {
                holder.honorLayout.setVisibility(View.VISIBLE);
                // The icons are rebuilt on every bind; without removeAllViews a reused row would
                // keep icons from earlier messages.
                holder.honorLayout.removeAllViews();

                for (HonorRoom honor : bean.getHonor()) {
                    // Each honor's width is halved for its 15dp-high icon, with a 4dp right
                    // margin. A width of 40 gives a 20dp icon and adds 24 dp to the offset.
                    // Integer division drops the odd half, so 41 also gives 20.
                    int honorImageWidth = honor.getWidth();

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(honorImageWidth/2), ScreenUtil.dip2px(15));
                    layoutParams.rightMargin = ScreenUtil.dip2px(4);

                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.honorLayout.addView(imageView);

                    Glide.with(context.getApplicationContext()).load(UrlConfig.getHonorImageUrl("user", honor.getHid())).placeholder(0).dontAnimate().into(imageView);

                    messageLeftMargin = messageLeftMargin + honorImageWidth/2 + 4;
                }
            } else {
                holder.honorLayout.setVisibility(View.GONE);
            }
        }
        else{
            // With no header, the icons are hidden and the offset is 0, so the text starts at the
            // left edge.
            holder.iconLayout.setVisibility(View.GONE);
            messageLeftMargin = 0;
        }
        return messageLeftMargin;
    }

    // Indents the first lines so the text starts after the level and honor icons.
    class HangingIndentSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        /**
         * Indent in pixels for the lines counted by lineCount.
         */
        private int margin;
        private int lineCount;

        /**
         * Every caller passes a lineCount of 1, so only the first line is shifted past the icons.
         */
        HangingIndentSpan(int lineCount, int margin) {
            this.margin = margin;
            this.lineCount = lineCount;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // first is true for the first getLeadingMarginLineCount() lines of the paragraph.
            // Later lines get 0 and wrap back to the left edge under the icons.
            return first ? margin : 0;
        }

        /**
         * Nothing is drawn here; the span only reserves space, and the badges and honors are
         * separate views in iconLayout.
         */
        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }

        @Override
        public int getLeadingMarginLineCount() {
            return lineCount;
        }
    }

    /**
     * There is no constructor; getView fills the fields and the holder is reached through
     * convertView's tag.
     */
    public class SpanViewHolder {
        TextView costLevel, rcostLevel, textView, contentView;
        SimpleDraweeView imageView;
        ImageView shareImage;
        LinearLayout iconLayout,honorLayout;
        CustomTextViewLayout textLayout,shareLayout;
        TextView shareContent;
    }
}
