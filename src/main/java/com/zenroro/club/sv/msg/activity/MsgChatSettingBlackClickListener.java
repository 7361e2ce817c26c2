package com.zenroro.club.sv.msg.activity;

import android.view.View;

/**
 * Forwards taps on the black-list switch to MsgChatSettingActivity.onBlackClick. Instances are only
 * made through create.
 */
final class MsgChatSettingBlackClickListener implements View.OnClickListener {
    private final MsgChatSettingActivity activity;

    private MsgChatSettingBlackClickListener(MsgChatSettingActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MsgChatSettingActivity activity) {
        return new MsgChatSettingBlackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onBlackClick(v);
    }
}
