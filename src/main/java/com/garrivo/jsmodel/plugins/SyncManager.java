/*
 * Each call from page script goes straight to LocalStorageUtils and returns that result
 * synchronously to the script.
 */
package com.garrivo.jsmodel.plugins;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.garrivo.jsmodel.LocalStorageUtils;

/**
 * The page's synchronous storage, exposed to scripts as the global "SyncManager".
 */
public class SyncManager {
    private Activity activity;

    public SyncManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * JavascriptInterface methods run on the WebView's JS thread rather than the main thread, so
     * the storage call runs there.
     */
    @JavascriptInterface
    public String getLocalStorageWithKey(String key) {
        return LocalStorageUtils.getLocalStorageWithKey(key);
    }

    @JavascriptInterface
    public boolean setLocalStorageWithKey(String key, String value) {
        return LocalStorageUtils.setLocalStorageWithKey(key, value);
    }
}
