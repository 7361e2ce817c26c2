/*
 * Builds a confirm dialog that fills in another user's photo, nickname and age, along with a fee
 * text. Through ConfirmListener it reports whether the checkbox was ticked when the confirm button
 * was pressed. Everything is set up once in the constructor, so the dialog can be shown right
 * after creation; closing it gives no callback.
 */
package com.zenroro.club.sv.videopa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;

/**
 * 视频pa男性确认弹窗
 */
public class PaBoyConfirmDialog extends Dialog {
    private Window window = null;
    private Context context;
    //头像
    private ImageView photoImage;
    //昵称
    private TextView nicknameText;
    //年龄
    private TextView ageText;

    private TextView tipsText;
    private CheckBox checkBox;
    //确认按钮
    private LinearLayout confirmButton;
    //关闭弹窗
    private ImageView closeImage;

    public PaBoyConfirmDialog(WeakReference<Activity> context,
                              String photoUrl,
                              String nickname,
                              int state,
                              int fee,
                              int age,
                              ConfirmListener listener) {
        // The Activity is taken from the WeakReference once, here, so it must still be alive; the
        // context field then holds it strongly for the dialog's lifetime.
        super(context.get(), R.style.msDialogTheme);
        this.context = context.get();
        setupContent(photoUrl,nickname,state,fee,age,listener);
    }

    private void setupContent(String photoUrl, String nickname, int state, int fee, int age,ConfirmListener listener){
        window = getWindow();
        window.setContentView(R.layout.dialog_video_pa_boy_confirm);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // Wrap-content size lets the layout, not the theme, decide the dialog's size.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        photoImage = (ImageView)findViewById(R.id.dialog_video_pa_boy_confirm_photo);
        nicknameText = (TextView)findViewById(R.id.dialog_video_pa_boy_confirm_nickname);
        ageText = (TextView)findViewById(R.id.dialog_video_pa_boy_confirm_age);
        tipsText = (TextView)findViewById(R.id.dialog_video_pa_boy_confirm_tips);
        checkBox = (CheckBox)findViewById(R.id.dialog_video_pa_boy_confirm_checkbox);
        confirmButton = (LinearLayout)findViewById(R.id.dialog_video_pa_boy_confirm_btn);
        closeImage = (ImageView)findViewById(R.id.dialog_video_pa_boy_confirm_close);

        if(!TextUtils.isEmpty(photoUrl)){
            // With no photo URL, the layout's own image stays; otherwise the default drawable is
            // handed to the load along with the URL.
            CommonUtils.loadImage(context.getApplicationContext(),photoUrl, R.drawable.default_newblogfaceico,photoImage);
        }
        if(!TextUtils.isEmpty(nickname)){
            nicknameText.setText(nickname);
        }
        // Age is shown exactly as given, so 0 appears as 0.
        ageText.setText(age + "");
        String tips;
        // A positive state picks the second template, which is formatted with state and then fee;
        // otherwise the first template gets only the fee. For example, state 2 and fee 30 fill the
        // second template with 2 and 30.
        if(state > 0){
            tips = String.format(context.getResources().getString(R.string.video_pa_boy_confirm_tips2),state,fee);
        }else {
            tips = String.format(context.getResources().getString(R.string.video_pa_boy_confirm_tips),fee);
        }
        // String.format never returns null, so this only skips a result that is empty.
        if(!TextUtils.isEmpty(tips)){
            tipsText.setText(tips);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the checkbox state as it is at the moment of the
                // click.
                dismiss();
                listener.onConfirm(checkBox.isChecked());
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The checkbox is always shown and starts unchecked, so onConfirm gets false unless the
        // user ticks it.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(false);
    }

    /**
     * Called only from the confirm button, with the checkbox state.
     */
    public interface ConfirmListener{
        void onConfirm(boolean checked);
    }
}
