package com.ralvetra.app.park.utils;

import java.util.regex.Pattern;

public class Utils {

    /**
     * Same rule as the login screen: an 11-digit mainland mobile number (13x, 14x, 15x but 154,
     * 17x, 18x, 19x).
     */
    private static final Pattern PHONE = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Great-circle distance in whole metres between (lat1, lng1) and (lat2, lng2), in degrees
     * (haversine, mean earth radius).
     */
    public static long getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
