/*
 * Checks the expert list reached from Home and its search form. The form takes its values from
 * MavinSreachListActivity pickers. picker opens one from a form row and waits for rows; drill taps
 * a row that loads a deeper level and waits for that level's first value. confirm taps OK and
 * hands the picker's result back to the form through Older.result, and find submits the form and
 * returns the result list.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dalvotor.cheif.models.MavinInfo;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class MavinTest {

    /**
     * Set inside each search test once the form opens; picker, confirm and find all rely on it, so
     * it must be assigned before they are called.
     */
    private MavinSearchActivity search;

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    /**
     * Collects the names of every adapter item in order, so callers can compare whole result
     * lists.
     */
    private static List<String> names(MavinActivity mavin) {
        ListView list = mavin.findViewById(R.id.lv_mavin);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((MavinInfo) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private MavinActivity experts() throws Exception {
        Older.home().findViewById(R.id.home_hot_policy).performClick();
        MavinActivity mavin = Screens.next(MavinActivity.class);
        // The list fills after the screen opens, so this waits for any row; the tests then check
        // the exact contents.
        Screens.waitFor(() -> names(mavin).size() > 0);
        return mavin;
    }

    private MavinActivity find() throws Exception {
        search.findViewById(R.id.btn_mavinsearch_search).performClick();
        return Screens.next(MavinActivity.class);
    }

    /** Opens MavinSreachListActivity from a row of the search form and waits for its list. */
    private MavinSreachListActivity picker(int row) throws Exception {
        search.findViewById(row).performClick();
        MavinSreachListActivity picker = Screens.next(MavinSreachListActivity.class);
        Screens.waitFor(() -> list(picker).getAdapter().getCount() > 0);
        return picker;
    }

    private static ListView list(MavinSreachListActivity picker) {
        return picker.findViewById(R.id.book_page_dialog_listview);
    }

    /** Taps a row of the picker that opens a next list, and waits for that list. */
    private static void drill(MavinSreachListActivity picker, int row, String first) throws Exception {
        Older.tap(list(picker), row);
        // Checks the first value as well as the count, because the list already had rows before
        // the tap; only a new first value shows the next level has replaced it.
        Screens.waitFor(() -> list(picker).getAdapter().getCount() > 0
                && first.equals(((com.dalvotor.cheif.models.KeyValueFlagInfo) list(picker).getAdapter().getItem(0)).getKvi().getValue()));
    }

    private void confirm(MavinSreachListActivity picker) {
        picker.findViewById(R.id.book_page_dialog_ok).performClick();
        // The picker must have been started for a result from search; otherwise Older.result
        // throws.
        Older.result(search, picker);
    }

    @Test
    public void expertsAreListedAndOpenTheirSummary() throws Exception {
        MavinActivity mavin = experts();
        assertEquals(4, names(mavin).size());
        Older.tap(mavin.findViewById(R.id.lv_mavin), 1);
        MavinSummaryActivity summary = Screens.next(MavinSummaryActivity.class);
        assertTrue(Older.text(summary, R.id.tv_name).endsWith("周文静"));
        assertTrue(Older.text(summary, R.id.tv_item).endsWith("中小企业发展专项"));
        assertEquals("熟悉中小企业财税政策。", Older.text(summary, R.id.tv_summary));
    }

    @Test
    public void expertsAreSearchedByNameProjectAndTrade() throws Exception {
        experts().findViewById(R.id.btn_mavin_seek).performClick();
        search = Screens.next(MavinSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_mavin_keywords)).setText("李");
        // A keyword alone matches one expert; the field is emptied afterwards so later searches
        // filter only by the picked values.
        assertEquals(List.of("李明远"), names(find()));
        ((EditText) search.findViewById(R.id.et_mavin_keywords)).setText("");

        MavinSreachListActivity picker = picker(R.id.relative_mavinsearch_depart);
        // Row 2 opens a level whose first entry is 不限, then row 2 of that level is picked and
        // confirmed.
        drill(picker, 2, "不限");
        Older.tap(list(picker), 2);
        confirm(picker);
        assertEquals("技术创新引导专项", Older.text(search, R.id.tv_mavinsearch_depart));
        assertEquals(List.of("李明远"), names(find()));

        picker = picker(R.id.relative_mavinsearch_vocation);
        Older.tap(list(picker), 6);
        confirm(picker);
        assertEquals("医药健康", Older.text(search, R.id.tv_mavinsearch_vocation));
        // A trade with no experts gives an empty list.
        assertTrue(names(find()).isEmpty());
        // Confirming a reopened picker without tapping a row keeps the earlier choice on the form.
        confirm(picker(R.id.relative_mavinsearch_vocation));
        assertEquals("医药健康", Older.text(search, R.id.tv_mavinsearch_vocation));
    }

    @Test
    public void regionsArePickedDownToTheAreaAfterTheirParents() throws Exception {
        experts().findViewById(R.id.btn_mavin_seek).performClick();
        search = Screens.next(MavinSearchActivity.class);
        // City cannot be chosen before a province; the tap only shows a toast.
        search.findViewById(R.id.relative_mavinsearch_city).performClick();
        assertEquals("请先选择省份", Older.toast());
        MavinSreachListActivity picker = picker(R.id.relative_mavinsearch_province);
        // Province values sit two levels down, and each drill waits for its level before the next
        // tap.
        drill(picker, 0, "东川省发展改革委");
        drill(picker, 2, "不限");
        Older.tap(list(picker), 1);
        confirm(picker);
        assertEquals("省级科技计划", Older.text(search, R.id.tv_mavinsearch_province));
        assertEquals(List.of("李明远"), names(find()));

        search.findViewById(R.id.relative_mavinsearch_area).performClick();
        assertEquals("请先选择城市", Older.toast());
        picker = picker(R.id.relative_mavinsearch_city);
        drill(picker, 0, "青原市发展改革委");
        drill(picker, 2, "不限");
        confirm(picker);
        picker = picker(R.id.relative_mavinsearch_area);
        // The area picker offers two entries for the city chosen above.
        assertEquals(2, list(picker).getAdapter().getCount());
        drill(picker, 0, "青原市城东区发展改革局");
    }
}
