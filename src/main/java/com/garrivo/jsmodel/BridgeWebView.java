package com.garrivo.jsmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pullableview.Pullable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebView of the pages. A page calls native code through the "MNBridge" JS interface:
 * {@code MNBridge.callHandler(handlerName, method, paramsJson, callbackId)}, where an empty
 * handlerName is the default handler and any other is a plugin name. Replies reach the page's
 * {@code window.mnBridgeCallback(callbackId, reply)}, messages from {@link #send} its
 * {@code window.mnBridgeReceive(message)}.
 */
public class BridgeWebView extends WebView implements Pullable {
    private static final String TAG = "BridgeWebView";
    private BridgeHandler defaultHandler;
    private Map<String, BridgeHandler> handlers = new HashMap<>();
    private Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean canPullDown;
    private boolean canPullUp;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JsBridge(), "MNBridge");
        // The loading page's mask is animated away once that page has finished loading.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (getContext() instanceof MNWebViewActivity && ((MNWebViewActivity) getContext()).mask.getVisibility() == View.VISIBLE) {
                    ((MNWebViewActivity) getContext()).maskAnimation();
                }
            }
        });
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Delivers a {"method":…,"data":…} message to the page.
     */
    public void send(String message) {
        evaluateJavascript("window.mnBridgeReceive(" + message + ")", null);
    }

    /**
     * Runs {@code method(JSONObject, CallBackFunction)} of the named handler. Empty params are an
     * empty object; params that are not a JSON object arrive as null.
     */
    void callHandler(String handlerName, String method, String params, final String callbackId) {
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            Log.e(TAG, "No handler: " + handlerName);
            return;
        }
        JSONObject json = null;
        try {
            json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            Log.e(TAG, "Params are not a JSON object: " + params);
        }
        try {
            Method target = handler.getClass().getMethod(method, JSONObject.class, CallBackFunction.class);
            target.invoke(handler, json, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    evaluateJavascript("window.mnBridgeCallback(" + JSONObject.quote(callbackId) + ", " + data + ")", null);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Call " + handlerName + "." + method + " failed", e);
        }
    }

    /**
     * The object pages see as "MNBridge". Calls come on a JS thread and run on the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String handlerName, final String method, final String params, final String callbackId) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    BridgeWebView.this.callHandler(handlerName, method, params, callbackId);
                }
            });
        }
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /**
     * Pulling down is allowed when enabled and the page is scrolled to its top.
     */
    @Override
    public boolean canPullDown() {
        return canPullDown && getScrollY() == 0;
    }

    /**
     * Pulling up is allowed when enabled and the page is scrolled to its bottom (a page shorter
     * than the view always is).
     */
    @Override
    public boolean canPullUp() {
        return canPullUp && getScrollY() >= getContentHeight() * getScale() - getHeight();
    }
}
