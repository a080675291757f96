/*
 * Prepares intents for two shared host screens: one loads a fragment by class name, the other
 * shows a message. Each method reuses the caller's intent when one is given, and points it at the
 * host activity only if no component is set. The intent is returned without being started, so the
 * caller still has to launch it.
 */
package com.ralvetra.app.park.utils;

import android.content.Context;
import android.content.Intent;

import com.ralvetra.app.park.Constants;
import com.ralvetra.app.park.activity.CommonHadFragmentActivity;
import com.ralvetra.app.park.activity.CommonSuccessActivity;

/**
 * fragment帮助类
 */

public class IntentUtil {
    /**
     * 跳转公共fragment
     *
     * @param context       上下文
     * @param className     fragment名字
     * @param originalIntent 原有的intent用来传递参数.可以为null
     */
    public static Intent goCommonHadFragmentActivity(Context context, String className, Intent originalIntent) {
        if (originalIntent == null) {
            originalIntent = new Intent(context, CommonHadFragmentActivity.class);
        }
        // An intent that already names a component keeps it. For example, an intent built for
        // another activity still targets that activity and only gains the extra.
        if (originalIntent.getComponent() == null) {
            originalIntent.setClass(context, CommonHadFragmentActivity.class);
        }
        originalIntent.putExtra(CommonHadFragmentActivity.FRA_CLASS_NAME, className);
        return originalIntent;
    }

    /**
     * 跳转成功页面
     *
     * @param context 上下文
     * @param msg     提示信息
     * @param originalIntent 原有的intent用来传递参数.可以为null
     */
    public static Intent goCommonSuccessActivity(Context context, String msg, Intent originalIntent) {
        if (originalIntent == null) {
            originalIntent = new Intent(context, CommonSuccessActivity.class);
        }
        if (originalIntent.getComponent() == null) {
            originalIntent.setClass(context, CommonSuccessActivity.class);
        }
        originalIntent.putExtra(Constants.INTENT_DATA, msg);
        return originalIntent;
    }
}
