/*
 * Full-width dialog from a fixed layout whose header image, two side images and two captions are
 * switched between two preset styles by the caller before showing. By default the confirm image
 * only closes the dialog, and setGoItListener swaps in the caller's own handler. init must run
 * before either style method, since both write into the views it caches.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

//充值成功dialog
public class RechargeSuccessDialog extends Dialog implements View.OnClickListener {
	private Window window = null;
	private Context context;
	private ImageView goItButton;
	private ImageView leftImage,rightImage,headerImage;
	private TextView leftText,rightText;

	public RechargeSuccessDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context=context;
		init();
	}

	private void init() {
		window = getWindow();
		window.setContentView(R.layout.dialog_rechargesuccess);
		
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) ScreenUtils.screenWidth;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		//初始化布局
		leftImage=(ImageView)findViewById(R.id.left_img);
		rightImage=(ImageView)findViewById(R.id.right_img);
		leftText=(TextView)findViewById(R.id.left_text);
		rightText=(TextView)findViewById(R.id.right_text);

		goItButton = (ImageView) findViewById(R.id.goit_btn);
		headerImage=(ImageView)findViewById(R.id.header_img);
		// This default listener is replaced if setGoItListener is called later, because a view
		// holds only one click listener.
		goItButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.goit_btn:
				dismiss();
				break;
			default:
				break;
		}
	}

	//骄傲值
	public void showPrideStyle(){
		// Each style method sets all five views, so calling one after the other fully overrides
		// the first.
		headerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.recsuccessheader_prdeheader));
		leftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pride_left));
		rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pride_right));
		leftText.setText("3天身份标识");
		rightText.setText("5天进场特效");

		}

		//首充
	public void showFirstChargeStyle(){
		headerImage.setImageDrawable(context.getResources().getDrawable(R.drawable.recsuccessheader));
		leftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.first_charge_left));
		rightImage.setImageDrawable(context.getResources().getDrawable(R.drawable.first_charge_right));
		leftText.setText("能量学分奖励");
		rightText.setText("2天进场特效");
		}


public RechargeSuccessDialog setGoItListener(View.OnClickListener l){
	// Once this is set, the built-in dismiss in onClick no longer runs for this button, so the new
	// listener must close the dialog itself if that is wanted.
	goItButton.setOnClickListener(l);
	return this;
}
}
