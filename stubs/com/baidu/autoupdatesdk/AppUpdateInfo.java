// Stand-in for the Baidu update service (host not rebuilt here): an available update, made only by a test.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private final String appVersionName;
    private final String appChangeLog;
    private final long appSize;

    public AppUpdateInfo(String appVersionName, String appChangeLog, long appSize) {
        this.appVersionName = appVersionName;
        this.appChangeLog = appChangeLog;
        this.appSize = appSize;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    /** In bytes. */
    public long getAppSize() {
        return appSize;
    }
}
