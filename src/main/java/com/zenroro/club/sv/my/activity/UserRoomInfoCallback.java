package com.zenroro.club.sv.my.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;

/**
 * Handles the buttons of the "watching the video ends the live room" dialog on a user's profile:
 * the confirm button plays the room's video, the other one only closes the dialog.
 */
interface UserRoomInfoCallback {
    void onRoomDialogClick(ToUserRoomInfoResponse.TouserRoom room, CommonDialog dialog, View view);

    static void onDialogClick(CommonDialog dialog, View view) {
        dialog.dismiss();
    }
}
