// Stand-in for Alipay's com.alipay.sdk.app.PayTask (the Alipay app-payment SDK): a billing stand-in
// with no Alipay here, so every payment comes back unpaid (resultStatus 6001, the answer when the
// user leaves the payment). Only code among the tests may set `paid`, to play a completed payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by tests: true plays a payment the user completed (resultStatus 9000). */
    public static volatile boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order string the merchant server signed (key=value pairs joined by '&'). Blocks
     * until the payment ends, so it is called off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "处理成功");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                    + "\"out_trade_no\":\"" + field(orderInfo, "out_trade_no") + "\",\"total_amount\":\""
                    + field(orderInfo, "total_amount") + "\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }

    private static String field(String orderInfo, String key) {
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }
}
