/*
 * Full-width dialog from its own notification layout that sends the user to system settings or
 * closes. It works the same way as the permission guide dialog, routing both buttons through one
 * onClick by view id and dismissing after either choice.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class SysNotificationDialog extends Dialog implements
		View.OnClickListener {
	private Window window = null;
	private Context context;
	private TextView cancelButton;
	private TextView openButton;
	private SharedPrefs settings;

	public SysNotificationDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context=context;
		init();
	}

	/**
	 * Relies on the constructor having set context first, because the settings store and the later
	 * intents are built from it.
	 */
	private void init() {
		window = getWindow();
		window.setContentView(R.layout.dialog_sysnotification);
		
		settings = SharedPrefs.getInstance(context, "file_settings");
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) ScreenUtils.screenWidth;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		openButton = (TextView) findViewById(R.id.openimmediatelybtn);
		cancelButton = (TextView) findViewById(R.id.thinkagainbtn);
		openButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.openimmediatelybtn:
				//立即开启授权
				if (Build.VERSION.SDK_INT >= 23) {
					// On API 23 and later, the package URI opens this app's own details settings
					// page; older versions open the general settings screen.
					Uri packageURI = Uri.parse("package:"+context.getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					context.startActivity(intent);
				}
				// Follows either settings intent, so the dialog closes as the settings screen
				// opens.
				dismiss();
				break;
			case R.id.thinkagainbtn:
				dismiss();
				break;
			default:
				break;
		}
	}
}
