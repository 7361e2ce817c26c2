package com.zenroro.club.sv.getui;

import android.app.IntentService;
import android.content.Intent;

import com.zenroro.club.sv.common.utils.AppLogger;

/**
 * Receives what the Getui push SDK delivers (registered with PushManager.registerPushIntentService).
 * Pass-through payloads are shown by the Xiaomi receiver (DemoMessageReceiver); here each
 * delivery is only logged.
 */
public class GetuiIntentService extends IntentService {
    public GetuiIntentService() {
        super("GetuiIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.getInstance().log("GetuiIntentService", "push delivery: " + intent);
    }
}
