/*
 * Tests the city picker opened from the city label on the main screen. Its list adapter yields
 * `City` items, each with a name and a letter; a search box filters them by name or letter, and a
 * letter bar jumps to a letter. Choosing a city finishes the picker with a result that the main
 * screen shows and keeps for later main screens.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.entity.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SelectCityActivityTest {

    private SelectCityActivity select;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
    }

    /**
     * Sets `select` and `list`. `name` and `positionOf` read `list`, so call this first.
     */
    private void open(MainActivity main) throws Exception {
        main.findViewById(R.id.main_tv_city).performClick();
        select = Screens.next(SelectCityActivity.class);
        list = select.findViewById(R.id.selectcity_lv_display);
    }

    private String name(int position) {
        return ((City) list.getAdapter().getItem(position)).getName();
    }

    /**
     * Scans the adapter in order and returns the first match. It throws `AssertionError` naming
     * the city if none is found.
     */
    private int positionOf(String city) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name(i).equals(city)) {
                return i;
            }
        }
        throw new AssertionError(city + " not listed");
    }

    @Test
    public void chosenCityShowsOnMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView cityText = main.findViewById(R.id.main_tv_city);
        // With no city chosen yet, the main screen shows 北京市.
        assertEquals("北京市", cityText.getText().toString());
        open(main);
        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is the hot-cities group, labelled 热门城市. The first city name is at position 1.
        assertEquals("热门城市", ((TextView) first.findViewById(R.id.item_city_tv_letter)).getText().toString());
        assertEquals("鞍山市", name(1));

        int position = positionOf("成都市");
        // The click goes straight through the list with no row view. Picking a city finishes the
        // picker.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        assertTrue(select.isFinishing());
        // Robolectric does not hand a finished activity's result back to its caller, so the test
        // passes the picker's result code and intent to the main screen itself.
        shadowOf(main).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("成都市", cityText.getText().toString());
        // A new main screen also shows 成都市, so the choice is kept beyond the screen that received
        // it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("成都市", ((TextView) again.findViewById(R.id.main_tv_city)).getText().toString());
    }

    @Test
    public void searchFiltersByNameOrLetterAndLetterBarJumps() throws Exception {
        open(Robolectric.buildActivity(MainActivity.class).setup().get());
        EditText search = select.findViewById(R.id.selectcity_et_search);
        // Typing 长 leaves two cities, both with 长 in the name. Typing C keeps only cities whose
        // letter is C.
        search.setText("长");
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(name(0).contains("长") && name(1).contains("长"));
        search.setText("C");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("C", ((City) list.getAdapter().getItem(i)).getLetter());
        }
        // Clearing the search restores the full list, which then starts with 青岛市.
        search.setText("");
        assertEquals("青岛市", name(0));

        View letters = select.findViewById(R.id.selectcity_mllv_display);
        long now = SystemClock.uptimeMillis();
        // The touch lands at 3.5/27 of the bar's height, at x = 1, and the test expects that to be
        // letter C.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, letters.getHeight() * 3.5f / 27, 0));
        assertEquals("C", select.overlayText.getText().toString());
        assertEquals(View.VISIBLE, select.overlayText.getVisibility());
        // The selection lands on the first C city: the row before it has another letter.
        assertEquals("C", ((City) list.getAdapter().getItem(list.getSelectedItemPosition())).getLetter());
        assertFalse("C".equals(((City) list.getAdapter().getItem(list.getSelectedItemPosition() - 1)).getLetter()));
        // The letter overlay goes back to invisible after a while, so the test waits for that.
        Screens.waitFor(() -> select.overlayText.getVisibility() == View.INVISIBLE);
    }
}
