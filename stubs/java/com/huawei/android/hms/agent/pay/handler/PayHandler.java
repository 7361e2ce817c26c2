/*
 * Stand-in for HMSAgent's PayHandler (Huawei HMSAgent source; not served).
 */
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {

    void onResult(int retCode, PayResultInfo payInfo);
}
