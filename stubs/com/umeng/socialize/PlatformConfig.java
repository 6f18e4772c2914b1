// Stand-in for the Umeng share service (host not rebuilt here): platform keys are taken and not used (no share service).
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
