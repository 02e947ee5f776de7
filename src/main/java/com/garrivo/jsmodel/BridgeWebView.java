package com.garrivo.jsmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.pullableview.Pullable;

/**
 * SKELETON: the WebView that carries the JS bridge.
 */
public class BridgeWebView extends WebView implements Pullable {
    private boolean canPullDown;
    private boolean canPullUp;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(BridgeHandler handler) {
    }

    public void registerHandler(String name, BridgeHandler handler) {
    }

    public void send(String message) {
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown;
    }

    @Override
    public boolean canPullUp() {
        return canPullUp;
    }
}
