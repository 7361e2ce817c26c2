package com.zenroro.club.sv.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui push SDK runs its connection in (handed to PushManager.initialize). The
 * SDK does its work itself; this app adds nothing and allows no binding.
 */
public class GetuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
