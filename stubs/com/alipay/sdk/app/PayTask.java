// Stand-in for the Alipay payment service (host not rebuilt here): pay() answers unpaid, resultStatus 6002 (no
// connection to Alipay), in Alipay's "resultStatus={..}" form; only a test's setResultStatus may set another status,
// e.g. "9000" for paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6002";

    /** For tests: the status later payments answer ("9000" paid, "8000" pending, "4000" failed, "6001" cancelled, "6002" no connection). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        // Alipay's answer also carries memo and result parts.
        return "resultStatus={" + resultStatus + "}";
    }
}
