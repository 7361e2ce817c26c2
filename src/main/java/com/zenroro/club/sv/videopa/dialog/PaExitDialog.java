/*
 * Builds a full-width exit prompt with two text buttons. The caller attaches one listener to both
 * through setButtonListener and tells the buttons apart by view id.
 */
package com.zenroro.club.sv.videopa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

/**
 * 视频pa退出提示
 */
public class PaExitDialog extends Dialog {
    private TextView exitText;
    private TextView windowText;

    private Window window;
    private Context context;

    public PaExitDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupWindow();
    }

    private void setupWindow(){
        window = getWindow();
        window.setContentView(R.layout.dialog_video_pa_exit);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from ScreenUtils.screenWidth truncated to int, so the dialog spans the
        // screen width that helper holds.
        params.width = (int) ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        exitText = (TextView)findViewById(R.id.dialog_video_pa_girl_exit);
        windowText = (TextView)findViewById(R.id.dialog_video_pa_girl_window);
    }

    /**
     * Works any time after construction, because the views are bound there; a later call replaces
     * the listener on both buttons.
     */
    public void setButtonListener(View.OnClickListener listener){
        exitText.setOnClickListener(listener);
        windowText.setOnClickListener(listener);
    }
}
