/*
 * Checks subscribed topics from Home. booked opens the grid of subscribed topics and waits until
 * either the no-data view or a first grid page shows. subscribe opens the add screen, waits for
 * all four topics, and taps the subscribe mark on the given rows. The tests follow each change of
 * subscription into the grid, into the separate ObjectActivity list, and into the policy list a
 * topic opens. A fresh user is logged in for every test in setUp.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.views.ScrollLayout;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ObjectTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Older.reset();
        home = Older.home();
    }

    /** Home's omission button: the subscribed topics as a paged grid. */
    private ObjectBookedActivity booked() throws Exception {
        home.findViewById(R.id.home_omission).performClick();
        ObjectBookedActivity booked = Screens.next(ObjectBookedActivity.class);
        // Either outcome ends the wait, since a new account has no subscriptions and the grid
        // appears only once one exists.
        Screens.waitFor(() -> Older.shown(booked.findViewById(R.id.objected_no_data)) || grid(booked) != null);
        return booked;
    }

    private static GridView grid(ObjectBookedActivity booked) {
        ScrollLayout pages = booked.findViewById(R.id.ScrollLayoutTest);
        // Null while the pages are hidden or empty, so callers can wait on this instead of holding
        // a view that may not exist yet.
        return Older.shown(pages) && pages.getChildCount() > 0 ? (GridView) pages.getChildAt(0) : null;
    }

    /** The add screen with all topics; taps the subscribe mark of the given rows. */
    private static ObjectAddActivity subscribe(ObjectBookedActivity booked, int... rows) throws Exception {
        booked.findViewById(R.id.object_object).performClick();
        ObjectAddActivity add = Screens.next(ObjectAddActivity.class);
        ListView list = add.findViewById(R.id.object_list);
        Screens.waitFor(() -> list.getAdapter().getCount() == 4);
        for (int row : rows) {
            // Builds the row view from the adapter to reach its button, so the click runs that
            // row's handler without the list laying it out.
            list.getAdapter().getView(row, null, list).findViewById(R.id.object_book).performClick();
        }
        return add;
    }

    @Test
    public void subscribedTopicsShowTheirCoversAndOpenTheirPolicies() throws Exception {
        ObjectBookedActivity booked = booked();
        // A new account starts with nothing subscribed.
        assertTrue(Older.shown(booked.findViewById(R.id.objected_no_data)));
        subscribe(booked, 0, 2);
        // Rows 0 and 2 give two cells, and cell 1 below is the second subscribed topic.
        Screens.waitFor(() -> grid(booked) != null && grid(booked).getAdapter().getCount() == 2);

        GridView grid = grid(booked);
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("乡村振兴", ((TextView) cell.findViewById(R.id.item_text)).getText());
        ImageView cover = cell.findViewById(R.id.item_image);
        // The cover arrives after the cell is built, so the test waits for a bitmap before
        // checking its width.
        Screens.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

        // Position and id 1 pick the second cell; every policy it lists must contain 农.
        grid.performItemClick(cell, 1, 1);
        ObjectListActivity policies = Screens.next(ObjectListActivity.class);
        ListView rows = policies.findViewById(R.id.gov_list);
        // The adapter counts footer views too, so they are subtracted both when waiting and when
        // looping.
        Screens.waitFor(() -> rows.getAdapter().getCount() > rows.getFooterViewsCount());
        for (int i = 0; i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            assertTrue(((GovInfo) rows.getAdapter().getItem(i)).getTitle().contains("农"));
        }
    }

    @Test
    public void unsubscribingTakesATopicOffTheGridAndTheList() throws Exception {
        ObjectBookedActivity booked = booked();
        ObjectAddActivity add = subscribe(booked, 0, 1);
        Screens.waitFor(() -> grid(booked) != null && grid(booked).getAdapter().getCount() == 2);
        // A second list of subscribed topics, which must show the same two entries.
        ObjectActivity topics = Robolectric.buildActivity(ObjectActivity.class).setup().get();
        ListView list = topics.findViewById(R.id.object_list);
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        ListView all = add.findViewById(R.id.object_list);
        // Tapping row 0's mark again in the add screen, which is still open, unsubscribes it; the
        // grid and the list must both drop to one.
        all.getAdapter().getView(0, null, all).findViewById(R.id.object_book).performClick();
        Screens.waitFor(() -> grid(booked).getAdapter().getCount() == 1 && list.getAdapter().getCount() == 1);
        assertEquals("中小企业", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.object_title)).getText());
        list.getAdapter().getView(0, null, list).findViewById(R.id.object_item_layout).performClick();
        // The remaining topic passes id "2" to its policy screen.
        assertEquals("2", Screens.next(ObjectListActivity.class).getIntent().getStringExtra("id"));
    }
}
