package com.garrivo.jsmodel;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the default handler and the plugins. Pages call its public
 * {@code method(JSONObject, CallBackFunction)} methods through BridgeWebView.
 * webView and fragment are set by MNWebViewFragment before onCreate.
 */
public class BridgeHandler {
    public BridgeWebView webView;
    public MNWebViewFragment fragment;

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * False when params is null or lacks one of the keys.
     */
    protected boolean checkParams(JSONObject params, List<String> keys) {
        if (params == null) {
            return false;
        }
        for (String key : keys) {
            if (!params.has(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replies {"success":true,"data":data}. A null callback is skipped.
     */
    protected void callbackSuccess(CallBackFunction callBackFunction, JSONObject data) {
        if (callBackFunction == null) {
            return;
        }
        try {
            JSONObject reply = new JSONObject();
            reply.put("success", true);
            reply.put("data", data == null ? new JSONObject() : data);
            callBackFunction.onCallBack(reply.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies {"success":false,"code":code,"errorCode":errorCode,"message":message}. A null
     * callback is skipped.
     */
    protected void callbackFail(CallBackFunction callBackFunction, int code, int errorCode, String message) {
        if (callBackFunction == null) {
            return;
        }
        try {
            JSONObject reply = new JSONObject();
            reply.put("success", false);
            reply.put("code", code);
            reply.put("errorCode", errorCode);
            reply.put("message", message);
            callBackFunction.onCallBack(reply.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
