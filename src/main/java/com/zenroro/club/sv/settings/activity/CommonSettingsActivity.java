/*
 * Shows a general settings menu whose rows each open another screen. Two values from SessionInfo
 * decide whether two of the rows are shown. getCoins() equal to 2 shows the real-name row, and
 * getStatus() equal to 1 shows the change-password row. Both checks run once, during onCreate, so
 * later session changes do not update them while the screen is open.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.login.activity.UpdatePasswordActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.strawberry.chat.R;

public class CommonSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backLayout;
    
    private MyItemLayout modifyPasswordItem;
    private MyItemLayout appItem;
    private MyItemLayout invitationItem;
    private LinearLayout authLayout;
    private View modifyPasswordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_settings);
        initViews();
        // This must come after initViews, which assigns authLayout. The check only runs at
        // creation.
        if (SessionInfo.getInstance().getCoins() == 2) {
            authLayout.setVisibility(View.VISIBLE);
        } else {
            authLayout.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        // The back row is wired here alongside the menu rows, so onClick handles every row through
        // one switch.
        backLayout.setOnClickListener(this);
        modifyPasswordLayout = findViewById(R.id.settings_modify_password_layout);
        modifyPasswordItem = (MyItemLayout) findViewById(R.id.settings_modify_password);
        authLayout = (LinearLayout) findViewById(R.id.settings_auth_layout);
        invitationItem = (MyItemLayout) findViewById(R.id.settings_invitation_friends);
        appItem = (MyItemLayout) findViewById(R.id.settings_app);

        // The title is a hard-coded literal rather than a string resource.
        titleView.setText("通用");
        modifyPasswordItem.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        invitationItem.setOnClickListener(this);
        appItem.setOnClickListener(this);

        // The wrapping layout is hidden, not only the clickable item, so the whole row disappears.
        if (SessionInfo.getInstance().getStatus() == 1) {
            modifyPasswordLayout.setVisibility(View.VISIBLE);
        } else {
            modifyPasswordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one target screen. The view ids must match the ids used in
        // initViews.
        switch (v.getId()) {
            case R.id.settings_modify_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.settings_auth_layout:
                startActivity(new Intent(this, RealnameActivity.class));
                break;
            case R.id.settings_invitation_friends:
                startActivity(new Intent(this, InvitationFridensAcitivity.class));
                break;
            case R.id.settings_app:
                startActivity(new Intent(this, AppSettingsActivity.class));
                break;
            case R.id.top_back:
                // Closes without setting a result.
                finish();
                break;
        }
    }
}
