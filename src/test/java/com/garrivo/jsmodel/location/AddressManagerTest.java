/*
 * Exercises AddressManager's province, city and district picker in a plain Activity. showAddress
 * adds three LoopView wheels (ids year, month and day) and Submit and Cancel buttons; the tests
 * read each wheel's private items list by reflection. Dragging a wheel with built touch events and
 * running the main looper makes the picker reload the wheels below it. Submit passes the chosen
 * rows as JSON to the listener and removes the view, while Cancel removes it without calling
 * confirm. One test creates an mn_area table itself and queries it through LocationDBHelper.
 */
package com.garrivo.jsmodel.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cc.drarevel.cfm.R;

import com.garrivo.jsmodel.datepicker.loopview.LoopView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and confirmed
     * starts as null.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private JSONObject confirmed;

    private void show(String p, String c, String d) {
        AddressManager.showAddress(activity, p, c, d, new AddressManager.AddressListener() {
            @Override
            public void confirm(JSONObject address) {
                confirmed = address;
            }

            @Override
            public void cancel() {
            }
        });
        // Idling the main looper runs anything showAddress posted, so the wheels hold their items
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoopView wheel(int id) {
        return (LoopView) activity.findViewById(id);
    }

    /** The items a wheel shows. */
    @SuppressWarnings("unchecked")
    private List<String> items(int id) throws Exception {
        // items is private in LoopView, so reflection reads it; renaming that field makes these
        // tests fail with NoSuchFieldException.
        Field f = LoopView.class.getDeclaredField("items");
        f.setAccessible(true);
        return (List<String>) f.get(wheel(id));
    }

    /** Drags the wheel from y 150 to y 150 - dy over the given time, then lets it settle. */
    private void drag(int id, float dy, long ms) {
        LoopView v = wheel(id);
        // Event times start at uptimeMillis and spread ms over four moves, so ms sets the speed
        // the wheel sees. With dy 60 and ms 20, each move is 15 px further and 5 ms later.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 4, MotionEvent.ACTION_MOVE, 10, 150 - dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 150 - dy, 0));
        // Two seconds of looper time let any fling or snap finish before the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void emptyIdsShowFirstProvince() throws Exception {
        // Empty and "0" ids fall back to the first province and its first city, as the expected
        // lists show.
        show("", "0", "");
        assertEquals(Arrays.asList("浙江省", "江苏省"), items(R.id.year));
        assertEquals(Arrays.asList("杭州市", "宁波市"), items(R.id.month));
        assertEquals(Arrays.asList("西湖区", "滨江区"), items(R.id.day));
        assertEquals(0, wheel(R.id.year).getSelectedItem());
    }

    @Test
    public void givenIdsShowTheirCitiesAndDistricts() throws Exception {
        show("320000", "320500", "320506");
        assertEquals(Arrays.asList("南京市", "苏州市"), items(R.id.month));
        assertEquals(Arrays.asList("虎丘区", "吴中区"), items(R.id.day));
    }

    @Test
    public void turningWheelsReloadsCitiesAndDistricts() throws Exception {
        show("0", "0", "0");
        // A fast 60 px drag moves the province wheel to index 1, and the city and district wheels
        // reload for that province.
        drag(R.id.year, 60, 20); // a fling
        assertEquals(1, wheel(R.id.year).getSelectedItem());
        assertEquals(Arrays.asList("南京市", "苏州市"), items(R.id.month));
        assertEquals(Arrays.asList("玄武区", "鼓楼区"), items(R.id.day));
        // A 40 px drag over four seconds moves about one row without flinging; the district wheel
        // then follows the second city.
        drag(R.id.month, 40, 4000); // a slow drag by about one row
        assertEquals(1, wheel(R.id.month).getSelectedItem());
        assertEquals(Arrays.asList("虎丘区", "吴中区"), items(R.id.day));
    }

    @Test
    public void confirmGivesChosenRowsAndDismisses() {
        show("", "", "");
        // Moving only the district wheel by one row picks the second district, while province and
        // city stay on their first rows, as the JSON shows.
        drag(R.id.day, 40, 4000);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("{\"provinceId\":\"330000\",\"provinceName\":\"浙江省\",\"cityId\":\"330100\",\"cityName\":\"杭州市\","
                + "\"districtId\":\"330108\",\"districtName\":\"滨江区\"}", confirmed.toString());
        // The container is checked only after a second of looper time, giving any dismiss step
        // time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.outmost_container));
    }

    @Test
    public void scriptHelperLooksUpTheAreaTable() {
        // The database is made at the path the helper is given and set to version 1 before
        // closing; the lookup then finds the one row whose parent_id is "0".
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath("location.db"), null);
        db.execSQL("CREATE TABLE mn_area(id TEXT, name TEXT, parent_id TEXT, sort INTEGER)");
        db.execSQL("INSERT INTO mn_area VALUES('330000', '浙江省', '0', 1)");
        db.setVersion(1);
        db.close();
        assertEquals("浙江省", new LocationDBHelper(activity).getAddressWithParentId("0").get(0).getName());
    }

    @Test
    public void cancelOnlyDismisses() {
        show("", "", "");
        assertNotNull(activity.findViewById(R.id.outmost_container));
        activity.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.outmost_container));
        // confirmed stays null, so cancel never reaches confirm.
        assertNull(confirmed);
    }
}
