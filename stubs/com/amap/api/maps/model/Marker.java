// Stand-in for AMap's Marker: shown by the map as a small TextView (icon above title and
// snippet) whose tag is this Marker; AMap sends a tap on it to the marker-click listener.
package com.amap.api.maps.model;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Marker {
    private final TextView view;
    private final LatLng position;
    private Object object;

    public Marker(TextView view, MarkerOptions options) {
        this.view = view;
        this.position = options.position;
        view.setTag(this);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(10);
        String text = options.title == null ? "" : options.title;
        view.setText(options.snippet == null ? text : text + "\n" + options.snippet);
        view.setVisibility(options.visible ? View.VISIBLE : View.GONE);
        setIcon(options.icon);
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        BitmapDrawable d = icon == null || icon.bitmap == null ? null
                : new BitmapDrawable(view.getResources(), icon.bitmap);
        view.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }
}
