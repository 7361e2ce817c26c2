/*
 * Shows a full-width bottom dialog with a close icon and a confirm button. Both actions dismiss
 * the dialog; confirm then starts TaskActivity with the context given to the constructor.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.my.activity.TaskActivity;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class ScoreNotEnoughDialog extends Dialog implements View.OnClickListener {

	private Window window;
	/**
	 * Kept for starting TaskActivity on confirm.
	 */
	private Context context;
	private ImageView closeIcon;
	private TextView confirmButton;

	public ScoreNotEnoughDialog(Context context) {
		super(context, R.style.UserInfoDialogStyleBottom);
		this.context=context;
		initView();
	}

	private void initView() {
		window=this.getWindow();
		window.setContentView(R.layout.dialog_score_not_enough_layout);
		WindowManager.LayoutParams layoutParams=window.getAttributes();
		// Width is the cached screen width truncated to int; height wraps the layout.
		layoutParams.width=(int) ScreenUtils.screenWidth;
		layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		closeIcon=(ImageView) findViewById(R.id.score_not_enough_close_icon);
		confirmButton=(TextView) findViewById(R.id.score_not_enough_btn);
		closeIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.score_not_enough_close_icon:
			this.dismiss();
			break;
		case R.id.score_not_enough_btn:
			// Dismissed first, then TaskActivity starts; the intent sets no
			// FLAG_ACTIVITY_NEW_TASK, so the context must be one that can start an activity
			// without it, such as an Activity.
			this.dismiss();
			Intent intent=new Intent(context, TaskActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
