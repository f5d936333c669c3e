/*
 * Read-only FAQ entry. Only title and answer are kept; the id key is not read.
 */
package com.dalvotor.cheif.models;

import org.json.JSONObject;

/**
 * 常见问题 {id,title,answer}；缺少的键读作 ""。
 */
public class QuestionInfo {

    private String title;
    private String answer;

    public QuestionInfo(JSONObject json) {
        title = json.optString("title");
        answer = json.optString("answer");
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
