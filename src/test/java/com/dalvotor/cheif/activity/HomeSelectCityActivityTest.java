/*
 * Tests the city picker opened from the home screen's city label: the default city, jumping the
 * list by touching the letter bar, filtering by a search word with letter headings, and picking a
 * city that Home then shows and keeps in the "address" preference, so a newly built Home shows it
 * too.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class HomeSelectCityActivityTest {

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    @Test
    public void letterJumpsTheListAndTheChosenCityShowsOnHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("北京市", Older.text(home, R.id.tv_home_city));
        home.findViewById(R.id.tv_home_city).performClick();
        HomeSelectCityActivity cities = Screens.next(HomeSelectCityActivity.class);
        ListView list = cities.findViewById(R.id.lv_city_list);
        View letters = cities.findViewById(R.id.mlv_city_list);
        // Treating the bar as 27 equal slots, 3.5 slots down is the middle of the fourth, and a
        // touch there must scroll the list to position 5.
        float y = letters.getHeight() * 3.5f / 27;
        letters.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, y, 0));
        Screens.waitFor(() -> list.getFirstVisiblePosition() == 5);
        ((EditText) cities.findViewById(R.id.et_search)).setText("州");
        String headings = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView alpha = list.getAdapter().getView(i, null, list).findViewById(R.id.alpha);
            // A shown heading adds its letter and a hidden one adds "-", so the string records
            // which rows start a letter section.
            headings += Older.shown(alpha) ? alpha.getText() : "-";
        }
        // Seven letters and no dash means "州" matches seven cities, each the first of its letter
        // section.
        assertEquals("CFGHLSZ", headings);
        ((EditText) cities.findViewById(R.id.et_search)).setText("长");
        assertEquals(2, list.getAdapter().getCount());
        // "长" leaves two cities; index 1 is 长春市.
        Older.tap(list, 1);
        Older.result(home, cities);
        assertEquals("长春市", Older.text(home, R.id.tv_home_city));
        assertEquals("长春市", Tools.getPre(Older.app(), "address"));
        // A fresh Home reads the city back from the stored preference.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("长春市", Older.text(again, R.id.tv_home_city));
    }
}
