/*
 * Robolectric tests of data passed between pages over the JS bridge. A page opened with
 * openWebViewControllerWithDataTransfer can send data back to its opener. A modal started by
 * popupModal answers the page that opened it when it closes. openUrlInApp opens an outside address
 * in OpenUrlActivity. Each test builds the started activity from the intent its opener recorded.
 */
package com.garrivo.jsmodel;

import static com.garrivo.jsmodel.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cc.drarevel.cfm.R;
import cc.drarevel.cfm.ui.OpenUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Data passed between pages: transferData, modals, openUrlInApp. */
@RunWith(RobolectricTestRunner.class)
public class PageDataTest {
    @Test
    public void transferDataReachesOpenersCallback() {
        MNWebViewActivity a = open("{\"url\":\"a.html\"}");
        call(web(a), "openWebViewControllerWithDataTransfer", "{\"url\":\"b.html\"}");
        // Page b is built from the intent page a started, which is what routes b's transferData
        // back to a.
        MNWebViewActivity b = start(shadowOf(a).getNextStartedActivity()).get();
        call(web(b), "transferData", "{\"params\":{\"id\":7}}");
        // The params object reaches page a unchanged inside a success reply, and without params
        // the call fails with code 1.
        assertEquals(reply("{\"success\":true,\"data\":{\"params\":{\"id\":7}}}"), js(web(a)));
        assertEquals(reply("{\"success\":false,\"code\":1,\"errorCode\":0,\"message\":\"\"}"), call(web(b), "transferData", "{}"));
    }

    @Test
    public void closeModalAnswersPopupModal() {
        MNWebViewActivity a = open("{\"url\":\"a.html\"}");
        call(web(a), "popupModal", "{\"url\":\"modal.html\"}");
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WebDialogActivity.class.getName(), intent.getComponent().getClassName());
        WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
        idle();
        BridgeWebView dialogWeb = (BridgeWebView) dialog.findViewById(R.id.dialogWebView);
        // The modal's url is resolved under the same cfmall asset folder as ordinary pages.
        assertEquals("file:///android_asset/cfmall/modal.html", shadowOf(dialogWeb).getLastLoadedUrl());
        // closeModal both answers the opener with its data and finishes the dialog activity.
        call(dialogWeb, "closeModal", "{\"choice\":\"yes\"}");
        assertEquals(reply("{\"success\":true,\"data\":{\"choice\":\"yes\"}}"), js(web(a)));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void openUrlInAppShowsUrlAndTitle() {
        MNWebViewActivity a = open("{\"url\":\"a.html\"}");
        call(web(a), "openUrlInApp", "{\"title\":\"News\",\"url\":\"example.com/n\"}");
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(OpenUrlActivity.class.getName(), intent.getComponent().getClassName());
        OpenUrlActivity page = Robolectric.buildActivity(OpenUrlActivity.class, intent).setup().get();
        assertEquals("http://example.com/n", shadowOf((WebView) page.findViewById(R.id.wv_url)).getLastLoadedUrl());
        assertEquals("News", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }
}
