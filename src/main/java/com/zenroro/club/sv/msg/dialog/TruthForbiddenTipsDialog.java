/*
 * Shows a fixed notice from its own layout with a single confirm button that dismisses it; nothing
 * else is configured.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.strawberry.chat.R;

public class TruthForbiddenTipsDialog extends Dialog implements View.OnClickListener {

    private Window window = null;

    private LinearLayout confirmButton;

    private Context context;

    public TruthForbiddenTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();

        window.setContentView(R.layout.dialog_truth_forbidden_tips);

        WindowManager.LayoutParams lp = window.getAttributes();
        // -2 means WRAP_CONTENT, so the window takes the layout's own size.
        lp.width = -2;
        lp.height = -2;
        window.setAttributes(lp);

        confirmButton = (LinearLayout) findViewById(R.id.dialog_truth_tips_forbidden_btn);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the only registered listener, so no other id reaches this switch.
            case R.id.dialog_truth_tips_forbidden_btn:
                dismiss();
                break;
        }
    }
}
