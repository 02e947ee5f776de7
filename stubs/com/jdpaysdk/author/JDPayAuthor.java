package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for JD Pay's JDPayAuthor (JD Pay is not served; payment is not rebuilt): opens the
 * stand-in pay screen, which answers unpaid through the activity's result.
 */
public class JDPayAuthor {
    private static final int JDPAY_REQUEST_CODE = 1001;

    public void author(Activity activity, String orderId, String key, String merchant, String jdMerchant) {
        Intent intent = new Intent(activity, JDPayStubActivity.class).putExtra("orderId", orderId);
        activity.startActivityForResult(intent, JDPAY_REQUEST_CODE);
    }
}
