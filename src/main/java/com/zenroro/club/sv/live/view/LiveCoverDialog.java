/*
 * Shows a dialog as wide as the screen whose checkbox saves a boolean under "live_cover" in the
 * "file_settings" preferences each time it is toggled. Tapping the close layout dismisses the
 * dialog.
 */
package com.zenroro.club.sv.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class LiveCoverDialog extends Dialog{
	
	private Context context;
	private Window window;
	private CheckBox coverCheckBox;
	private RelativeLayout closeLayout;
	private SharedPrefs settings;
	
	public LiveCoverDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		init();
	}

	private void init() {
		window = getWindow();
		window.setContentView(R.layout.dialog_livecover);
		WindowManager.LayoutParams params = window.getAttributes();
		// The screen width is truncated to int. The height wraps the content, so only the layout
		// decides how tall the dialog is.
		params.width = (int) ScreenUtils.screenWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
		settings = SharedPrefs.getInstance(context, "file_settings");
		
		coverCheckBox = (CheckBox) findViewById(R.id.dialog_cover_checkbox);
		closeLayout = (RelativeLayout) findViewById(R.id.method_colse);
		
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LiveCoverDialog.this.dismiss();
			}
		});
		
		coverCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The value is written on every change. LoginManager.logout clears
				// "file_settings", which resets this flag.
				settings.put("live_cover", isChecked);
			}
		});
	}

}
