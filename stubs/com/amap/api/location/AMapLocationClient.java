// Stand-in for the AMap location service (host not rebuilt here): reports the device's last known location from
// android.location.LocationManager (the newest over all providers) and its city from android.location.Geocoder;
// no location gives a non-zero error code. Reports reach the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    // AMap's codes for these cases.
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final int ERROR_MOCK_LOCATION = 15;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.onceLocation) {
                started = false;
            } else {
                mainHandler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** The first report is posted to the main thread; it is dropped if stopLocation comes first. */
    public void startLocation() {
        started = true;
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        boolean refused = false;
        // Only cached last known locations are read; AMap's client locates actively by GPS, Wi-Fi
        // and cell networks.
        for (String provider : manager.getProviders(false)) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException e) {
                refused = true;
            }
        }
        if (newest == null) {
            return refused
                    ? new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限")
                    : new AMapLocation(ERROR_NO_FIX, "定位失败，设备没有可用的位置信息");
        }
        if (!option.mockEnable && newest.isFromMockProvider()) {
            return new AMapLocation(ERROR_MOCK_LOCATION, "定位结果为模拟位置");
        }
        AMapLocation fix = new AMapLocation(newest);
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    // Municipalities such as 北京市 come back as the admin area with no locality.
                    fix.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
                }
            } catch (IOException e) {
                // No address service: the fix stands without a city.
            }
        }
        return fix;
    }
}
