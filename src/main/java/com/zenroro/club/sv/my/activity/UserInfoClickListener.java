/*
 * Wraps one CommonDialog in a click listener, so each click forwards that dialog and the clicked
 * view to UserInfoCallback's static onDialogClick. Instances come only from create, since the
 * constructor is private.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

final class UserInfoClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    private UserInfoClickListener(CommonDialog commonDialog) {
        this.dialog = commonDialog;
    }

    public static View.OnClickListener create(CommonDialog commonDialog) {
        return new UserInfoClickListener(commonDialog);
    }

    @Override
    public void onClick(View view) {
        UserRoomInfoCallback.onDialogClick(this.dialog, view);
    }
}
