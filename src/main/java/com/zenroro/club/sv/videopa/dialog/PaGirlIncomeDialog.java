/*
 * Builds a wrap-content dialog that shows an income text and a confirm button. The caller supplies
 * both the text and the button's click handling through showIncome after construction, before or
 * while the dialog is shown.
 */
package com.zenroro.club.sv.videopa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strawberry.chat.R;

/**
 * 视频pa收入提示框
 */
public class PaGirlIncomeDialog extends Dialog {

    private TextView incomeText;
    private LinearLayout confirmButton;

    private Window window;
    private Context context;

    public PaGirlIncomeDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupWindow();
    }

    private void setupWindow(){
        window = getWindow();
        window.setContentView(R.layout.dialog_video_pa_girl_income);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        incomeText = (TextView)findViewById(R.id.dialog_video_pa_girl_income_text);
        confirmButton = (LinearLayout)findViewById(R.id.dialog_video_pa_girl_income_btn);
    }

    /**
     * An empty income leaves the layout's default text. The listener is set in every case, so
     * passing null removes it; the button then does nothing and the dialog stays until it is
     * dismissed some other way.
     */
    public void showIncome(String income,View.OnClickListener listener){
        if(!TextUtils.isEmpty(income) && incomeText != null){
            incomeText.setText(income);
        }
        confirmButton.setOnClickListener(listener);
    }
}
