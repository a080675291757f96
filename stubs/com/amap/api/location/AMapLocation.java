// Stand-in for AMap's AMapLocation: a successful fix (error code 0) with the city of the
// nearest entry of the places file.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;

    AMapLocation(double latitude, double longitude, String city) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        this.city = city;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getCity() {
        return city;
    }
}
