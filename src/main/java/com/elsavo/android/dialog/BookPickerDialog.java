/*
 * Builds a flat list of PolicyType rows from the application's level and keyword subscriptions,
 * with a summary row at the head of each group, and shows them as a single-choice list.
 * keywordStart splits the list, so a row's book type comes from its index: 1 before keywordStart,
 * 2 from it on. The constructor checks the row that matches the incoming bookType and bookId.
 * onItemClick maps the tapped row back to a type, id and counts for the listener.
 */
package com.elsavo.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.KeywordBook;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.entity.PolicyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks which subscriptions the policy list shows for one type: all level subscriptions (id -1),
 * one level subscription, all keyword subscriptions (id -2) or one keyword subscription. Each row
 * shows the new and total counts of that type. The pick goes to the listener with bookId -1 for
 * "all".
 */
public class BookPickerDialog extends SelectDialog implements AdapterView.OnItemClickListener {

    public interface OnBookPickListener {
        void onBookPicked(int bookType, int bookId, String bookName, int todayCount, int totalCount);
    }

    /**
     * Kept in display order, so a list position indexes straight into it.
     */
    private List<PolicyType> rows = new ArrayList<PolicyType>();
    /** Rows from this index on are keyword subscriptions. */
    private int keywordStart;
    private OnBookPickListener listener;

    public BookPickerDialog(BaseApplication application, Context context, Activity activity, int bookType, int bookId,
            int type, OnBookPickListener listener) {
        super(context);
        setOwnerActivity(activity);
        this.listener = listener;
        // All counts are for the given policy type only; each row's total is its old count plus
        // its new count.
        rows.add(new PolicyType(-1, "最新层级政策", application.levelPolicyCount.getNewCount(type),
                application.levelPolicyCount.getOldCount(type) + application.levelPolicyCount.getNewCount(type)));
        for (LevelBook book : application.levelBooks) {
            rows.add(new PolicyType(book.getId(), book.getTitle(), book.getNewCount(type),
                    book.getOldCount(type) + book.getNewCount(type)));
        }
        // Example: with 3 level books, rows 0 to 3 are level rows (row 0 the summary),
        // keywordStart is 4, and row 4 is the keyword summary.
        keywordStart = rows.size();
        rows.add(new PolicyType(-2, "最新关键词政策", application.keywordPolicyCount.getNewCount(type),
                application.keywordPolicyCount.getOldCount(type) + application.keywordPolicyCount.getNewCount(type)));
        for (Object o : application.keywordBooks) {
            KeywordBook book = (KeywordBook) o;
            rows.add(new PolicyType(book.getId(), book.getKeyword(), book.getNewCount(type),
                    book.getOldCount(type) + book.getNewCount(type)));
        }

        List<String> labels = new ArrayList<String>();
        int checked = 0;
        for (int i = 0; i < rows.size(); i++) {
            PolicyType row = rows.get(i);
            labels.add(row.getTitle() + "（新增" + row.getNewCount() + "条，累计" + row.getTotalCount() + "条）");
            // Both the id and the group must match, since a level and a keyword subscription can
            // share an id. An incoming bookId of -1 matches only the level summary row. With no
            // match, row 0 stays checked.
            if (row.getId() == bookId && (i < keywordStart ? 1 : 2) == bookType) {
                checked = i;
            }
        }
        setTitle("选择订阅");
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, labels));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks the current choice before the user taps anything.
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the listener runs.
        dismiss();
        PolicyType row = rows.get(position);
        // Example: tapping the keyword summary row (id -2) gives type 2 and bookId -1; tapping a
        // keyword book with id 8 gives type 2 and id 8.
        listener.onBookPicked(position < keywordStart ? 1 : 2, row.getId() < 0 ? -1 : row.getId(), row.getTitle(),
                row.getNewCount(), row.getTotalCount());
    }
}
