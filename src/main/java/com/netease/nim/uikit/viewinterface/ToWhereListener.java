package com.netease.nim.uikit.viewinterface;

import android.content.Context;
import android.content.Intent;

/**
 * Opens an app screen for the chat kit, which does not know the app's screens: id 0 the study
 * page, 1 recharge, 2 report, 3 a user's page (the intent carries the extras).
 */
public interface ToWhereListener {
    void to(Context context, int id, Intent intent);
}
