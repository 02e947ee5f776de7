/*
 * Robolectric tests of the services a page gets beyond navigation: toasts, push-event
 * registration, lifecycle events, JavaScript dialogs, key-value storage, the plugin list and
 * MNBaseActivity's helpers. Most tests open a plain page, reach a service through its web view or
 * activity, and check what was shown, stored or sent. Where a test changes static state, such as
 * the push list or the permission callback, it puts it back before ending.
 */
package com.garrivo.jsmodel;

import static com.garrivo.jsmodel.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.plugins.LoginHandler;
import com.garrivo.jsmodel.plugins.MediaHandler;
import com.garrivo.jsmodel.plugins.SyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The page's services: toasts, events, dialogs, storage, plugins and the base activity's helpers. */
@RunWith(RobolectricTestRunner.class)
public class PageServicesTest {
    @Test
    public void showProgressDialogShowsToast() {
        // The bridge's showProgressDialog shows its content as a toast.
        call(web(open("{\"url\":\"a.html\"}")), "showProgressDialog", "{\"content\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushEventRegistration() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        call(web(page), "registerPushEvent", "{}");
        // The registry is static and holds the page's fragment, so unregistering is checked too,
        // which leaves no entry behind for later tests.
        assertTrue(DefaultHandler.list.contains(page.fragment));
        call(web(page), "unRegisterPushEvent", "{}");
        assertFalse(DefaultHandler.list.contains(page.fragment));
    }

    @Test
    public void resumeAndPauseAreSentToPage() {
        ActivityController<MNWebViewActivity> c = start(new Intent().putExtra("data", "{\"url\":\"a.html\"}"));
        assertEquals(event("viewWillAppear", "{}"), js(web(c.get())));
        // Pausing sends viewWillDisappear, and resuming sends viewWillAppear again, so the page
        // can follow its own visibility.
        c.pause();
        assertEquals(event("viewWillDisappear", "{}"), js(web(c.get())));
        c.resume();
        assertEquals(event("viewWillAppear", "{}"), js(web(c.get())));
    }

    @Test
    public void jsAlertAndConfirmUseDialogs() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        WebChromeClient chrome = shadowOf(web(page)).getWebChromeClient();
        JsResult alert = new JsResult(r -> { });
        // onJsAlert returns true to take over the alert and shows the app's own dialog with the
        // message in alert_content.
        assertTrue(chrome.onJsAlert(web(page), "", "Hi", alert));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hi", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
        // The positive button confirms the JsResult, so its result reads true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(alert.getResult());
        JsResult confirm = new JsResult(r -> { });
        // For a confirm, the negative button cancels the JsResult instead.
        chrome.onJsConfirm(web(page), "", "Sure?", confirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void syncManagerStoresValues() {
        SyncManager sync = (SyncManager) shadowOf(web(open("{\"url\":\"a.html\"}"))).getJavascriptInterface("SyncManager");
        // Setting a value reports true, and a key that was never set reads back as an empty
        // string, not null.
        assertTrue(sync.setLocalStorageWithKey("token", "abc"));
        assertEquals("abc", sync.getLocalStorageWithKey("token"));
        assertEquals("", sync.getLocalStorageWithKey("none"));
    }

    @Test
    public void pluginsComeFromConfig() {
        MNWebViewFragment fragment = (MNWebViewFragment) open("{\"url\":\"a.html\"}").fragment;
        List<Class<?>> classes = new ArrayList<>();
        for (BridgeHandler handler : fragment.allPlugins) {
            classes.add(handler.getClass());
        }
        // The plugin list comes from configuration and must keep exactly this order.
        assertEquals(Arrays.asList(DefaultHandler.class, LoginHandler.class, MediaHandler.class), classes);
    }

    @Test
    public void baseActivityHelpers() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        // The base activity paints the status bar black.
        assertEquals(Color.BLACK, page.getWindow().getStatusBarColor());
        page.showProgressDialog("Wait");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        page.dismissProgressDialog();
        assertFalse(progress.isShowing());
        page.toastInfo("Done");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        int[] got = new int[2];
        // The callback is static, so it is cleared at the end. It receives the request code and
        // the first result, here 5 and -1, which is PERMISSION_DENIED.
        MNBaseActivity.setPermissionsCallBack((code, results) -> { got[0] = code; got[1] = results[0]; });
        page.onRequestPermissionsResult(5, new String[] {"android.permission.CAMERA"}, new int[] {-1});
        assertEquals(Arrays.toString(new int[] {5, -1}), Arrays.toString(got));
        MNBaseActivity.setPermissionsCallBack(null);
    }
}
