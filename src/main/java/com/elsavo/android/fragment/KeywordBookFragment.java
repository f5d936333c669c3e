/*
 * Keyword tab of BookFragment, with bookType 2, its own layout, and a keyword field, a voice
 * button and an add button. onClick handles the voice and add buttons before passing other clicks
 * to the base. Adding trims the text, refuses empty input and posts policy/subscribe_keyword;
 * after success the base calls onAdded, which empties the field.
 */
package com.elsavo.android.fragment;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * The keyword subscriptions, and an input to add one, typed or spoken. Speech is recognised for
 * a result on the activity (request code 6), which shows the heard words and hands the chosen one
 * to setKeyword.
 */
public class KeywordBookFragment extends BookFragment {

    private EditText keywordEdit;

    @Override
    int getBookType() {
        return 2;
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_keywordbook;
    }

    @Override
    void initViews(View root) {
        keywordEdit = (EditText) root.findViewById(R.id.keywordbook_et_keyword);
        root.findViewById(R.id.keywordbook_ibtn_voice).setOnClickListener(this);
        root.findViewById(R.id.keywordbook_btn_add).setOnClickListener(this);
    }

    /**
     * Puts the cursor after the text so typing continues at the end; keyword must not be null
     * because its length is read.
     */
    public void setKeyword(String keyword) {
        keywordEdit.setText(keyword);
        keywordEdit.setSelection(keyword.length());
    }

    @Override
    void onAdded() {
        keywordEdit.setText(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.keywordbook_ibtn_voice:
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
                // Started from the activity, not the fragment, so the result with code 6 arrives
                // at the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 6);
            } catch (Exception e) {
                // Starting recognition with no speech app installed throws, so a message is shown
                // instead of crashing.
                Toast.makeText(getActivity(), "找不到语音设备", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.keywordbook_btn_add:
            // Trimmed, so input of only spaces counts as empty.
            String keyword = keywordEdit.getText().toString().trim();
            if (StringUtils.isEmpty(keyword)) {
                Toast.makeText(getActivity(), "请输入关键词", Toast.LENGTH_SHORT).show();
            } else {
                change("policy/subscribe_keyword", true, "keyword", keyword);
            }
            break;
        default:
            // The list edit button and the row edit and delete buttons fall through to the base
            // class.
            super.onClick(v);
            break;
        }
    }
}
