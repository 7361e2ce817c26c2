/*
 * Transparent reward dialog that plays a frame animation and slides a text row when shown, then
 * closes itself 1.5 seconds later. show starts both animations and posts a delayed dismiss on the
 * animation layout. dismiss stops the frame animation and removes that pending callback before
 * closing, so a manual close leaves no timer behind. Back presses and outside taps are disabled,
 * which leaves the timer or an explicit dismiss call as the ways to close it.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.gift.widget.AnimationHelper;
import com.strawberry.chat.R;

public class RewardDialog extends Dialog {

    private Context context;
    private Window window = null;

    private LinearLayout animLayout;
    private LinearLayout animTextLayout;
    private ImageView animImage;
    private TextView animText;

    public RewardDialog(Context context) {
        super(context,R.style.transparentDialogTheme);
        init(context,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void init(Context context,int width, int height) {
        window = this.getWindow();
        // Window setup is skipped when getWindow returns null; the width and height applied
        // otherwise are the WRAP_CONTENT values passed by the constructor.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setContentView(R.layout.dialog_reword_layout);

            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
        this.context = context;

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        animLayout = (LinearLayout) findViewById(R.id.task_get_anim_layout);
        animTextLayout = (LinearLayout) findViewById(R.id.task_get_anim_text_layout);
        animImage = (ImageView) findViewById(R.id.task_get_anim);
        animText = (TextView) findViewById(R.id.task_get_anim_text);
    }


    @Override
    public void show() {
        super.show();
        // The image's drawable must be an AnimationDrawable for the cast to hold; a missing
        // drawable is simply skipped.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        // Passes 80, -25, 400 and 0 to AnimationHelper and starts the animator right away,
        // alongside the frame animation.
        AnimationHelper.createTranslateAnimator(animTextLayout, 80.0F, -25.0F, 400, 0).start();
        // dismissRunnable is a field initialized before the constructor body runs, even though it
        // is declared at the end of the class, so it is already non-null here.
        animLayout.postDelayed(dismissRunnable, 1500);
    }

    @Override
    public void dismiss() {
        // Stopped only while running, so a dismiss on an idle animation does nothing to it.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (animLayout != null) {
            animLayout.removeCallbacks(dismissRunnable);
        }
        super.dismiss();
    }

    public void setAnimText(String text) {
        if (animImage != null) {
            animText.setText(text);
        }
    }

    // 展示1.5秒后自动关闭
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Calls the overridden dismiss, so the automatic close also stops the frame animation
            // and clears the callback.
            dismiss();
        }
    };
}
