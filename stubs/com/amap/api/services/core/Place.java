// Stand-in helper for the AMap stand-ins: one entry of the places file (system property
// park.places, default stubs/amap-places.txt), with the look-ups the search, geocoding and
// location stand-ins answer from.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Place {
    public final String name, address, city, cityCode, province;
    public final double latitude, longitude;

    private Place(String[] f) {
        name = f[0]; address = f[1]; city = f[2]; cityCode = f[3]; province = f[4];
        latitude = Double.parseDouble(f[5]); longitude = Double.parseDouble(f[6]);
    }

    public LatLonPoint point() {
        return new LatLonPoint(latitude, longitude);
    }

    public static List<Place> all() {
        String path = System.getProperty("park.places", "stubs/amap-places.txt");
        List<Place> places = new ArrayList<Place>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) places.add(new Place(line.split("\\|")));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("places file " + path + ": " + e, e);
        }
        return places;
    }

    /** The place closest to the point. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        double k = Math.cos(Math.toRadians(lat));
        for (Place p : all()) {
            double dy = p.latitude - lat, dx = (p.longitude - lng) * k;
            double d = dx * dx + dy * dy;
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** Places whose name or address contains the keyword, within the city (name or code) when one is given. */
    public static List<Place> find(String keyword, String city) {
        List<Place> found = new ArrayList<Place>();
        for (Place p : all()) {
            boolean inCity = city == null || city.length() == 0 || p.city.startsWith(city) || p.cityCode.equals(city);
            if (inCity && keyword != null && (p.name.contains(keyword) || p.address.contains(keyword))) found.add(p);
        }
        return found;
    }
}
