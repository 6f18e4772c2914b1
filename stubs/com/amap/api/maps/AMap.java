// Stand-in for the AMap map renderer (host not rebuilt here): keeps the markers and the camera that MapView lays out.
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {

    /**
     * The only type here; AMap also has LOCATION_TYPE_MAP_FOLLOW and LOCATION_TYPE_MAP_ROTATE.
     */
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    // AMap's zoom range.
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;

    // The camera: a centre and a zoom level (AMap starts at Tian'anmen, zoom 10), or a box waiting for the
    // view's size to be fitted.
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private LatLngBounds pendingBounds;
    private int pendingPadding;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            mapView.showMarkers(sortedMarkers());
        }
    };

    /** What the location source talks to: in LOCATION_TYPE_LOCATE the camera moves to the location. */
    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Every report moves the camera here, and no location dot is drawn; in AMap,
                    // LOCATION_TYPE_LOCATE moves it on the first location only.
                    if (location != null && myLocationType == LOCATION_TYPE_LOCATE) {
                        moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void clear() {
        markers.clear();
        redraw.run();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /** Adds the markers; with moveToCenter the camera is fitted to them. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions option : options) {
            Marker marker = new Marker(option, redraw);
            markers.add(marker);
            added.add(marker);
            builder.include(option.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
        }
        redraw.run();
        return added;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            pendingBounds = update.bounds;
            pendingPadding = update.padding;
        } else {
            fitPending(mapView.getWidth(), mapView.getHeight());
            if (pendingBounds != null) {
                // The view has no size yet: keep the box's centre and drop the fit.
                target = centre(pendingBounds);
                pendingBounds = null;
            }
            if (update.target != null) {
                target = update.target;
            }
            if (update.zoom != null) {
                zoom = clampZoom(update.zoom);
            }
        }
        mapView.requestLayout();
    }

    /** No animation here: the camera is where it ends up at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    /** Turning the layer on asks the location source for a location (activate); turning it off stops it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            myLocationEnabled = true;
            if (locationSource != null) {
                locationSource.activate(myLocationListener);
            }
        } else {
            if (myLocationEnabled && locationSource != null) {
                locationSource.deactivate();
            }
            myLocationEnabled = false;
        }
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    // ---- for MapView ----

    void onMarkerTapped(Marker marker) {
        if (markerClickListener != null) {
            // The return value is ignored here; in AMap false lets the default handling, the info
            // window, run.
            markerClickListener.onMarkerClick(marker);
        }
    }

    void onResume() {
        if (myLocationEnabled && locationSource != null) {
            locationSource.activate(myLocationListener);
        }
    }

    void onPause() {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
    }

    void onDestroy() {
        setMyLocationEnabled(false);
        markers.clear();
        markerClickListener = null;
    }

    /** Turns a box camera into a centre and the largest zoom that shows the box in a width x height view. */
    void fitPending(int width, int height) {
        if (pendingBounds == null || width <= 0 || height <= 0) {
            return;
        }
        LatLng sw = pendingBounds.southwest;
        LatLng ne = pendingBounds.northeast;
        double lngSpan = ne.longitude - sw.longitude;
        double ySpan = mercatorY(ne.latitude) - mercatorY(sw.latitude);
        double usableWidth = Math.max(1, width - 2 * pendingPadding);
        double usableHeight = Math.max(1, height - 2 * pendingPadding);
        double fitZoom = MAX_ZOOM;
        if (lngSpan > 0) {
            fitZoom = Math.min(fitZoom, zoomFor(usableWidth / lngSpan));
        }
        if (ySpan > 0) {
            fitZoom = Math.min(fitZoom, zoomFor(usableHeight / ySpan));
        }
        target = centre(pendingBounds);
        zoom = clampZoom((float) fitZoom);
        pendingBounds = null;
    }

    /** Where a point falls in a width x height view (Web Mercator, 256 dp tiles, as AMap draws). */
    PointF toScreen(LatLng point, int width, int height) {
        double scale = pixelsPerDegree(zoom);
        double x = width / 2.0 + (point.longitude - target.longitude) * scale;
        double y = height / 2.0 - (mercatorY(point.latitude) - mercatorY(target.latitude)) * scale;
        return new PointF((float) x, (float) y);
    }

    private List<Marker> sortedMarkers() {
        List<Marker> sorted = new ArrayList<Marker>(markers);
        // Higher zIndex is drawn later, so on top and first to take a tap.
        Collections.sort(sorted, new java.util.Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return sorted;
    }

    private double pixelsPerDegree(double zoomLevel) {
        return 256.0 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoomLevel) / 360.0;
    }

    private double zoomFor(double pixelsPerDegree) {
        double atZoomZero = pixelsPerDegree(0);
        return Math.log(pixelsPerDegree / atZoomZero) / Math.log(2);
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private static LatLng centre(LatLngBounds bounds) {
        double y = (mercatorY(bounds.southwest.latitude) + mercatorY(bounds.northeast.latitude)) / 2;
        return new LatLng(latitudeOf(y), (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }

    /** Mercator y of a latitude, in degree units so it scales like longitude. */
    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercatorY))) - Math.PI / 2);
    }
}
