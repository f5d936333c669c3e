/*
 * Applies a book-picker choice to the policy screen. It stores the subscription type, id, name and
 * counts, resets paging to page 1 and clears the list. It then replaces any running load with a
 * fresh PolicyLoadTask.
 */
package com.elsavo.android.activity.policy;

import com.elsavo.android.dialog.BookPickerDialog;

/**
 * Shows the policies of the subscription picked in the book picker from page 1.
 */
class BookPickerFinishListener implements BookPickerDialog.OnBookPickListener {

    private final PolicyActivity activity;

    BookPickerFinishListener(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBookPicked(int bookType, int bookId, String bookName, int todayCount, int totalCount) {
        activity.bookType = bookType;
        activity.bookId = bookId;
        activity.bookName = bookName;
        activity.bookCounts.setToday(todayCount);
        activity.bookCounts.setTotal(totalCount);
        activity.page = 1;
        activity.hasMore = true;
        activity.refreshCountHeader();
        activity.resetList();
        // Fields and list are reset first; only then is the old task cancelled and a new one
        // queued, so the new task starts from page 1 of the picked subscription.
        activity.cancelTask(activity.loadTask);
        activity.loadTask = new PolicyLoadTask(activity);
        activity.addTask(activity.loadTask);
    }
}
