// Stand-in for Alipay's com.alipay.sdk.app.PayTask (the Alipay app-payment SDK): a billing stand-in
// with no Alipay here, so every payment comes back unpaid (resultStatus 6001, the answer when the
// user leaves the payment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order string the merchant server signed. Blocks until the payment ends, so it is
     * called off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
