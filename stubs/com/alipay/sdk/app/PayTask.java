// Stand-in for the Alipay SDK's PayTask: a billing stand-in that answers unpaid unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this, to make pay() answer paid (9000). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Returns the result as "key={value};..." : 6001 (cancelled) unless a test set paid. */
    public String pay(String orderInfo, boolean showLoading) {
        // Ignores orderInfo, where the SDK pays the order it describes.
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
