// Stand-in for the WeChat payment service (host not rebuilt here): no WeChat app here, so isWXAppInstalled and
// registerApp answer false unless a test's setWXAppInstalled said otherwise; sendReq always answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean wxAppInstalled;

    /** The Context is not used: the app calls this while its Activity is still being constructed. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI();
    }

    // ---- for tests ----

    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    private static class StandInWXAPI implements IWXAPI {

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        @Override
        public boolean registerApp(String appId) {
            return wxAppInstalled;
        }

        @Override
        public boolean sendReq(PayReq req) {
            // The request goes nowhere, where the WeChat SDK hands it to WeChat.
            return false;
        }
    }
}
