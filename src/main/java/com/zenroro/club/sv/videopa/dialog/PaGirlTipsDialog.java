/*
 * Builds a tips dialog with a top image, a text, a checkbox and a confirm button, and takes the
 * button label, the tips and the image URL from the caller. The notify flag decides whether the
 * checkbox and the confirm callback are active. Closing dismisses the dialog and calls onClose;
 * confirming dismisses it and calls onConfirm with the checkbox state.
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

import com.bumptech.glide.Glide;
import com.strawberry.chat.R;

import java.lang.ref.WeakReference;

/**
 * 视频pa女性须知弹窗
 */
public class PaGirlTipsDialog extends Dialog {

    private Window window = null;
    private Context context;
    //顶部图片
    private ImageView topImage;
    private TextView tipsText;
    private CheckBox checkBox;
    //确认按钮
    private LinearLayout confirmButton;
    //确认按钮文字
    private TextView confirmText;
    //关闭弹窗
    private ImageView closeImage;

    public PaGirlTipsDialog(WeakReference<Activity> context,
                            boolean notify,
                            String btn,
                            String tips,
                            String url,
                            TipsListener listener) {
        // The Activity must still be alive here; the context field then keeps it strongly.
        super(context.get(), R.style.msDialogTheme);
        this.context = context.get();
        setupContent(notify,listener,btn,tips,url);
    }

    private void setupContent(boolean notify, TipsListener listener,String btn,String tips,String url){
        window = getWindow();
        window.setContentView(R.layout.dialog_video_pa_girl_tips);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        topImage = (ImageView)findViewById(R.id.dialog_video_pa_girl_tips_topimg);
        tipsText = (TextView)findViewById(R.id.dialog_video_pa_girl_tips);
        checkBox = (CheckBox)findViewById(R.id.dialog_video_pa_girl_checkbox);
        confirmButton = (LinearLayout)findViewById(R.id.dialog_video_pa_girl_btn);
        confirmText = (TextView)findViewById(R.id.dialog_video_pa_girl_btn_text);
        closeImage = (ImageView)findViewById(R.id.dialog_video_pa_girl_close);

        // An empty button label, tips or URL leaves what the layout defines, including its bundled
        // top image.
        if(!TextUtils.isEmpty(btn)){
            confirmText.setText(btn);
        }
        if(!TextUtils.isEmpty(tips)){
            tipsText.setText(tips);
        }
        if(!TextUtils.isEmpty(url)){
            // Loading through the application context keeps the request from being tied to the
            // Activity. The bundled drawable shows until the image arrives, and the image is then
            // cropped to fill the view.
            Glide.with(context.getApplicationContext())
            .load(url).placeholder(R.drawable.video_pa_girl_tips).centerCrop().into(topImage);
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClose();
            }
        });
        // With notify false, the checkbox is hidden and the confirm button gets no listener here,
        // so of the two buttons only the close icon reacts.
        if(notify){
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onConfirm(checkBox.isChecked());
                }
            });
        }else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * onConfirm gets the checkbox state and can be reached only when notify was true; onClose
     * fires after any tap on the close icon.
     */
    public interface TipsListener{
        void onConfirm(boolean notify);
        void onClose();
    }
}
