/*
 * Runs after every text change and scans the whole text rather than only the changed range, laying
 * an ImageSpan over each code that has an entry in the application's emoticon map.
 */
package com.elsavo.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elsavo.android.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An input that shows emoticon codes such as "[微笑]" as their images (BaseApplication.emoticonMap)
 * while the text itself keeps the codes.
 */
public class EmoticonsEditText extends EditText {

    /**
     * A bracket pair with no bracket inside, so in "[[a]" only "[a]" matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer resId = (Integer) BaseApplication.getInstance().emoticonMap.get(matcher.group());
            Editable editable = getText();
            // Codes without a map entry stay plain text, and a code that already has an ImageSpan
            // is skipped, so rescans do not stack spans.
            if (resId != null && editable.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length == 0) {
                Drawable drawable = getResources().getDrawable(resId);
                // A square 1.5 times the text size, e.g. 40 px text gives a 60 by 60 px image.
                int size = (int) (getTextSize() * 1.5f);
                drawable.setBounds(0, 0, size, size);
                editable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
