package com.zenroro.club.sv.msg.activity;

import android.view.View;

/**
 * Forwards taps on the pin-to-top switch to MsgChatSettingActivity.onUpClick. Instances are only
 * made through create.
 */
final class MsgChatSettingUpClickListener implements View.OnClickListener {
    private final MsgChatSettingActivity activity;

    private MsgChatSettingUpClickListener(MsgChatSettingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MsgChatSettingActivity activity) {
        return new MsgChatSettingUpClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onUpClick(v);
    }
}
