package com.ralvetra.app.park.utils;

import android.content.Context;

/**
 * Holds the application context for device queries; the application sets it at start.
 */
public class DeviceUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
