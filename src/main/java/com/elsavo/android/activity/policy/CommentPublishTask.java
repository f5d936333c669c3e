/*
 * Posts one comment with the user's real name, sex and anonymous flag. On success it adds a local
 * PolicyComment built from the same inputs instead of reloading from the server. The count badge,
 * the empty-state layout and the adapter are updated together, so they agree with comments.
 */
package com.elsavo.android.activity.policy;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.elsavo.android.entity.PolicyComment;
import com.elsavo.android.util.HttpUtils;

/**
 * Publishes a comment on the policy under the user's name (or anonymously) and shows it at the
 * end of the list; the reply is "succ" on success.
 */
class CommentPublishTask extends AsyncTask<Void, Void, String> {

    private final PolicyCommentActivity activity;
    private final String comment;
    private final String date;
    private final int anonymous;

    CommentPublishTask(PolicyCommentActivity activity, String comment, String date, int anonymous) {
        this.activity = activity;
        this.comment = comment;
        this.date = date;
        this.anonymous = anonymous;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The real name is always sent; how anonymity is applied rests with the anonymous value.
        return HttpUtils.post("policy/comment", "policy_id", activity.policyId,
                "username", activity.application.userInfo.getRealName(), "comment", comment,
                "anonymous", anonymous, "sex", activity.application.userInfo.getSex());
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        // Success is the bare reply text "succ"; anything else, a JSON body included, counts as
        // failure.
        if (!"succ".equals(result)) {
            Toast.makeText(activity, "评论发表失败", Toast.LENGTH_SHORT).show();
            return;
        }
        PolicyComment policyComment = new PolicyComment();
        policyComment.setComment(comment);
        // The date shown is the one the caller passed in.
        policyComment.setDate(date);
        policyComment.setAnonymous(anonymous);
        policyComment.setUserName(activity.application.userInfo.getRealName());
        policyComment.setSex(activity.application.userInfo.getSex());
        // The comment is appended without re-sorting, so it sits at the end until the next page
        // load sorts the list.
        activity.comments.add(policyComment);
        // The count is raised locally. For example, a badge at 4 shows 5 without asking the
        // server.
        activity.commentCount++;
        activity.commentView.setVisibility(View.VISIBLE);
        activity.commentCountView.setVisibility(View.VISIBLE);
        activity.commentCountView.setText(activity.commentCount + "");
        activity.noDataLayout.setVisibility(View.GONE);
        activity.commentAdapter.notifyDataSetChanged();
        Toast.makeText(activity, "评论发表成功", Toast.LENGTH_SHORT).show();
    }
}
