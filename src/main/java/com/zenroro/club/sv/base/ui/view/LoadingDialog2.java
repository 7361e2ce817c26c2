package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.strawberry.chat.R;

/**
 * Shown while the new version downloads. closeMode as in UpdateDialog: 2 lets the user close it
 * and go on using the app, 3 (a forced update) does not.
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context, int closeMode) {
        super(context, R.style.ProgressDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("正在下载新版本...");
        text.setTextColor(0xffffffff);
        layout.addView(text);
        if (closeMode == 2) {
            TextView close = new TextView(context);
            close.setText("后台下载");
            close.setTextColor(0xffffffff);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            layout.addView(close);
        }
        setContentView(layout);
    }
}
