/*
 * Shows a full-width confirmation dialog whose message and confirm action are supplied by the
 * caller through setConfirm.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class StopLiveDialog extends Dialog {
	
	private Context context;
	private Window window;
	private TextView confirmButton;
	private TextView contentText;
	
	public StopLiveDialog(Context context){
		super(context,R.style.msDialogTheme);
		this.context=context;
		initView();
	}
	
	private void initView(){
		window=this.getWindow();
		window.setContentView(R.layout.dialog_stop_live);
		WindowManager.LayoutParams lp=window.getAttributes();
		lp.width=(int) ScreenUtils.screenWidth;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		contentText=(TextView) findViewById(R.id.dialog_stop_live_content);
		confirmButton=(TextView) findViewById(R.id.dialog_stop_live_btn);
	}
	
	public void setConfirm(String content,View.OnClickListener listener) {
		// A null or empty content keeps the layout's default message.
		if (!TextUtils.isEmpty(content)) {
			contentText.setText(content);
		}
		// The dialog installs no click handler of its own, so closing it on confirm is up to the
		// passed listener.
		confirmButton.setOnClickListener(listener);
	}
}
