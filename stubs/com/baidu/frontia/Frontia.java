// Stand-in for the Baidu Frontia service (host not rebuilt here): there is no service to reach, so init fails.
package com.baidu.frontia;

import android.content.Context;

public class Frontia {

    public static boolean init(Context context, String apiKey) {
        return false;
    }
}
