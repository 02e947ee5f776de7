/*
 * Robolectric tests of the app's launch path and home screen. launch resolves the package's
 * launcher intent, checks that it names HomeActivity, builds that activity through its full
 * start-up and drains the main looper; every test starts from it. The tests then draw the window
 * to a PNG, open and close the left drawer with the menu button and the back key, and press the
 * title's right button. settle advances fake time so the drawer's animation can finish.
 */
package cc.drarevel.cfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cc.drarevel.cfm.ui.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app the way a launcher does (target/home.png is its window), then the
 * home screen's drawer and title buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeTest {

    private HomeActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cc.drarevel.cfm");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and becoming visible, so its
        // views are laid out. idle then runs any work posted during start-up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void launcherStartsHomeAndSavesItsWindow() throws Exception {
        View decor = launch().getWindow().getDecorView();
        // Native graphics mode makes this draw real pixels, and the bitmap takes the decor's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }

    @Test
    public void menuOpensTheLeftPageAndBackClosesItFirst() {
        HomeActivity home = launch();
        WebView left = (WebView) home.findViewById(R.id.home_left).findViewById(R.id.webView);
        assertEquals("file:///android_asset/cfmall/components/leftNav/left.html", shadowOf(left).getLastLoadedUrl());

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.home_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // Back is sent while the drawer is open, so it must close the drawer and leave the
        // activity running instead of finishing it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(home.isFinishing());
    }

    @Test
    public void rightButtonTapsTheMainPage() {
        HomeActivity home = launch();
        home.findViewById(R.id.home_v_code).performClick();
        WebView main = (WebView) home.findViewById(R.id.home_content).findViewById(R.id.webView);
        assertEquals("window.mnBridgeReceive({\"method\":\"tapNavRightBtn\",\"data\":{\"index\":0}})",
                shadowOf(main).getLastEvaluatedJavascript());
    }

    private void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the drawer one second of fake time, and calling computeScroll
        // after each step advances its settling animation.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
