// Stand-in for the AMap map renderer (host not rebuilt here): the app's location provider for the map's my-location layer.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Called by the map when its my-location layer is turned on. */
    void activate(OnLocationChangedListener listener);

    /** Called by the map when its my-location layer is turned off, paused or destroyed. */
    void deactivate();

    /** The map's side: where a provider may hand it a location. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
