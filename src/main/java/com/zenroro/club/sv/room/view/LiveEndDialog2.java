/*
 * Shows a full-height end-of-live summary dialog with four share icons and a back button. The
 * constructor inflates the layout and finds every view, so the chained setters can be called right
 * after construction to fill in the time, bean, fans, score and view texts. A share tap hands the
 * constructor's ShareBean to ShareHelper with a per-icon index and closes the dialog. The back tap
 * closes it and asks the RoomView listener to leave.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.login.share.ShareHelper;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class LiveEndDialog2 extends Dialog implements View.OnClickListener {
	private ShareBean shareBean;
	private ShareHelper shareHelper;

	private Window window;
	private ImageView wechatIcon;
	private ImageView qzoneIcon;
	private ImageView qqIcon;
	private ImageView friendsIcon;
	
	private TextView timeText;
	private TextView beanText;
	private TextView scoreText;
	private TextView fansText;
	private TextView viewText;

	private TextView backButton;
	
	/**
	 * Only the back button reads this, so setListener must have run before that button can be
	 * tapped.
	 */
	private RoomView listener;
    
    public LiveEndDialog2(Context context,ShareBean shareBean) {
        super(context, R.style.FlowerDialogStyleBottom);
        this.shareBean = shareBean;
        initView(context);
    }

	private void initView(Context context) {
		window = this.getWindow();
		window.setContentView(R.layout.dialog_showlive_end);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is the cached screen width truncated to int; height fills the parent so the
		// summary covers the whole screen.
		lp.width = (int) ScreenUtils.screenWidth;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		shareHelper = new ShareHelper(context);
		
		wechatIcon=(ImageView) findViewById(R.id.live_share_wechat);
		qzoneIcon=(ImageView) findViewById(R.id.live_share_qzone);
		qqIcon=(ImageView) findViewById(R.id.live_share_qq);
		friendsIcon=(ImageView) findViewById(R.id.live_share_friends);
		
		timeText=(TextView) findViewById(R.id.room_end_live_time);
		beanText=(TextView) findViewById(R.id.room_end_live_bean);
		scoreText=(TextView) findViewById(R.id.room_end_live_score);
		fansText=(TextView) findViewById(R.id.room_end_live_fans);
		viewText=(TextView) findViewById(R.id.room_end_live_view);
		
		
		wechatIcon.setOnClickListener(this);
		qzoneIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		friendsIcon.setOnClickListener(this);
		
		backButton=(TextView) findViewById(R.id.live_end_back);
		backButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_share_wechat:
			// Index per channel: wechat 0, friends 1, qq 2, qzone 3, the same numbering
			// RoomSharePopup passes to updateCount.
			shareHelper.share(shareBean, 0);
			dismiss();
			break;
		case R.id.live_share_qzone:
			shareHelper.share(shareBean, 3);
			dismiss();
			break;
		case R.id.live_share_qq:
			shareHelper.share(shareBean, 2);
			dismiss();
			break;
		case R.id.live_share_friends:
			shareHelper.share(shareBean, 1);
			dismiss();
			break;
		case R.id.live_end_back:
			// Dismissed before the listener call, so the dialog is already closed when the room is
			// left.
			dismiss();
			listener.leaveAndFinish();
			break;
		default:
			break;
		}
	}

	public void setListener(RoomView listener) {
		this.listener = listener;
	}
	
	public LiveEndDialog2 setTimeText(CharSequence text){
		// Prepends a fixed label to the given duration; the other setters show their text
		// unchanged, and each returns this for chaining.
		timeText.setText("本次直播时长"+text);
		return this;
    }
	
	public LiveEndDialog2 setBeanText(CharSequence text){
		beanText.setText(text);
		return this;
    }
	
	public LiveEndDialog2 setFansText(CharSequence text){
		fansText.setText(text);
		return this;
    }
	
	public LiveEndDialog2 setScoreText(CharSequence text){
		scoreText.setText(text);
		return this;
    }
	
	public LiveEndDialog2 setViewText(CharSequence text){
		viewText.setText(text);
		return this;
    }
}
