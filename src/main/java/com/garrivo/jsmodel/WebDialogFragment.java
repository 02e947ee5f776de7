/*
 * Reuses MNWebViewFragment's option parsing, handler setup and lifecycle fan-out, but with its own
 * layout and a transparent WebView. The parent's onCreateView is not called, so no title bar,
 * bottom bar or refresh listener is built. initWebView must set webView before createWebView uses
 * it.
 */
package com.garrivo.jsmodel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.drarevel.cfm.R;

/**
 * WebViewDialogFragment视图类
 */

public class WebDialogFragment extends MNWebViewFragment {

    private View dialogFragLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogFragLayout = inflater.inflate(R.layout.fragment_dialog_view,container,false);
        initWebView();
        createWebView();
        return dialogFragLayout;
    }

    /**
     * Private, so it does not replace the parent's initWebView. It only binds the dialog layout's
     * WebView.
     */
    private void initWebView() {
        webView = dialogFragLayout.findViewById(R.id.dialogWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
