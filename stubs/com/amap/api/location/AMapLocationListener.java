// Stand-in for the AMap location service (host not rebuilt here): receives each location report.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
