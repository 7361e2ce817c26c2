/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served; the real one needs the QQ app).
 * There is no QQ here: a share is refused through the listener's onError, and no result comes back from
 * QQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** Error code: the QQ app is not available. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        refuse(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        refuse(listener);
    }

    private static void refuse(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available", null));
        }
    }

    /** False: no activity result here comes from QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** No QQ result data to hand on. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }
}
