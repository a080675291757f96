/*
 * Decides whether a server reply succeeded by checking that its code equals the string 200, for
 * either a parsed bean or a raw JSON object.
 */
package com.ralvetra.app.park.utils.model;

import android.text.TextUtils;

import com.ralvetra.app.park.model.BaseBean;

import org.json.JSONObject;

public class ModelUtil {
    public static final String CODE_SUCCESS = "200";


    public static boolean isCanUse(BaseBean baseBean) {
        if (baseBean!=null&& !TextUtils.isEmpty(baseBean.code)&&baseBean.code.equals(CODE_SUCCESS)) {
            return true;
        }

        return false;
    }

    public static boolean isCanUse(JSONObject baseJson) {
        // optString yields an empty string for a missing code, so such a reply fails; a numeric
        // 200 in the JSON is converted to "200" and passes.
        if (baseJson!=null && !TextUtils.isEmpty(baseJson.optString("code"))&&baseJson.optString("code").equals(CODE_SUCCESS)) {
            return true;
        }
        return false;
    }
}
