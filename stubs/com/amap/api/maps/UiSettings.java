// Stand-in for AMap's UiSettings: there are no map buttons to show.
package com.amap.api.maps;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
