/*
 * Splits Alipay's raw answer on ; and keeps the text inside the braces of resultStatus, result and
 * memo. Parts it does not recognise are ignored, and an empty answer leaves all three null.
 */
package com.ralvetra.app.park.utils;

import android.text.TextUtils;

/**
 * Alipay's answer, a string like resultStatus={9000};memo={...};result={...}. resultStatus 9000
 * is paid, 8000 is being confirmed.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because it also starts with result and
            // would otherwise land in the result field.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("result")) {
                result = valueOf(part);
            } else if (part.startsWith("memo")) {
                memo = valueOf(part);
            }
        }
    }

    private static String valueOf(String part) {
        int start = part.indexOf('{');
        int end = part.lastIndexOf('}');
        return start >= 0 && end > start ? part.substring(start + 1, end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
