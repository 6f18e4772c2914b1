// Stand-in for the AMap map renderer (host not rebuilt here): a plain FrameLayout that shows each marker's icon at its
// position under the camera (no map tiles); a tap on an icon calls the map's marker click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub; AMap's MapView needs this call to create its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Saves nothing in this stub, unlike AMap's MapView, which writes the map's current state into
     * outState.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** The my-location layer, if on, asks its source for a location again. */
    public void onResume() {
        map.onResume();
    }

    /** The my-location layer, if on, stops its source. */
    public void onPause() {
        map.onPause();
    }

    public void onDestroy() {
        map.onDestroy();
        removeAllViews();
    }

    /** One ImageView per marker, in drawing order; each carries its Marker as tag. */
    void showMarkers(List<Marker> markers) {
        removeAllViews();
        for (final Marker marker : markers) {
            ImageView icon = new ImageView(getContext());
            BitmapDescriptor descriptor = marker.getIcon();
            if (descriptor != null && descriptor.getBitmap() != null) {
                icon.setImageBitmap(descriptor.getBitmap());
            } else if (descriptor != null && descriptor.getResourceId() != 0) {
                icon.setImageResource(descriptor.getResourceId());
            }
            icon.setTag(marker);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.onMarkerTapped(marker);
                }
            });
            addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        map.fitPending(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) {
                continue;
            }
            PointF at = map.toScreen(((Marker) child.getTag()).getPosition(), width, height);
            // The icon's bottom centre sits on the point, as AMap anchors markers by default.
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = Math.round(at.x - w / 2f);
            int y = Math.round(at.y - h);
            child.layout(x, y, x + w, y + h);
            boolean inView = at.x >= 0 && at.x <= width && at.y >= 0 && at.y <= height;
            child.setVisibility(inView ? VISIBLE : INVISIBLE);
        }
    }
}
