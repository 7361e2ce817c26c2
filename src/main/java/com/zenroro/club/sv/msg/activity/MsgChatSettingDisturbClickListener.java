package com.zenroro.club.sv.msg.activity;

import android.view.View;

/**
 * Forwards taps on the no-push switch image to MsgChatSettingActivity.onDisturbClick.
 */
final class MsgChatSettingDisturbClickListener implements View.OnClickListener {
    private final MsgChatSettingActivity activity;

    private MsgChatSettingDisturbClickListener(MsgChatSettingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MsgChatSettingActivity activity) {
        return new MsgChatSettingDisturbClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onDisturbClick(v);
    }
}
