/*
 * Stand-in for HMSAgent's SignInHandler (Huawei HMSAgent source; not served), under the name the app's
 * callers use: a(retCode, account) = onResult.
 */
package com.huawei.android.hms.agent.hwid.a;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface a_2 {

    void a(int retCode, SignInHuaweiId account);
}
