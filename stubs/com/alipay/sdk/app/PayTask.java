// Stand-in for Alipay's PayTask: nothing is paid; pay answers as a user who cancelled (resultStatus 6001).
// Only a test may set paid, to get the answer of a completed payment (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Test-only switch: true makes pay answer success. Main code never sets it. */
    public static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** Result in Alipay's form resultStatus={..};result={..};memo={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) return "resultStatus={9000};result={};memo={处理成功}";
        return "resultStatus={6001};result={};memo={用户取消}";
    }
}
