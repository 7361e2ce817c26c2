/*
 * Small wrap-content tip dialog whose title and body text depend on the type given to the
 * constructor. Tapping the button layout closes it.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.strawberry.chat.R;

public class BarTipsDialog extends Dialog implements View.OnClickListener {

    private Window window;
    private LinearLayout layout;
    private TextView titleText;
    private TextView contentText;
    private int tipType;

    /**
     * The type must be set before init runs, because init reads it to choose the texts.
     */
    public BarTipsDialog(Context context, int type) {
        super(context, R.style.msDialogTheme);
        this.tipType = type;
        init();
    }

    private void init() {
        window = getWindow();
        window.setContentView(R.layout.dialog_bar_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        layout = (LinearLayout) findViewById(R.id.bar_tips_dialog_btn);
        titleText = (TextView) findViewById(R.id.bar_tips_dialog_text1);
        contentText = (TextView) findViewById(R.id.bar_tips_dialog_text2);
        layout.setOnClickListener(this);

        // Type 1 and type 2 each set their own title and body; any other value leaves whatever
        // text the layout file defines.
        if (tipType == 1) {
            titleText.setText("暂时不能使用“阅后即焚”功能");
            contentText.setText("你俩需要达到密友1级，才能体验。");
        } else if (tipType == 2) {
            titleText.setText("阅后即焚");
            contentText.setText("你可自由设定发送内容的销毁时间");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_tips_dialog_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
