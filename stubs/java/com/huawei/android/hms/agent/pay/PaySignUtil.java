/*
 * Stand-in for HMSAgent's PaySignUtil (Huawei HMSAgent source; not served). The stand-in's pay result
 * carries no signed data, so no result passes the check.
 */
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.pay.PayResultInfo;

public final class PaySignUtil {

    private PaySignUtil() {
    }

    public static boolean checkSign(PayResultInfo info, String publicKey) {
        return false;
    }
}
