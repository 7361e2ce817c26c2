// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): the Alipay app and its servers can't be
// had, so no payment goes through: payV2 answers at once as Alipay does for an order left unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Alipay's result map: resultStatus 4000 (the order was not paid), its memo, no result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        result.put("result", "");
        return result;
    }
}
