/*
 * Reads a start and an end position from the launching intent, marks both on an AMap view and
 * moves the camera so both are in sight. The header's back button closes the page. The MapView is
 * driven by hand: each activity lifecycle call is passed on to the map view's matching call, so
 * the map's state follows the page's.
 */
package com.obtelio.isv.jmft.gaode_navi;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obtelio.isv.jmft.R;
import com.obtelio.isv.jmft.act.common.ActBase;
import com.obtelio.isv.jmft.widget.HeadCustomeView;

/**
 * 导航: shows the start ("starLat"/"starLng", the device's position) and the end
 * ("endLat"/"endLng", the pile group) as markers on the map, the camera fitted to both.
 * The navigation engine itself is not part of this build.
 */
@ContentView(R.layout.act_gps_navi)
public class GPSNaviAct extends ActBase {
    private static final String TAG = "导航";
    @ViewInject(R.id.headview)
    private HeadCustomeView headview;
    @ViewInject(R.id.map)
    private MapView mMapView;

    @Override
    protected void create(Bundle savedInstanceState) {
        // Injection must run before headview and mMapView are touched, since both stay null until
        // then.
        ViewUtils.inject(this);
        headview.setTitle(TAG);
        // The map view needs onCreate with the saved state before getMap gives a usable map.
        mMapView.onCreate(savedInstanceState);

        // A missing extra reads as 0, so an absent position is placed at 0,0 and the bounds then
        // stretch from there to the other point.
        LatLng start = new LatLng(getIntent().getDoubleExtra("starLat", 0), getIntent().getDoubleExtra("starLng", 0));
        LatLng end = new LatLng(getIntent().getDoubleExtra("endLat", 0), getIntent().getDoubleExtra("endLng", 0));
        AMap map = mMapView.getMap();
        map.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gps)).zIndex(0));
        // zIndex 1 draws the end marker above the start marker where the two overlap.
        map.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.tip_record_h)).zIndex(1));
        LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
        // 50 is the padding in px kept between the bounds and the edges of the map.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    @Override
    protected void setViewsListener() {
        headview.setLeftImageClick(R.drawable.headview_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own destroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
