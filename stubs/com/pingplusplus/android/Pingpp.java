package com.pingplusplus.android;

/**
 * Stand-in for the Ping++ SDK (not served; payment is not rebuilt): only the request code that
 * MNBaseActivity checks for payment results.
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 9999;
}
