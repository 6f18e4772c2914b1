// Stand-in for the UnionPay payment service (host not rebuilt here): no UnionPay app here, so startPay answers -1 and
// startPayByJAR starts the given pay Activity for a result; that Activity (uppay.PayActivity) answers "cancel" in the
// result Intent's "pay_result" extra unless a test set another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** The request code the pay Activity is started with. */
    public static final int REQUEST_CODE = 10;

    /** -1: the UnionPay app is not installed. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("spId", spId);
        intent.putExtra("sysProvider", sysProvider);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
