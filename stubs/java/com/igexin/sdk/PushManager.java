/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served; the real one needs Getui's
 * servers). There is no push channel here: it remembers initialize, and an alias request is accepted
 * only after it.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        this.pushServiceClass = pushService;
    }

    /** No push channel here, so the intent service is never started. */
    public void registerPushIntentService(Context context, Class<?> intentService) {
    }

    /** True when the bind request was taken (the SDK was initialized). */
    public synchronized boolean bindAlias(Context context, String alias) {
        return pushServiceClass != null && alias != null;
    }

    /** True when the unbind request was taken (the SDK was initialized). */
    public synchronized boolean unBindAlias(Context context, String alias, boolean onlyCurrentCid) {
        return pushServiceClass != null && alias != null;
    }
}
