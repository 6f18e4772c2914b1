// Stand-in for the AMap location service (host not rebuilt here): a fix with its city, or an error code and text.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String city;

    /** A fix taken from one of the device's location providers. */
    AMapLocation(Location fix) {
        super(fix);
    }

    /** No fix: a non-zero code and its text. */
    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The fix's city from the device's Geocoder, or null when it has none. */
    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }
}
