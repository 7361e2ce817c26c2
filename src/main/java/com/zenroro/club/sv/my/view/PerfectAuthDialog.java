/*
 * Shows a video verification dialog that fills the screen width and wraps its height. The
 * constructor sets the layout and finds every view, so setAuthState can be called right after
 * construction and before show. setAuthState switches between a prompt state that has a button and
 * a waiting state that has none. The button opens VideoAuthActivity and then closes the dialog.
 */
package com.zenroro.club.sv.my.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.strawberry.chat.R;

public class PerfectAuthDialog extends Dialog implements View.OnClickListener{
	private Window window = null;
	private Context context;
	private Button gotItButton;
	private TextView textFirstLine;
	private ImageView topImage;
	private TextView textTwoLine;
	private TextView bottomTextFirstLine;

	
	public PerfectAuthDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		initViews();

	}
	
	private void initViews() {
		// The content view is set on the window inside the constructor, which is why the
		// findViewById calls below already return views.
		window = getWindow();
		window.setContentView(R.layout.dialog_perfect_layout);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = (int) ScreenUtils.screenWidth;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		gotItButton = (Button) findViewById(R.id.gotit_btn);
		gotItButton.setOnClickListener(this);
		bottomTextFirstLine = (TextView) findViewById(R.id.bottom_text_frist_line);
		topImage = (ImageView) findViewById(R.id.top_img);
		textFirstLine = (TextView) findViewById(R.id.text_frist_line);
		textTwoLine = (TextView) findViewById(R.id.text_two_line);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotit_btn:
			// needRequestWeb is passed as true, and the dialog dismisses only after startActivity
			// has been called.
			Intent intent = new Intent(context, VideoAuthActivity.class);
			intent.putExtra("needRequestWeb", true);
			context.startActivity(intent);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Only 0 gives the prompt state: the button is shown, the text asks to submit the signing
	 * request after verification passes, perfect_top_icon is used and the bottom line is hidden.
	 * Any other value, such as 1 or -1, gives the under-review state with the button hidden and
	 * the bottom line shown.
	 */
	public void setAuthState(int type) {
		if(type == 0) {
			gotItButton.setVisibility(View.VISIBLE);
			textFirstLine.setText("请在视频认证通过后");
			textTwoLine.setText("提交签约申请");
			topImage.setBackground(context.getResources().getDrawable(R.drawable.perfect_top_icon));
			bottomTextFirstLine.setVisibility(View.GONE);
		}else {
			gotItButton.setVisibility(View.GONE);
			textFirstLine.setText("视频认证正在审核中");
			textTwoLine.setText("请耐心等待...");
			topImage.setBackground(context.getResources().getDrawable(R.drawable.audio_sign_cion));
			bottomTextFirstLine.setVisibility(View.VISIBLE);
		}
	}
}
