/*
 * Collects a NewPolicy for each level subscription, then each keyword subscription, whose new
 * count is above zero. A tap closes the dialog and starts PolicyActivity with the subscription and
 * its counts as extras. Level entries carry book type 1 and the book's type; keyword entries carry
 * type 2 and a null type.
 */
package com.elsavo.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.policy.PolicyActivity;
import com.elsavo.android.entity.KeywordBook;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.entity.NewPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subscriptions, level ones first, that have new policies today. A tap opens the
 * policy list of that subscription at its first type with new policies.
 */
public class NewPolicyDialog extends SelectDialog implements AdapterView.OnItemClickListener {

    private Activity activity;
    /**
     * Kept in the same order as the displayed rows, so a tapped position indexes straight into it.
     */
    private List<NewPolicy> newPolicies = new ArrayList<NewPolicy>();

    public NewPolicyDialog(BaseApplication application, Activity activity) {
        super(activity);
        this.activity = activity;
        for (LevelBook book : application.levelBooks) {
            if (book.getNewCount() > 0) {
                newPolicies.add(new NewPolicy(book.getId(), 1, book.getType(), book.getTitle(), book.getNewCount(),
                        book.getTotalCount(), book.getOldCounts(), book.getNewCounts()));
            }
        }
        for (Object o : application.keywordBooks) {
            KeywordBook book = (KeywordBook) o;
            if (book.getNewCount() > 0) {
                newPolicies.add(new NewPolicy(book.getId(), 2, null, book.getKeyword(), book.getNewCount(),
                        book.getTotalCount(), book.getOldCounts(), book.getNewCounts()));
            }
        }
        List<String> rows = new ArrayList<String>();
        for (NewPolicy newPolicy : newPolicies) {
            rows.add(newPolicy.getContent() + "  新增" + newPolicy.getNewCount() + "条");
        }
        // An empty list is still shown, with a title that says no policies are new today.
        setTitle(rows.isEmpty() ? "今日暂无新增政策" : "今日新增政策");
        setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        NewPolicy newPolicy = newPolicies.get(position);
        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra("bookType", newPolicy.getBookType());
        intent.putExtra("bookId", newPolicy.getId());
        intent.putExtra("bookName", newPolicy.getContent());
        // The counts below are for this one type, not for the whole subscription. Example: with
        // old 10 and new 3 for the type, bookTodayCount is 3 and bookTotalCount is 13.
        int type = newPolicy.getNewType();
        intent.putExtra("type", type);
        intent.putExtra("bookTodayCount", newPolicy.getNewCount(type));
        intent.putExtra("bookTotalCount", newPolicy.getOldCount(type) + newPolicy.getNewCount(type));
        activity.startActivity(intent);
    }
}
