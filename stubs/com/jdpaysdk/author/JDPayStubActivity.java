package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for JD Pay's pay screen (JD Pay is not served; payment is not rebuilt): nothing is
 * paid. It returns result code 1024 with extra "jdpay_Result", a JSON saying the order is
 * unpaid, and finishes.
 */
public class JDPayStubActivity extends Activity {
    private static final int RESULT_JDPAY = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject result = new JSONObject();
        try {
            result.put("payStatus", "JDP_PAY_FAIL")
                    .put("errorCode", "NOT_PAID")
                    .put("orderId", getIntent().getStringExtra("orderId"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_JDPAY, new Intent().putExtra("jdpay_Result", result.toString()));
        finish();
    }
}
