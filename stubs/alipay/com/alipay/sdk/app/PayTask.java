// Stand-in (not the real SDK) for the Alipay SDK's pay task, com.alipay.sdk: billing, answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's pay task (billing: not rebuilt, it always answers unpaid). pay
 * answers at once with the result string of a payment the user cancelled: resultStatus 6001.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
