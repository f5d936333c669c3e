/*
 * Loads one page of comments for activity.policyId and appends them to the activity's comments
 * list, which is re-sorted after every page. The reply must be an object holding a comments array
 * and a count. The count drives the comment badges, and a short page ends paging.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;
import android.view.View;

import com.elsavo.android.entity.PolicyComment;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Loads page `page` (20 a page) of the comments on the policy, oldest first, and the comment
 * count.
 */
class CommentLoadTask extends AsyncTask<Void, Void, String> {

    private final PolicyCommentActivity activity;

    CommentLoadTask(PolicyCommentActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("policy/cmt_list", "policy_id", activity.policyId, "page", activity.page, "count", 20);
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject reply = HttpUtils.toObject(result);
        // A reply that is not an object, or that lacks a comments array, goes to markLastPageEmpty
        // and changes nothing else.
        JSONArray array = reply == null ? null : reply.optJSONArray("comments");
        if (array == null) {
            PolicyCommentActivity.markLastPageEmpty(activity);
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            PolicyComment comment = new PolicyComment();
            if (comment.toObject(array.optJSONObject(i))) {
                activity.comments.add(comment);
            }
        }
        // The whole list is sorted, not just the new page, using PolicyComment's natural ordering.
        Collections.sort(activity.comments);
        // The badges are updated only for a positive count; a count of 0 leaves their visibility
        // as it was.
        activity.commentCount = reply.optInt("count");
        if (activity.commentCount > 0) {
            activity.commentView.setVisibility(View.VISIBLE);
            activity.commentCountView.setVisibility(View.VISIBLE);
            activity.commentCountView.setText(activity.commentCount + "");
        }
        // An empty array also triggers markLastPageEmpty and then falls into the short-page branch
        // below.
        if (array.length() == 0) {
            PolicyCommentActivity.markLastPageEmpty(activity);
        }
        // Fewer than 20 items marks the last page. For example, 13 comments stop paging and remove
        // the footer.
        if (array.length() < 20) {
            activity.hasMore = false;
            activity.noMoreData = true;
            activity.commentList.removeFooterView(activity.loadingView);
        }
        // The empty layout goes by the whole accumulated list, not by this page.
        activity.noDataLayout.setVisibility(activity.comments.isEmpty() ? View.VISIBLE : View.GONE);
        activity.commentAdapter.notifyDataSetChanged();
    }
}
