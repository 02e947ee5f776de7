package com.garrivo.jsmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cc.drarevel.cfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeSmokeTest {
    @Test
    public void missingUrlFails() {
        Intent intent = new Intent().putExtra("data", "{\"url\":\"x.html\"}");
        MNWebViewActivity activity = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView webView = (BridgeWebView) activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/cfmall/x.html", shadowOf(webView).getLastLoadedUrl());
        BridgeWebView.JsBridge bridge = (BridgeWebView.JsBridge) shadowOf(webView).getJavascriptInterface("MNBridge");
        bridge.callHandler("", "openWebViewController", "{}", "7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.mnBridgeCallback(\"7\", {\"success\":false,\"code\":1,\"errorCode\":0,\"message\":\"\"})",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
