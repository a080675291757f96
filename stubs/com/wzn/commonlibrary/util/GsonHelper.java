// Working replacement for commonlibrary's GsonHelper: one shared Gson.
package com.wzn.commonlibrary.util;

import com.google.gson.Gson;

public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
