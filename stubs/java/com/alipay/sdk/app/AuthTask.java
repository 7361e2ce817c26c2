// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app): the Alipay app and its servers can't be
// had, so an authorization (sign-in with Alipay) is refused: authV2 answers as Alipay does when it fails.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** Alipay's result map: resultStatus 4000 (the authorization failed), its memo, no result. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("memo", "授权失败");
        result.put("result", "");
        return result;
    }
}
