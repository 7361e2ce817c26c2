package com.zenroro.club.sv.room;

import android.app.Activity;

import com.zenroro.club.sv.AppDriver;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.utils.RoomEnterUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

/** The way into a live room while the home screen doesn't come up under the host yet. */
public final class RoomDriver {
    private RoomDriver() {
    }

    /** Opens the live room of the given host as the hall list does. */
    public static Activity enterRoom(int roomid, String base) {
        HallMasterData data = new HallMasterData();
        data.setRoomid(roomid);
        data.setChatRoomid(String.valueOf(900000 + roomid));
        data.setPull_stream("rtmp://" + base.substring(7) + "/live/" + roomid);
        RoomEnterUtils.enterRoom(new WeakReference<>(RuntimeEnvironment.getApplication()), data, false);
        return AppDriver.next();
    }
}
