/*
 * Checks that openTabWebViewController opens a new page whose centre title items switch between
 * child pages, each with its own BridgeWebView. A first page calls the handler with titleType 2,
 * one right button and two centre tabs. The launched intent is started as the tab page, and child
 * pages are reached by index in its fragment's child fragment manager. Switching tabs sends
 * viewWillDisappear and viewWillAppear to the first child.
 */
package com.garrivo.jsmodel;

import static com.garrivo.jsmodel.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import cc.drarevel.cfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** openTabWebViewController: one child page per centre tab. */
@RunWith(RobolectricTestRunner.class)
public class TabPageTest {
    @Test
    public void tabsSwitchChildPages() {
        MNWebViewActivity a = open("{\"url\":\"a.html\"}");
        call(web(a), "openTabWebViewController", "{\"titleType\":2,\"rightParam\":[{\"type\":0,\"param\":\"Edit\"}],"
                + "\"centerParam\":[{\"type\":0,\"param\":\"One\",\"url\":\"one.html\"},{\"type\":0,\"param\":\"Two\",\"url\":\"two.html\"}]}");
        MNWebViewActivity tabs = start(shadowOf(a).getNextStartedActivity()).get();
        BridgeWebView one = child(tabs, 0);
        assertEquals("file:///android_asset/cfmall/one.html", shadowOf(one).getLastLoadedUrl());
        ViewGroup menu = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.mn_tab_title_middle_container)).getChildAt(0);
        menu.getChildAt(1).performClick();
        idle();
        assertEquals(event("viewWillDisappear", "{}"), js(one));
        BridgeWebView two = child(tabs, 1);
        assertEquals("file:///android_asset/cfmall/two.html", shadowOf(two).getLastLoadedUrl());
        menu.getChildAt(0).performClick();
        idle();
        assertEquals(event("viewWillAppear", "{}"), js(one));
        // After switching back, the right button's tapNavRightBtn event with index 0 goes to the
        // first child, the one now shown.
        item(tabs, R.id.mn_tab_title_right_container, 0).performClick();
        assertEquals(event("tapNavRightBtn", "{\"index\":0}"), js(one));
    }

    private static BridgeWebView child(MNWebViewActivity tabs, int i) {
        return ((MNWebViewFragment) tabs.fragment.getChildFragmentManager().getFragments().get(i)).webView;
    }
}
