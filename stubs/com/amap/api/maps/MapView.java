// Stand-in for AMap's MapView: a FrameLayout holding an AMap. Marker views are laid out around
// the centre by their offset from the camera target (256 * 2^zoom pixels per 360 degrees);
// a tap on the map itself goes to the map-click listener with the camera target.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.mapClickListener != null) map.mapClickListener.onMapClick(map.target);
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        double perDegree = 256 * Math.pow(2, map.zoom) / 360;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (!(v.getTag() instanceof Marker)) continue;
            LatLng p = ((Marker) v.getTag()).getPosition();
            int x = (right - left) / 2 + (int) ((p.longitude - map.target.longitude) * perDegree);
            int y = (bottom - top) / 2 - (int) ((p.latitude - map.target.latitude) * perDegree
                    / Math.cos(Math.toRadians(map.target.latitude)));
            int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
            v.layout(x - w / 2, y - h, x - w / 2 + w, y);
        }
    }
}
