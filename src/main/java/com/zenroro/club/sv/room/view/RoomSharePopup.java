/*
 * Builds a bottom share popup of four channel buttons whose description text is fetched from the
 * server. The constructor inflates the layout, wires the buttons, starts the asynchronous
 * share-text request, then measures the layout and fixes the popup size from that measurement. A
 * channel tap closes the popup and reports the channel index to the RoomView listener through
 * updateCount; the popup itself does not share anything. showAt places it near the bottom of the
 * window.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.chat.RoomSession;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.util.HashMap;

public class RoomSharePopup extends PopupWindow {

	private Context context;
	private View contentView;
	
	private LinearLayout wxLayout;
	private LinearLayout wxFriendsLayout;
	private LinearLayout qqLayout;
	private LinearLayout qzoneLayout;
	private ImageView wxIcon;
	private ImageView wxFriendsIcon;
	private ImageView qqIcon;
	private ImageView qzoneIcon;
	private TextView contentText;
	
	/**
	 * Receives updateCount with 0 for wx, 1 for wx friends, 2 for qq and 3 for qzone.
	 */
	private RoomView listener;
	private int popupWidth;
	private int popupHeight;
	
	public RoomSharePopup(Context context,RoomView listener) {
		super(context);
		this.context=context;
		this.listener=listener;
		contentView=LayoutInflater.from(context).inflate(
				R.layout.pw_room_share_layout, null);
		// Must run before loadShareContent, whose reply writes into contentText.
		initViews();
		
		setContentView(contentView);
		loadShareContent();
		// Measuring with unspecified specs (0, 0) yields the layout's wrap-content size; the popup
		// size is fixed from this one measurement, and later text changes do not resize it by
		// themselves.
		contentView.measure(0, 0);
		popupWidth=contentView.getMeasuredWidth();
		popupHeight=contentView.getMeasuredHeight();

		this.setWidth(popupWidth);
		this.setHeight(popupHeight);

		this.setFocusable(true);
		
		// Transparent background (color 0), so only the layout's own drawing is visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.GiftNumAnimBottom);
		
		
	}
	
	private void initViews(){
		wxLayout=(LinearLayout) contentView.findViewById(R.id.room_share_wx);
		wxFriendsLayout=(LinearLayout) contentView.findViewById(R.id.room_share_wx_friends);
		qqLayout=(LinearLayout) contentView.findViewById(R.id.room_share_qq);
		qzoneLayout=(LinearLayout) contentView.findViewById(R.id.room_share_qzone);
		wxIcon=(ImageView) contentView.findViewById(R.id.room_share_wx_icon);
		wxFriendsIcon=(ImageView) contentView.findViewById(R.id.room_share_wx_friends_icon);
		qqIcon=(ImageView) contentView.findViewById(R.id.room_share_qq_icon);
		qzoneIcon=(ImageView) contentView.findViewById(R.id.room_share_qzone_icon);
		contentText=(TextView) contentView.findViewById(R.id.share_pop_content);
		
		wxLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// Dismissed before notifying, so the listener runs with the popup already closed.
				listener.updateCount(0);
			}
		});
		
		wxFriendsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				listener.updateCount(1);
			}
		});
		
		qqLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				listener.updateCount(2);
			}
		});
		
		qzoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				listener.updateCount(3);
			}
		});
	}
	
	public void showAt(View parent){
		int[] location=new int[2];
		parent.getLocationOnScreen(location);
		
		// Anchored to the window bottom and raised by 145 pixels; parent supplies the window the
		// popup attaches to.
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 145);
	}
	
	private void loadShareContent(){
		// Sends the login parameters plus the current room id.
		HashMap<String,String> map=CommonUtils.getLoginParams();
		map.put("roomid", RoomSession.getInstance().getRoomId());
		RequestParams params=new RequestParams(map);
		ApiClient.post(UrlConfig.buildApiUrl("/live/share/get"), params, new JsonResponseHandler(RoomShareResponse.class){

			@Override
			public void onSuccess(HttpBaseResponse response) {
					if (response.getResult()==1) {
						RoomShareResponse resposne=(RoomShareResponse) response;
						if (resposne.getData()!=null) {
							// The text is replaced only when the result is 1, shareCfg is present
							// and details is non-empty; otherwise the layout's own text stays.
							// details is rendered as HTML, so markup such as bold tags or line
							// breaks takes effect.
							if (resposne.getData().getShareCfg()!=null&&resposne.getData().getDetails()!=null&&!"".equals(resposne.getData().getDetails())) {
								contentText.setText(Html.fromHtml(resposne.getData().getDetails()));
							}
						}
					}
					
					}

			@Override
			public void onFailure(Throwable error) {
				// A network failure only shows a toast; the popup stays usable with its default
				// text.
				CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
			}
			
		});
	}
}
