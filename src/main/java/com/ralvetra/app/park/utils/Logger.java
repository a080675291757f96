/*
 * Wraps android.util.Log: e and i log under the fixed tag, and d under the caller's tag.
 */
package com.ralvetra.app.park.utils;

import android.util.Log;

/**
 * The app's log, to android.util.Log.
 */
public class Logger {
    private static final String TAG = "park";

    public static void d(String tag, String msg) {
        // valueOf prints a null message as null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
