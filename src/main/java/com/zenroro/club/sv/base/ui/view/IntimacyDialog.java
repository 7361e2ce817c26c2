/*
 * Builds a dialog as wide as the screen from the dialog_intimacy layout, shows one of two menu
 * panels at a height picked from the session, and fills its labels from an
 * IntimacyResponse.Intimacy. The constructor runs initViews before setIntimacy because setIntimacy
 * writes into the TextViews that initViews looks up. Callers attach behaviour to the audio and
 * video buttons through the chaining setters. The close icon is handled inside the dialog, whose
 * onClick dismisses it.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.IntimacyResponse;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class IntimacyDialog extends Dialog implements View.OnClickListener {
	
	private Window window;
	private SharedPrefs preferences;
	private Context context;
	
	private RelativeLayout menuLayout;
	private ImageView closeButton;
	private LinearLayout boyMenu;
	private RelativeLayout girlMenu;
	private TextView audioButton;
	private TextView videoButton;
	private TextView currentIntimacyText;
	private TextView distanceText;
	
	private TextView chatText;
	private TextView liveText;
	private TextView voiceText;
	
	public IntimacyDialog(Context context,IntimacyResponse.Intimacy intimacy) {
		super(context,R.style.msDialogTheme);
		this.context = context;
		initViews();
		setIntimacy(intimacy);
	}

	/**
	 * Width comes from ScreenUtils.screenWidth cast to int, so the dialog spans that stored screen
	 * width while its height wraps the content.
	 */
	private void initViews() {
		window = getWindow();
		window.setContentView(R.layout.dialog_intimacy);
		preferences = SharedPrefs.getInstance(context, "file_settings");
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width =(int) ScreenUtils.screenWidth;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		
		menuLayout = (RelativeLayout)findViewById(R.id.menu);
		closeButton = (ImageView)findViewById(R.id.closemenu);
		closeButton.setOnClickListener(this);
		boyMenu = (LinearLayout)findViewById(R.id.boymenu);
		girlMenu = (RelativeLayout)findViewById(R.id.gril_menu);
		currentIntimacyText = (TextView)findViewById(R.id.currentintimacytext);
		distanceText = (TextView)findViewById(R.id.distancetext);
		audioButton = (TextView)findViewById(R.id.audiobtn);
		videoButton = (TextView)findViewById(R.id.videobtn);
		
		chatText = (TextView)findViewById(R.id.chattext);
		liveText = (TextView)findViewById(R.id.live);
		voiceText = (TextView)findViewById(R.id.voice);
		
		// Only one panel is visible at a time. When SessionInfo's getCoins() is exactly 1, boyMenu
		// shows and the menu is 400dp tall; any other value shows girlMenu at 360dp. The dp value
		// is converted with dip2px, and the params are written back through setLayoutParams so the
		// new height applies.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
		if(SessionInfo.getInstance().getCoins()==1){
			params.height = CommonUtils.dip2px(context, 400.0F);
			boyMenu.setVisibility(View.VISIBLE);
			girlMenu.setVisibility(View.GONE);
		}else {
			params.height = CommonUtils.dip2px(context, 360.0F);
			girlMenu.setVisibility(View.VISIBLE);
			boyMenu.setVisibility(View.GONE);
		}
		menuLayout.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closemenu:
			this.dismiss();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns the dialog so calls can be chained, e.g. new IntimacyDialog(ctx,
	 * i).setAudioClickListener(a).setVideoClickListener(b).show().
	 */
	public IntimacyDialog setAudioClickListener(android.view.View.OnClickListener listener){
		audioButton.setOnClickListener(listener);
		return this;
	}
	public IntimacyDialog setVideoClickListener(android.view.View.OnClickListener listener){
		videoButton.setOnClickListener(listener);
		return this;
	}
	
	/**
	 * A null intimacy leaves every label as the layout defined it. A null bean leaves the three
	 * rate labels unchanged, while the level and distance labels are still filled.
	 */
	public void setIntimacy(IntimacyResponse.Intimacy intimacy){
		if(intimacy!=null){
			currentIntimacyText.setText(Html.fromHtml("当前为<font color='#FF5577' >密友"+intimacy.getLevel()+"级</font>"));
			// The gap is nextscore minus score: score 120 and nextscore 200 give 80, which is
			// inserted as the second colored number in the HTML text.
			int abc = intimacy.getNextscore()-intimacy.getScore();
			distanceText.setText(Html.fromHtml("(距密友<font color='#333333' >"+intimacy.getNextlevel()+"</font>级差<font color='#333333' >"+abc+"</font>能量)"));
			if(intimacy.getBean()!=null){
				// Each rate is the bean value followed by a unit suffix, per sentence for text and
				// per minute for live and voice.
				chatText.setText(intimacy.getBean().getText()+"/句");
				liveText.setText(intimacy.getBean().getLive()+"/分");
				voiceText.setText(intimacy.getBean().getVoice()+"/分");
			}
		}
		
	}


}
