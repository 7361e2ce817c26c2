/*
 * Stand-in for Huawei's HMSAgent (com.huawei.android.hms.agent: source Huawei ships for copying into apps;
 * with HMS SDK 2.x, not served). There is no HMS Core here: connecting reports failure, checkUpdate finds
 * nothing, sign-in refuses and payment answers unpaid (no result info).
 * a_2 is HMSAgent.Hwid under the name the app's callers use.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HMSAgent {

    /** Result code: HMS Core is not available on this device. */
    public static final int HMS_NOT_AVAILABLE = -1000;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(HMS_NOT_AVAILABLE);
        }
    }

    public static void checkUpdate(Activity activity) {
    }

    public static final class Pay {
        private Pay() {
        }

        public static void pay(PayReq request, PayHandler handler) {
            if (handler != null) {
                handler.onResult(HMS_NOT_AVAILABLE, null);
            }
        }
    }

    public static final class a_2 {
        private a_2() {
        }

        /** Hwid.signIn(forceLogin, handler) */
        public static void a(boolean forceLogin, com.huawei.android.hms.agent.hwid.a.a_2 handler) {
            if (handler != null) {
                handler.a(HMS_NOT_AVAILABLE, null);
            }
        }
    }
}
