package com.netease.nim.uikit;

/**
 * Whether the data sync after the IM login has finished. reset() on logout makes the next login
 * start from "not synced".
 */
public class LoginSyncDataStatusObserver {
    private static LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    private boolean syncCompleted = false;

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    public synchronized void reset() {
        syncCompleted = false;
    }
}
