/*
 * Menu screen with a back button and two entries: one opens live room management and the other
 * opens live room data. Each screen is started as a new activity over this one.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.strawberry.chat.R;

public class LiveManageActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout backLayout, manageLayout, dataLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manage_layout);
        initViews();
    }


    /**
     * Sets the fixed title and registers this activity as the click listener for the back button
     * and both entries.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.my_live_manage));
        backLayout.setOnClickListener(this);

        manageLayout = (RelativeLayout) findViewById(R.id.live_manage_layout);
        dataLayout = (RelativeLayout) findViewById(R.id.live_data_layout);

        manageLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }


    /**
     * Dispatches on the clicked view's id. Back closes this screen, and the other two ids start
     * their screens without finishing this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.live_manage_layout:
                startActivity(new Intent(this, LiveRoomManagerActivity.class));
                break;
            case R.id.live_data_layout:
                startActivity(new Intent(this, LiveRoomDataActivity.class));
                break;
        }
    }
}
