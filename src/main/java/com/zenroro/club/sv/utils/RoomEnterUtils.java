package com.zenroro.club.sv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;

import java.lang.ref.WeakReference;

public class RoomEnterUtils {
    /**
     * Opens the live room for the given host. fromWindow says the room was showing in the
     * floating window, so RoomPlayerActivity keeps its session and buffered messages.
     */
    public static void enterRoom(WeakReference<? extends Context> contextRef, HallMasterData data, boolean fromWindow) {
        Context context = contextRef.get();
        if (context == null || data == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("hall_master_data", data);
        Intent intent = new Intent(context, RoomPlayerActivity.class);
        intent.putExtra("hall_master_bundle", bundle);
        intent.putExtra("fromWindow", fromWindow);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
