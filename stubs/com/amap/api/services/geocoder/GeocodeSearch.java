// Stand-in for AMap's GeocodeSearch: reverse geocoding answered from the places file
// (the nearest place's city and province).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

public class GeocodeSearch {
    public static final String AMAP = "amap";

    public GeocodeSearch(Context context) {
    }

    /** Blocking look-up; a query without a point is an error. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.point == null) throw new AMapException("invalid query: no point");
        Place p = Place.nearest(query.point.getLatitude(), query.point.getLongitude());
        return new RegeocodeAddress(p.city, p.province);
    }
}
