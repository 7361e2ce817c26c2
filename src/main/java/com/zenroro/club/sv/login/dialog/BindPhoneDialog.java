/*
 * Shows a prompt that either sends the user to BindPhoneActivity or just closes. The constructor
 * applies the theme and blocks both back-press and outside-touch dismissal before building the
 * views. The bind button starts the activity and then dismisses the dialog, while the close button
 * only dismisses it. setBindClickListener can replace the bind behaviour afterwards.
 */
package com.zenroro.club.sv.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.strawberry.chat.R;

public class BindPhoneDialog extends Dialog {
    private TextView contentText;
    private Context context;
    private View bindButton;
    private View closeButton;
    private Window window;

    public BindPhoneDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        // With both of these calls, only the two buttons can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        this.window = getWindow();
        if (this.window != null) {
            this.window.setContentView(R.layout.dialog_bind_phone_tips);
            WindowManager.LayoutParams params = this.window.getAttributes();
            // -2 is WRAP_CONTENT, so the window sizes to the layout instead of the theme's default
            // width.
            params.width = -2;
            params.height = -2;
            this.window.setAttributes(params);
        }
        this.contentText = (TextView) findViewById(R.id.dialog_bind_phone_content);
        this.closeButton = findViewById(R.id.dialog_bind_phone_close);
        this.bindButton = findViewById(R.id.dialog_bind_phone_btn);
        this.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindPhoneDialog.this.context, BindPhoneActivity.class);
                BindPhoneDialog.this.context.startActivity(intent);
                BindPhoneDialog.this.dismiss();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneDialog.this.dismiss();
            }
        });
    }

    /**
     * This replaces the default listener rather than adding to it, so a caller's listener must
     * start the activity and dismiss the dialog itself if it still wants that.
     */
    public void setBindClickListener(View.OnClickListener clickListener) {
        if (this.bindButton != null) {
            this.bindButton.setOnClickListener(clickListener);
        }
    }
}
