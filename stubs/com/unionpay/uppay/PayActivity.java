// Stand-in for the UnionPay payment screen (host not rebuilt here): finishes at once with "pay_result" = "cancel"
// (no payment service here) unless a test's setPayResult set "success" or "fail". Declared in the manifest.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String payResult = "cancel";

    /** For tests: what later payments answer: "success", "fail" or "cancel". */
    public static void setPayResult(String result) {
        payResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult("success".equals(payResult) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
