package com.ralvetra.app.park.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept per key across restarts: objects serialized to a file named after the key under
 * getFilesDir(), plain values in SharedPreferences.
 */
public class AppConfig {

    private static final String PREFS = "app_config";

    /**
     * obj must be Serializable (or null, which reads back as null).
     */
    public static void saveObject(Context ctx, String key, Object obj) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(ctx.getFilesDir(), key)));
            out.writeObject(obj);
        } catch (Exception e) {
            Logger.e("saveObject " + key + ": " + e);
        } finally {
            close(out);
        }
    }

    /**
     * Returns null when nothing was saved under key or it cannot be read back.
     */
    public static Object readObject(Context ctx, String key) {
        File file = new File(ctx.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            Logger.e("readObject " + key + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context ctx, String key, Object defaultValue) {
        Object value = prefs(ctx).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
