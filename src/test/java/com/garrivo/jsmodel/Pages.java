package com.garrivo.jsmodel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts pages and talks to them the way a page script does (the test's helpers).
 */
final class Pages {
    static ActivityController<MNWebViewActivity> start(Intent intent) {
        ActivityController<MNWebViewActivity> c = Robolectric.buildActivity(MNWebViewActivity.class, intent).setup();
        idle();
        return c;
    }

    static MNWebViewActivity open(String data) {
        return start(new Intent().putExtra("data", data)).get();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static BridgeWebView web(Activity page) {
        return ((MNWebViewActivity) page).fragment.webView;
    }

    /** Calls the default handler as the page's callback "1" and returns the last script run. */
    static String call(BridgeWebView web, String method, String params) {
        ((BridgeWebView.JsBridge) shadowOf(web).getJavascriptInterface("MNBridge")).callHandler("", method, params, "1");
        idle();
        return js(web);
    }

    static String js(BridgeWebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    static String reply(String data) {
        return "window.mnBridgeCallback(\"1\", " + data + ")";
    }

    static String event(String method, String data) {
        return "window.mnBridgeReceive({\"method\":\"" + method + "\",\"data\":" + data + "})";
    }

    /** Item i of a title or bottom container: its cell. */
    static View item(Activity page, int container, int i) {
        return ((ViewGroup) page.findViewById(container)).getChildAt(i);
    }

    /** The label of a text item (the last view of its cell). */
    static CharSequence label(Activity page, int container, int i) {
        ViewGroup cell = (ViewGroup) item(page, container, i);
        return ((TextView) cell.getChildAt(cell.getChildCount() - 1)).getText();
    }

    /** A finger put down and lifted at the view's centre. */
    static void tap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger at y 200 moved by dy; released when release is set. */
    static void drag(View view, float dy, boolean release) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        if (release) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        }
    }
}
