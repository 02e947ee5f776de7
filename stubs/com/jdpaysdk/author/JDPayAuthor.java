package com.jdpaysdk.author;

import android.app.Activity;

/**
 * SKELETON stand-in for JD Pay's JDPayAuthor.
 */
public class JDPayAuthor {
    public void author(Activity activity, String orderId, String key, String merchant, String jdMerchant) {
    }
}
