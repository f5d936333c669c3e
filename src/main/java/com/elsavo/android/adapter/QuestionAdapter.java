/*
 * Backs a ListView of questions in which at most one row shows its answer. getView fills a row and
 * stores its position as the view's tag. onClick reads that tag, flips openPosition and calls
 * notifyDataSetChanged, so every visible row is bound again and only the open one shows its
 * answer. Because row views are reused, the click listener is attached once per inflated view,
 * while the text, visibility and tag are set again on every bind.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.Question;
import com.dalvotor.cheif.activity.R;

import java.util.List;

/**
 * Frequently asked questions. A tap on a question shows its answer, and hides the one shown
 * before; a second tap hides it again.
 */
public class QuestionAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used only by onClick, to scroll the newly opened row into view.
     */
    private ListView listView;
    /**
     * Holds raw elements; getView casts each one to Question.
     */
    private List questions;
    private LayoutInflater inflater;
    /**
     * Position of the question whose answer is shown, -1 for none.
     */
    private int openPosition = -1;

    public QuestionAdapter(BaseApplication application, Context context, ListView listView, List questions) {
        this.listView = listView;
        this.questions = questions;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed for layout params, but the view is not attached to it. The
            // listener is set only here because a reused view already has it.
            convertView = inflater.inflate(R.layout.item_question, parent, false);
            convertView.setOnClickListener(this);
        }
        Question question = (Question) questions.get(position);
        ((TextView) convertView.findViewById(R.id.item_question_tv_title)).setText(question.getTitle());
        TextView answerText = (TextView) convertView.findViewById(R.id.item_question_tv_answer);
        answerText.setText(question.getAnswer());
        // Visibility is set both ways because a reused view may still carry the state of the row
        // it showed before.
        answerText.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        // The tag is rewritten on every bind: a reused view now stands for another position, and
        // onClick relies on the tag to know which one.
        convertView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Example: with row 3 open, a tap on row 3 gives -1 and closes it; a tap on row 5 gives 5,
        // and the rebind that follows closes row 3.
        openPosition = position == openPosition ? -1 : position;
        notifyDataSetChanged();
        // An answer opened near the bottom is scrolled into view.
        if (openPosition != -1) {
            listView.smoothScrollToPosition(position);
        }
    }
}
