// Working replacement for commonlibrary's Logger: writes to android.util.Log.
package com.wzn.commonlibrary.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    /** Logs JSON text indented; other text as it is. */
    public static void json(String tag, String json) {
        String out = json;
        try {
            String t = json.trim();
            out = t.startsWith("[") ? new JSONArray(t).toString(2) : new JSONObject(t).toString(2);
        } catch (Exception ignored) {
        }
        Log.d(tag, String.valueOf(out));
    }
}
