/*
 * Small modal dialog with two actions: cancel only dismisses it, while upgrade dismisses it and
 * opens a web page screen on the royal event URL. Layout, sizing and click wiring all happen in
 * the constructor, so the dialog is ready to show as soon as it is created.
 */
package com.zenroro.club.sv.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.strawberry.chat.R;

public class MysteryDialog extends Dialog implements View.OnClickListener {
    private Window window;
    private TextView cancelView;
    private TextView upgradeView;
    private Context context;
    public MysteryDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    /**
     * findViewById only finds the two TextViews because setContentView ran first; the window is
     * then sized to wrap its content.
     */
    private void initViews() {
        window = this.getWindow();
        window.setContentView(R.layout.dialog_mystery);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        cancelView = (TextView) findViewById(R.id.dialog_mystery_cancel);
        upgradeView = (TextView) findViewById(R.id.dialog_mystery_upgrade);

        cancelView.setOnClickListener(this);
        upgradeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_mystery_upgrade:
                dismiss();
                // Uses the context given to the constructor; starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so an Activity context is
                // expected. The title and URL travel as the extras title and hall_master_data.
                Intent intent = new Intent(context, BannerWebViewActivity.class);
                intent.putExtra("title", "贵族中心");
                intent.putExtra("hall_master_data", UrlConfig.buildApiUrl("/event/royal"));
                context.startActivity(intent);
                break;
            case R.id.dialog_mystery_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
