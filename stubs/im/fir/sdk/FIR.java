// Stand-in for the fir.im update service (host not rebuilt here): there is no service to ask, so a check fails
// (onFail on the main thread), which the app treats as no update.
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

public class FIR {

    public static void checkForUpdateInFIR(String apiToken, final VersionCheckCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new Exception("fir.im 更新服务不可用"));
            }
        });
    }
}
