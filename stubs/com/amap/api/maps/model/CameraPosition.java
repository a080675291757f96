// Stand-in for AMap's CameraPosition: the map centre reported to the camera listener.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
