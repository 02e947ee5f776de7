/*
 * Robolectric tests of pages opened through the JS bridge and of what the opened MNWebViewActivity
 * shows: its title bar, search input, bottom bar, background and loading mask. Each test opens a
 * page from JSON through the shared Pages helpers, calls bridge methods on its web view by name
 * and taps the built bar items. It then compares what the page received with the events and
 * replies those helpers format. BackgroundShadow replaces WebView's background setter in the one
 * test that needs to record it.
 */
package com.garrivo.jsmodel;

import static com.garrivo.jsmodel.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.util.ScreenUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** openWebViewController and what the opened page shows. */
@RunWith(RobolectricTestRunner.class)
public class OpenPageTest {
    @Test
    public void openWebViewControllerOpensPageWithTitleBar() {
        MNWebViewActivity a = open("{\"url\":\"a.html\"}");
        call(web(a), "openWebViewController", "{\"url\":\"b.html\",\"navBgColor\":\"FF6600\","
                + "\"leftParam\":[{\"type\":0,\"param\":\"Back\"},{\"type\":0,\"param\":\"X\",\"leftType\":0}],"
                + "\"centerParam\":[{\"type\":0,\"param\":\"Cart\"}],\"rightParam\":[{\"type\":0,\"param\":\"Share\"}]}");
        // openWebViewController only starts a new activity. Building the recorded intent gives
        // page b, whose relative url is resolved under the app's cfmall asset folder.
        MNWebViewActivity b = start(shadowOf(a).getNextStartedActivity()).get();
        assertEquals("file:///android_asset/cfmall/b.html", shadowOf(web(b)).getLastLoadedUrl());
        assertEquals(View.GONE, b.mask.getVisibility());
        // The colour is given without a leading '#', and the page adds it, so FF6600 becomes
        // #FF6600.
        assertEquals(Color.parseColor("#FF6600"), ((ColorDrawable) b.findViewById(R.id.mn_title_container).getBackground()).getColor());
        assertEquals("Back", label(b, R.id.mn_title_left_container, 0));
        assertEquals("Cart", label(b, R.id.mn_title_middle_container, 0));
        assertEquals("Share", label(b, R.id.mn_title_right_container, 0));
        // Tapping a title item sends the tap event for its side together with its index within
        // that side.
        item(b, R.id.mn_title_left_container, 0).performClick();
        assertEquals(event("tapNavLeftBtn", "{\"index\":0}"), js(web(b)));
        item(b, R.id.mn_title_right_container, 0).performClick();
        assertEquals(event("tapNavRightBtn", "{\"index\":0}"), js(web(b)));
        // The second left item carries leftType 0, which closes the page instead of sending an
        // event.
        item(b, R.id.mn_title_left_container, 1).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void openWebViewControllerWithoutUrlFails() {
        // A request with no url is answered with a failure reply carrying code 1.
        assertEquals(reply("{\"success\":false,\"code\":1,\"errorCode\":0,\"message\":\"\"}"),
                call(web(open("{\"url\":\"a.html\"}")), "openWebViewController", "{}"));
    }

    @Test
    public void searchInputSendsItsText() {
        MNWebViewActivity page = open("{\"url\":\"s.html\",\"titleType\":1}");
        EditText input = (EditText) page.findViewById(R.id.mn_title_input);
        // The search input is 220 dp wide, converted to pixels with the screen density; at density
        // 2.0 it would be 440 px.
        assertEquals(Math.round(220 * page.getResources().getDisplayMetrics().density), input.getWidth());
        tap(input);
        assertTrue(input.isFocused());
        // Focusing sends cbInputFocused with the current text as a JSON string, empty here, and a
        // text change sends it again with the new text.
        assertEquals(event("cbInputFocused", "\"\""), js(web(page)));
        input.setText("shoes");
        assertEquals(event("cbInputFocused", "\"shoes\""), js(web(page)));
        open("{\"url\":\"a.html\"}").fragment.setInputContent("tea"); // no search input: nothing to fill
    }

    @Test
    public void screenSizeFollowsRotation() {
        MNWebViewActivity page = open("{\"url\":\"a.html\"}");
        int[] portrait = ScreenUtils.getScreenSize(page);
        // The two reported dimensions must trade places once the qualifiers switch to landscape.
        RuntimeEnvironment.setQualifiers("+land");
        int[] landscape = ScreenUtils.getScreenSize(page);
        assertEquals(portrait[1], landscape[0]);
        assertEquals(portrait[0], landscape[1]);
    }

    @Test
    public void bottomBarTapsGoToPage() {
        // isExistBottomBar 1 shows the bottom bar, whose left and right items are built from the
        // two param arrays.
        MNWebViewActivity page = open("{\"url\":\"a.html\",\"isExistBottomBar\":1,"
                + "\"bottomLeftParam\":[{\"type\":0,\"param\":\"Like\"}],\"bottomRightParam\":[{\"type\":0,\"param\":\"Send\"}]}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.mn_bottom_container).getVisibility());
        assertEquals("Send", label(page, R.id.mn_bottom_right_container, 0));
        item(page, R.id.mn_bottom_left_container, 0).performClick();
        assertEquals(event("tapBottomLeftBtn", "{\"index\":0}"), js(web(page)));
        item(page, R.id.mn_bottom_right_container, 0).performClick();
        assertEquals(event("tapBottomRightBtn", "{\"index\":0}"), js(web(page)));
    }

    @Test
    public void barsAreUpdatedByPage() {
        MNWebViewActivity page = open("{\"url\":\"a.html\",\"rightParam\":[{\"type\":0,\"param\":\"Share\"}],"
                + "\"isExistBottomBar\":1,\"bottomRightParam\":[{\"type\":0,\"param\":\"Send\"}]}");
        // position 2 addresses the title bar's right side, and index 0 addresses its first item,
        // whose label becomes Save.
        call(web(page), "updateNavBar", "{\"position\":2,\"index\":0,\"isHide\":0,\"param\":\"Save\"}");
        assertEquals("Save", label(page, R.id.mn_title_right_container, 0));
        // In the bottom bar, position 1 addresses the right side.
        call(web(page), "updateBottomBar", "{\"position\":1,\"index\":0,\"param\":\"Post\"}");
        assertEquals("Post", label(page, R.id.mn_bottom_right_container, 0));
        call(web(page), "setBottomBarText", "{\"text\":\"hello\"}");
        // The text stored by setBottomBarText is what getBottomBarText returns in its data.
        assertEquals(reply("{\"success\":true,\"data\":{\"text\":\"hello\"}}"), call(web(page), "getBottomBarText", "{}"));
    }

    @Test
    @Config(shadows = BackgroundShadow.class)
    public void transparentPageClearsBackground() {
        // The list is static and shared by every test that runs with this shadow, so it is emptied
        // before use.
        BackgroundShadow.colors.clear();
        open("{\"url\":\"a.html\",\"isTransparent\":true}");
        // A transparent page's first background colour must be 0, which is fully transparent.
        assertEquals(0, (int) BackgroundShadow.colors.get(0));
    }

    @Test
    public void loadingPageRunsFullScreenUnderMaskUntilLoaded() {
        MNWebViewActivity page = open("{\"url\":\"modules/loading/loading.html\"}");
        // The bundled loading page runs with the window's full-screen flag set and the mask shown.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, page.mask.getVisibility());
        // Simulates the page finishing its load. The mask goes away only after a delay, which 1100
        // ms of fake time covers.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), "file:///android_asset/cfmall/modules/loading/loading.html");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, page.mask.getVisibility());
    }

    /** Records the colours given to WebView backgrounds (Robolectric's own starts at 0). */
    @Implements(WebView.class)
    public static class BackgroundShadow extends ShadowWebView {
        /**
         * Static so the test method can read what the shadow recorded; it keeps growing until
         * cleared.
         */
        static List<Integer> colors = new ArrayList<>();

        @Implementation
        protected void setBackgroundColor(int color) {
            colors.add(color);
        }
    }
}
