/*
 * Captures a UserRoomInfoCallback, a room entry and a dialog when it is built, and on each click
 * hands all three plus the clicked view to the callback's onRoomDialogClick. Instances come only
 * from create, since the constructor is private, and the captured fields never change afterward.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;

final class UserRoomClickListener implements View.OnClickListener {
    private final UserRoomInfoCallback callback;
    private final ToUserRoomInfoResponse.TouserRoom room;
    private final CommonDialog dialog;

    private UserRoomClickListener(UserRoomInfoCallback callback, ToUserRoomInfoResponse.TouserRoom touserRoom, CommonDialog commonDialog) {
        this.callback = callback;
        this.room = touserRoom;
        this.dialog = commonDialog;
    }

    public static View.OnClickListener create(UserRoomInfoCallback callback, ToUserRoomInfoResponse.TouserRoom touserRoom, CommonDialog commonDialog) {
        return new UserRoomClickListener(callback, touserRoom, commonDialog);
    }

    @Override
    public void onClick(View view) {
        this.callback.onRoomDialogClick(this.room, this.dialog, view);
    }
}
