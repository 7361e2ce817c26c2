package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.strawberry.chat.R;
import com.zenroro.club.sv.ActivityStack;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.login.account.LoginManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.my.activity.PrivacyAcitivty;

/**
 * 设置: entries to the general, notification, privacy and anti-harassment settings, and log out
 * (after a confirm dialog).
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.top_title)).setText("设置");
        int[] ids = {R.id.top_back, R.id.settings_common, R.id.settings_pn, R.id.settings_privacy,
                R.id.settings_ys, R.id.settings_conversation, R.id.settings_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.settings_common:
                startActivity(new Intent(this, CommonSettingsActivity.class));
                break;
            case R.id.settings_pn:
                startActivity(new Intent(this, PnSettingsActivity.class));
                break;
            case R.id.settings_privacy:
                startActivity(new Intent(this, PrivacyAcitivty.class));
                break;
            case R.id.settings_ys:
                startActivity(new Intent(this, YsSettingsActivity.class));
                break;
            case R.id.settings_conversation:
                startActivity(new Intent(this, ConversationActivity.class));
                break;
            case R.id.settings_logout:
                CommonDialog dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setText("确定退出登录？");
                dialog.setPositiveButton(getString(R.string.ok), SettingsItemClickListener.create(this, dialog));
                dialog.setNegativeButton(getString(R.string.cancel), SettingsBackClickListener.create(dialog));
                dialog.show();
                break;
            default:
                break;
        }
    }

    /** Log out confirmed: the session is cleared and the login screen replaces every screen. */
    void handleDialogClick(CommonDialog dialog, View view) {
        dialog.dismiss();
        LoginManager.getInstance().logout();
        ActivityStack.finishAllActivities();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    static void dismissDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }
}
