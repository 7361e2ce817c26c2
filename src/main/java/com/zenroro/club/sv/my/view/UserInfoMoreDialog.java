/*
 * A bottom-styled dialog that fills the screen width and offers cancel, unfollow, block and report
 * actions. The constructor sets the layout and finds the views. Callers then attach one listener
 * per action through setters that each return this, so the calls can be chained before show. The
 * follow and block setters also take a state in which "1" hides the matching button. Nothing here
 * dismisses the dialog; that is left to the listeners passed in.
 */
package com.zenroro.club.sv.my.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class UserInfoMoreDialog extends  Dialog{
	private Button cancelButton;
	private Button blockButton;
	private Button reportButton;
	private Button cancelFollowButton;
	private Window window = null;
	

	private TextView lineView;
	private TextView lineOneView;
	private TextView lineTwoView;
	

	public UserInfoMoreDialog(Context context) {
		super(context, R.style.UserInfoMoreDialogStyleBottom);
		initView(context);
	}
	
	private void initView(Context context){
		window = getWindow();
		window.setContentView(R.layout.dialog_userinfomore_layout);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = (int) ScreenUtils.screenWidth;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wl);

		cancelFollowButton=(Button) findViewById(R.id.dialog_cancelfollow);
		cancelButton=(Button) findViewById(R.id.dialog_more_cancel);
		reportButton=(Button) findViewById(R.id.dialog_more_report);
		blockButton=(Button) findViewById(R.id.dialog_more_addblack);
		lineView=(TextView) findViewById(R.id.dialog_more_line);
		lineOneView=(TextView) findViewById(R.id.dialog_more_lineone);
		lineTwoView=(TextView) findViewById(R.id.dialog_more_two);
	}

	/**
	 * Also forces the cancel button visible, whatever the layout set.
	 */
	public UserInfoMoreDialog setCancelListener(View.OnClickListener onClickListener){
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(onClickListener);
		return this;
	}
	
	/**
	 * A null state leaves visibility as it was and still attaches the listener. "1".equals matches
	 * only a String equal to "1"; any other text, or a CharSequence that is not a String, shows
	 * the button and its lineTwoView divider.
	 */
	public UserInfoMoreDialog setCancelFollowListener(View.OnClickListener onClickListener,CharSequence isfollow){
		if (isfollow!=null) {
			if ("1".equals(isfollow)) {
				cancelFollowButton.setVisibility(View.GONE);
				lineTwoView.setVisibility(View.GONE);
			}else {
				cancelFollowButton.setVisibility(View.VISIBLE);
				lineTwoView.setVisibility(View.VISIBLE);
			}
			
		}
		
		cancelFollowButton.setOnClickListener(onClickListener);
		return this;
	}
	
	/**
	 * Follows the same rule as the follow setter, except that only the block button is hidden or
	 * shown and no divider changes.
	 */
	public UserInfoMoreDialog setBlockListener(View.OnClickListener onClickListener,CharSequence blackstate){
		if (blackstate!=null) {
			if ("1".equals(blackstate)) {
				blockButton.setVisibility(View.GONE);
			}else {
				blockButton.setVisibility(View.VISIBLE);
			}
			
		}
		blockButton.setOnClickListener(onClickListener);
		return this;
	}
	
	/**
	 * Report button visibility is not touched here.
	 */
	public UserInfoMoreDialog setReportListener(View.OnClickListener onClickListener){
		reportButton.setOnClickListener(onClickListener);
		return this;
	}

}
