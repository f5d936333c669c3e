/*
 * Shows a loading dialog, then posts for the FAQ. On the UI thread it appends each parsed Question
 * to the application's questions and builds a QuestionAdapter over that list, also handing it the
 * list view.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;

import com.elsavo.android.adapter.QuestionAdapter;
import com.elsavo.android.entity.Question;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the FAQ once into the application and shows it.
 */
class LoadQuestionTask extends AsyncTask<Void, Void, String> {

    private final QuestionActivity activity;

    LoadQuestionTask(QuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/faq");
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        // On a login prompt nothing is added and no adapter is set, so the list stays as it was.
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray questions = HttpUtils.toArray(result);
        try {
            // questions is not cleared here; a null array adds nothing, and a JSONException keeps
            // the entries parsed before it.
            for (int i = 0; questions != null && i < questions.length(); i++) {
                Question question = new Question();
                if (question.toObject(questions.getJSONObject(i))) {
                    activity.application.questions.add(question);
                }
            }
        } catch (JSONException e) {
        }
        activity.questionAdapter = new QuestionAdapter(activity.application, activity, activity.listView,
                activity.application.questions);
        activity.listView.setAdapter(activity.questionAdapter);
    }
}
