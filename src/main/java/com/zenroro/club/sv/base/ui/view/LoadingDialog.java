/*
 * Centered loading dialog, built from a fixed layout under the ProgressDialog theme, whose image
 * background plays a frame animation started on window focus changes.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.strawberry.chat.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		this(context, R.style.ProgressDialog);
	}

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading_item);
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		if (localLayoutParams != null) {
			localLayoutParams.gravity = Gravity.CENTER;
		}
	}

	/**
	 * Runs on every focus change, gained or lost, and starts the frame animation each time; the
	 * image's background must be an AnimationDrawable for the cast to hold.
	 */
	@Override
	public void onWindowFocusChanged(boolean paramBoolean) {
		((AnimationDrawable) ((ImageView) findViewById(R.id.loadingImageView)).getBackground()).start();
	}
}
