/*
 * Wrap-content guide dialog showing optional tip text above a close button; tapping the button
 * dismisses it.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strawberry.chat.R;

public class GuideBoyDialog extends Dialog implements View.OnClickListener{

    private Window window;
    private LinearLayout button;
    private TextView tipsText;

    public GuideBoyDialog(Context context, String tips) {
        super(context, R.style.msDialogTheme);
        initView(tips);
    }

    private void initView(String tips) {
        window = getWindow();
        window.setContentView(R.layout.dialog_guide_boy);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        button = (LinearLayout) findViewById(R.id.guide_im_boy_dialog_btn);
        tipsText = (TextView) findViewById(R.id.guide_im_boy_tips);
        button.setOnClickListener(this);
        // A null or empty tips string hides the text view entirely, leaving just the button.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_im_boy_dialog_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

}
