/*
 * Robolectric tests of the bridge calls that close pages, reload them and control pull-to-refresh
 * on the swipe container. The pull tests drag the container up or down and then read the last
 * event sent to the page. If that is still the viewWillAppear every page gets on resume, the drag
 * sent nothing.
 */
package com.garrivo.jsmodel;

import static com.garrivo.jsmodel.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cc.drarevel.cfm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page calls that close, reload and pull the page. */
@RunWith(RobolectricTestRunner.class)
public class PageControlTest {
    /**
     * These are the three events a drag test can find last: page shown, pulled down and pulled up.
     */
    private static final String APPEAR = event("viewWillAppear", "{}");
    private static final String DOWN = event("cbDownRefreshData", "{}");
    private static final String UP = event("cbUpLoadData", "{}");

    @Test
    public void closeSelfViewControllerFinishes() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        call(web(page), "closeSelfViewController", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeMoreViewControllerFinishesAllButLastId() {
        MNWebViewActivity[] pages = new MNWebViewActivity[3];
        for (int i = 0; i < 3; i++) {
            // Each page gets its own pageId, m0 to m2, which is what closeMoreViewController
            // matches against.
            pages[i] = start(new Intent().putExtra("data", "{\"url\":\"a.html\"}").putExtra("pageId", "m" + i)).get();
        }
        // Called from m2 with all three ids, so every listed page except the last id closes, and
        // m2 stays open.
        call(web(pages[2]), "closeMoreViewController", "{\"ids\":[\"m0\",\"m1\",\"m2\"]}");
        assertTrue(pages[0].isFinishing());
        assertTrue(pages[1].isFinishing());
        assertFalse(pages[2].isFinishing());
    }

    @Test
    public void reloadWebViewReloads() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        call(web(page), "reloadWebView", "{}");
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
    }

    @Test
    public void enableDragLetsPullsThroughAndDisableDragStopsThem() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        View swipe = page.findViewById(R.id.swipeContainer);
        // Before enableDrag, a 150 px pull down sends nothing.
        drag(swipe, 150, true);
        assertEquals(APPEAR, js(web(page)));
        call(web(page), "enableDrag", "{}");
        drag(swipe, -150, true);
        assertEquals(UP, js(web(page)));
        // This pull leaves the web view shifted by the same 150 px until refreshFinish with result
        // 0 moves it back to 0.
        drag(swipe, 150, false);
        assertEquals(150, web(page).getTranslationY(), 0);
        call(web(page), "refreshFinish", "{\"result\":0}");
        assertEquals(0, web(page).getTranslationY(), 0);
        call(web(page), "disableDrag", "{}");
        // After disableDrag, a pull down sends nothing again, so cbUpLoadData remains the last
        // event.
        drag(swipe, 150, true);
        assertEquals(UP, js(web(page)));
    }

    @Test
    public void refreshTypeChoosesPullDirection() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        View swipe = page.findViewById(R.id.swipeContainer);
        // refreshType 0 lets only the pull up send an event, and refreshType 1 lets only the pull
        // down send one.
        call(web(page), "refresh", "{\"refreshType\":0}");
        drag(swipe, 150, true);
        assertEquals(APPEAR, js(web(page)));
        drag(swipe, -150, true);
        assertEquals(UP, js(web(page)));
        call(web(page), "refresh", "{\"refreshType\":1}");
        drag(swipe, 150, true);
        assertEquals(DOWN, js(web(page)));
        drag(swipe, -150, true);
        assertEquals(DOWN, js(web(page)));
    }

    @Test
    public void pullDownNeedsPageAtTopAndShortPullSpringsBack() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        View swipe = page.findViewById(R.id.swipeContainer);
        call(web(page), "enableDrag", "{}");
        // A 40 px pull is too short to trigger a refresh and springs back to a translation of 0.
        drag(swipe, 40, true);
        assertEquals(APPEAR, js(web(page)));
        assertEquals(0, web(page).getTranslationY(), 0);
        // With the page scrolled 50 px down, a full 150 px pull down sends nothing, because
        // pulling down needs the page at its top.
        web(page).scrollTo(0, 50);
        drag(swipe, 150, true);
        assertEquals(APPEAR, js(web(page)));
    }
}
