package com.ralvetra.app.park.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Sums of money kept as decimal strings. An empty or null operand counts as 0; results have two
 * decimals, e.g. "7.00".
 */
public class MoneyUtil {

    public static String moneyAdd(String a, String b) {
        return format(toDecimal(a).add(toDecimal(b)));
    }

    public static String moneySub(String a, String b) {
        return format(toDecimal(a).subtract(toDecimal(b)));
    }

    private static BigDecimal toDecimal(String s) {
        return TextUtils.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    private static String format(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
