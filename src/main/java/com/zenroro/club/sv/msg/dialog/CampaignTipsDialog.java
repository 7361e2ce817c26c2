/*
 * Full-width tip dialog with two buttons: the left one opens YsSettingsActivity and closes the
 * dialog, the right one only closes it. It also opens the "file_settings" SharedPrefs instance
 * when built.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.settings.activity.YsSettingsActivity;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.strawberry.chat.R;

public class CampaignTipsDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private Window window;
    private TextView leftButton;
    private TextView rightButton;
    private SharedPrefs fileSettings;

    public CampaignTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_campaign_tips);
        fileSettings = SharedPrefs.getInstance(context, "file_settings");
        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from ScreenUtils.screenWidth, cast to int, so the dialog spans the stored
        // screen width while its height follows the content.
        params.width = (int) ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        leftButton = (TextView) findViewById(R.id.campaign_left_btn);
        rightButton = (TextView) findViewById(R.id.campaign_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The activity is started from the context given to the constructor, and only then is
            // the dialog dismissed.
            case R.id.campaign_left_btn:
                Intent intent = new Intent(context, YsSettingsActivity.class);
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.campaign_right_btn:
                dismiss();
                break;
        }
    }

}
