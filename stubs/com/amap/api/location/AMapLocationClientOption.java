// Stand-in for the AMap location service (host not rebuilt here): the options the client is started with.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /**
         * The only mode here; AMap also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    boolean needAddress = true;
    boolean mockEnable = true;
    long interval = 2000L;
    boolean onceLocation;

    /** Every provider the device has is read whatever the mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** Nothing is scanned here: the client reads the providers' last known locations. */
    public AMapLocationClientOption setWifiActiveScan(boolean activeScan) {
        return this;
    }

    /** With false, a location from a mock provider is refused (error 15). */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    /** Time between reports when not onceLocation, in milliseconds. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
