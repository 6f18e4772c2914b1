// Stand-in for the AMap map renderer (host not rebuilt here): a marker on the map; a new icon is shown at once.
package com.amap.api.maps.model;

public final class Marker {

    private final LatLng position;
    private final float zIndex;
    private BitmapDescriptor icon;
    private final Runnable onIconChanged;

    /** Made by AMap, which passes what to run when the icon changes (it redraws the markers). */
    public Marker(MarkerOptions options, Runnable onIconChanged) {
        this.position = options.getPosition();
        this.zIndex = options.getZIndex();
        this.icon = options.getIcon();
        this.onIconChanged = onIconChanged;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onIconChanged.run();
    }
}
