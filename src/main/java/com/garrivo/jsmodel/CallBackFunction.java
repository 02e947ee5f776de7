package com.garrivo.jsmodel;

/**
 * Delivers a native reply to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
