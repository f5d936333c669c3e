/*
 * Comment list adapter. Each row shows the writer, sex and date as they are. The comment text is
 * scanned for bracketed codes, which are replaced by image spans looked up in the application's
 * emoticonMap.
 */
package com.elsavo.android.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.policy.PolicyCommentActivity;
import com.elsavo.android.entity.PolicyComment;
import com.dalvotor.cheif.activity.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comments on a policy: the writer ("匿名" for an anonymous comment), sex, date, and the text with
 * its emoticon codes such as "[微笑]" drawn as images.
 */
public class CommentAdapter extends BaseAdapter {

    /**
     * Matches one bracketed run with no brackets inside. "[[微笑]]" matches only the inner "[微笑]",
     * "[a][b]" gives two matches, and "[]" gives none.
     */
    private static final Pattern EMOTICON = Pattern.compile("\\[[^\\[\\]]+\\]");

    private BaseApplication application;
    private PolicyCommentActivity activity;
    private List comments;
    private LayoutInflater inflater;

    public CommentAdapter(BaseApplication application, PolicyCommentActivity activity, List comments) {
        this.application = application;
        this.activity = activity;
        this.comments = comments;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
        }
        PolicyComment comment = (PolicyComment) comments.get(position);
        ((TextView) convertView.findViewById(R.id.item_comment_tv_name))
                .setText(comment.getAnonymous() == 1 ? "匿名" : comment.getUserName());
        ((TextView) convertView.findViewById(R.id.item_comment_tv_sex)).setText(comment.getSex());
        ((TextView) convertView.findViewById(R.id.item_comment_tv_date)).setText(comment.getDate());
        SpannableString text = new SpannableString(comment.getComment());
        Matcher matcher = EMOTICON.matcher(text);
        while (matcher.find()) {
            Integer resId = (Integer) application.emoticonMap.get(matcher.group());
            // A code that is not in the map stays as plain text, so unknown or mistyped codes show
            // as written.
            if (resId != null) {
                // The span covers exactly the matched characters, so the image is drawn in place
                // of the whole code.
                text.setSpan(new ImageSpan(activity, resId), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) convertView.findViewById(R.id.item_comment_tv_comment)).setText(text);
        return convertView;
    }
}
