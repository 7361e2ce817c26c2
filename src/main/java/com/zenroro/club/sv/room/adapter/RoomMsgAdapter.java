/*
 * Binds chat-room messages to the rows of a RecyclerView. Each row shows a coloured "nickname:
 * text" line built as HTML, plus level badges, honor icons, a gift or heart image, or a separate
 * share layout, depending on the message type. onCreateViewHolder looks up each child view once
 * and stores it in the ViewHolder. onBindViewHolder then picks a branch by message type and resets
 * the image, icon and share views on every bind, because holders are reused across rows. For
 * header rows, bindHeader fills in the badges and returns a run of spaces that goes before the
 * text so the words start after the icons; styleText then escapes both text parts and colours
 * them.
 */
package com.zenroro.club.sv.room.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.club.sv.base.ui.view.CustomTextViewLayout;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.chat.MessageType;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.strawberry.chat.R;

import java.util.List;

/**
 * The list is held by reference, not copied, so after changing it the caller must use the
 * RecyclerView notify methods for rows to redraw.
 */
public class RoomMsgAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private Context context;
	private List<RoomMsgBean> messages;
	/**
	 * Twelve spaces stand for one level badge; bindHeader adds one copy per visible badge.
	 */
	private String indent;

	public RoomMsgAdapter(Context context, List<RoomMsgBean> messages) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.messages = messages;
		// A level badge is about twice as wide as an honor icon with its margin (six spaces).
		indent = "            ";
	}

	/**
	 * The constructor leaves every field null; they are filled only in onCreateViewHolder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView costLevel, rcostLevel, contentView;
		ImageView imageView,shareImage;
		LinearLayout iconLayout,honorLayout;
		CustomTextViewLayout textLayout,shareLayout;
		TextView shareContent;

		public ViewHolder(View v) {
			super(v);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.room_msg_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.costLevel = (TextView) view.findViewById(R.id.room_msg_item_cost_level);
		holder.rcostLevel = (TextView) view.findViewById(R.id.room_msg_item_rcost_level);
		holder.textLayout = (CustomTextViewLayout) view.findViewById(R.id.room_msg_item_text_layout);
		holder.contentView = (TextView) view.findViewById(R.id.room_msg_item_content);
		holder.imageView = (ImageView) view.findViewById(R.id.room_msg_item_img);
		holder.iconLayout =  (LinearLayout) view.findViewById(R.id.room_msg_item_icon_layout);
		holder.honorLayout =  (LinearLayout) view.findViewById(R.id.room_msg_item_honor_layout);

		holder.shareLayout = (CustomTextViewLayout) view.findViewById(R.id.room_msg_item_share_layout);
		holder.shareContent = (TextView) view.findViewById(R.id.room_msg_item_share_content);
		holder.shareImage = (ImageView) view.findViewById(R.id.room_msg_item_share_img);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
		try {
			RoomMsgBean bean = messages.get(position);
			ViewHolder holder = (ViewHolder) vHolder;
			// Every branch sets imageView visibility and the share/text toggle itself, because a
			// recycled holder still carries the last message's state. A type that matches no
			// branch leaves the row as it was last bound.
			if (bean.getType() == MessageType.System) {
				// System, Gift, Master, InRoom and Share pass false, so their text gets no indent
				// and the icon row is hidden.
				bindHeader(false, holder, bean);
				holder.imageView.setVisibility(View.GONE);
				toggleShareLayout(false,holder);
				holder.contentView.setText(styleText(bean.getNickname() + ": ", "#FFEB45", bean.getMsg(), "#78EEFF"));
			} else if (bean.getType() == MessageType.Normal || bean.getType() == MessageType.Danmu) {
				// The returned spaces go before the nickname. For example, getSex() == 2 with one
				// honor gives 12 + 12 + 6 = 30 spaces; other values with no honors give 12.
				String indentStr = bindHeader(true, holder, bean);
				holder.imageView.setVisibility(View.GONE);
                toggleShareLayout(false,holder);
				holder.contentView.setText(styleText(indentStr + bean.getNickname() + ": ", "#FFEB45", bean.getMsg(), "#FFFFFF"));
			} else if (bean.getType() == MessageType.Gift) {
				bindHeader(false, holder, bean);
				holder.imageView.setVisibility(View.VISIBLE);
				// The gift image URL is built from the gift id, and every form of the image is
				// cached on disk.
				Glide.with(context.getApplicationContext()).load(UrlConfig.getGiftImageUrl(bean.getGiftId())).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                toggleShareLayout(false,holder);
				holder.contentView.setText(styleText(bean.getNickname() + ": ", "#FFEB45", bean.getMsg(), "#FDFF62"));
			} else if (bean.getType() == MessageType.Thumbsup) {
				String indentStr = bindHeader(true, holder, bean);
				holder.imageView.setVisibility(View.VISIBLE);
				// Thumbsup rows reuse the same image view for a local heart drawable instead of a
				// URL.
				Glide.with(context.getApplicationContext()).load(R.drawable.room_heart14).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                toggleShareLayout(false,holder);
				holder.contentView.setText(styleText(indentStr + bean.getNickname() + ": ", "#FFEB45", "我点亮了", "#78EEFF"));
			} else if (bean.getType() == MessageType.Win) {
				String indentStr = bindHeader(true, holder, bean);
				holder.imageView.setVisibility(View.GONE);
                toggleShareLayout(false,holder);
				new cn.iwgang.simplifyspan.a_2();
				holder.contentView.setText(styleText(indentStr + bean.getNickname() + ": ", "#FFEB45", "中奖啦！" + bean.getWinCoin() + "能量已入账！", "#78EEFF"));
			} else if (bean.getType() == MessageType.Follow) {
				String indentStr = bindHeader(true, holder, bean);
				holder.imageView.setVisibility(View.GONE);
                toggleShareLayout(false,holder);
				holder.contentView.setText(styleText(indentStr + bean.getNickname() + ": ", "#FFEB45", "关注了主播", "#78EEFF"));
            } else if (bean.getType() == MessageType.Master) {
                bindHeader(false, holder, bean);
                holder.imageView.setVisibility(View.GONE);
                toggleShareLayout(false,holder);
                holder.contentView.setText(styleText(bean.getNickname() + ": ", "#FFEB45", bean.getMsg(), "#78EEFF"));
			} else if (bean.getType() == MessageType.InRoom) {
				bindHeader(false, holder, bean);
				holder.imageView.setVisibility(View.GONE);
                toggleShareLayout(false,holder);
				holder.contentView.setText(styleText(bean.getNickname() + "  : ", "#FFEB45", "进入房间", "#3FFCB3"));
			} else if (bean.getType() == MessageType.Share) {
				bindHeader(false, holder, bean);
				holder.shareImage.setVisibility(View.VISIBLE);
				Glide.with(context.getApplicationContext()).load(R.drawable.room_msg_item_share_icon).placeholder(R.drawable.room_msg_item_share_icon).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.shareImage);
                toggleShareLayout(true,holder);
				if(bean.getUid().equals(SessionInfo.getInstance().getLevel()+"")){
					holder.shareContent.setTag(null);
				}
				else{
					holder.shareContent.setTag("unit_share");
				}
				holder.shareContent.setText(styleText(bean.getNickname() + "分享了直播间  ", "#8FFF3D", "我也要分享", "#F6FF01"));
			}
		} catch (Exception e){

        }
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	/**
	 * Each part sits in its own font tag with a leading space. String.valueOf turns a null message
	 * into the text "null" rather than throwing.
	 */
	private CharSequence styleText(String part1, String color1, String part2, String color2) {
		// user supplied text is escaped so it cannot add its own markup
		return Html.fromHtml("<font color='" + color1 + "'> " + TextUtils.htmlEncode(String.valueOf(part1)) + "</font>"
				+ "<font color='" + color2 + "'> " + TextUtils.htmlEncode(String.valueOf(part2)) + "</font>");
	}

	/**
	 * After each call exactly one of the share layout and the plain text layout is visible; only
	 * the Share branch passes true.
	 */
	private void toggleShareLayout(boolean hasShare,ViewHolder holder){
		if(hasShare){
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.textLayout.setVisibility(View.GONE);
		}
		else {
			holder.shareLayout.setVisibility(View.GONE);
			holder.textLayout.setVisibility(View.VISIBLE);
		}
	}

	// Returns padding text that leaves room for the level and honor icons.
	private String bindHeader(boolean hasHeader, ViewHolder holder, RoomMsgBean bean){
		// Every branch calls this method, so each bind tags contentView with the current row's
		// uid, whether or not a header is shown.
		holder.contentView.setTag(bean.getUid());
		String indentStr = "";
		if (hasHeader) {
			holder.iconLayout.setVisibility(View.VISIBLE);
			StringBuilder builder;
			// A sex value of 2 shows the second level badge and doubles the starting indent to 24
			// spaces; other values show one badge and 12 spaces.
			if (bean.getSex() == 2) {
				holder.rcostLevel.setVisibility(View.VISIBLE);
				holder.rcostLevel.setText(String.valueOf(bean.getRcostlevel()));
				builder = new StringBuilder(indent + indent);
			} else {
				holder.rcostLevel.setVisibility(View.GONE);
				builder = new StringBuilder(indent);
			}
			holder.costLevel.setText(String.valueOf(bean.getCostlevel()));
			if (bean.getHonor() != null && bean.getHonor().size() > 0) {
				holder.honorLayout.setVisibility(View.VISIBLE);
				// The honor icons are rebuilt on every bind; without removeAllViews a reused row
				// would keep icons from earlier messages.
				holder.honorLayout.removeAllViews();
				// All icons share one set of params: a 15dp square with a 4dp right margin,
				// converted to pixels by dip2px.
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ScreenUtil.dip2px(15), ScreenUtil.dip2px(15));
				layoutParam.rightMargin = ScreenUtil.dip2px(4);
				for (HonorRoom honor : bean.getHonor()) {
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(layoutParam);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.honorLayout.addView(imageView);
					Glide.with(context.getApplicationContext()).load(UrlConfig.getHonorImageUrl("user", honor.getHid())).placeholder(0).dontAnimate().into(imageView);
					// Six spaces per honor roughly match one icon plus its margin.
					builder.append("      ");
				}
			} else {
				holder.honorLayout.setVisibility(View.GONE);
			}
			indentStr = builder.toString();
		}
		else{
			// With no header, the icon row is hidden and an empty string is returned, so the text
			// starts at the row's left edge.
			holder.iconLayout.setVisibility(View.GONE);
		}
		return indentStr;
	}
}
