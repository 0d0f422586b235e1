// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), written for this project. Billing is not
// rebuilt: no payment is made, and the answer is "8000" (result unknown, ask the merchant's server),
// so the app goes on to the server's status check, which reports the order unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The map the app reads with PayResult: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "8000");
        result.put("result", "");
        result.put("memo", "支付结果未知，请查询订单状态");
        return result;
    }
}
