// Stand-in for the Alipay payment service (host not rebuilt here): pay() answers unpaid, resultStatus 6002 (no
// connection to Alipay), in Alipay's "resultStatus={..};memo={..};result={..}" form; only a test's setResultStatus
// may set another status, e.g. "9000" for paid.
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
        String status = resultStatus;
        String result = "9000".equals(status) || "8000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memoOf(status) + "};result={" + result + "}";
    }

    private static String memoOf(String status) {
        if ("9000".equals(status)) {
            return "";
        } else if ("8000".equals(status)) {
            return "正在处理中";
        } else if ("4000".equals(status)) {
            return "订单支付失败";
        } else if ("6001".equals(status)) {
            return "用户中途取消";
        } else if ("6002".equals(status)) {
            return "网络连接出错";
        }
        return "";
    }
}
