package com.zenroro.club.sv.utils;

import android.content.Context;

import com.zenroro.club.sv.bean.HallMasterData;

import java.lang.ref.WeakReference;

/**
 * The name the search results use for {@link RoomEnterUtils}.
 */
public class LiveRoomUtils {
    public static void enterLiveRoom(WeakReference<? extends Context> contextRef, HallMasterData data, boolean fromWindow) {
        RoomEnterUtils.enterRoom(contextRef, data, fromWindow);
    }
}
