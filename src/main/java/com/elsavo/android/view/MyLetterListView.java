/*
 * Divides its height into 27 equal rows, drawing one letter per row and mapping a touch's y
 * position to the same row. touchedIndex remembers the row last reported, so a slide reports each
 * letter once and a fresh touch, starting from -1, always reports.
 */
package com.elsavo.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters "#" and "A" to "Z". Touching or sliding over it tells the listener
 * each letter reached; the column is shaded while touched.
 */
public class MyLetterListView extends View {

    private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private LetterSelectListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchedIndex = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectListener(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = (float) getHeight() / LETTERS.length;
        // 80% of the smaller of row height and width: a height of 540 gives 20 px rows, and with a
        // width of 30 the size is 16.
        paint.setTextSize(Math.min(rowHeight, getWidth()) * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits a fifth of a row above the row's bottom edge.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y 110 in a 540 px view gives 110 / 540 × 27 = 5.5, truncated to 5, which is "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps slides past the top or bottom edge to "#" or "Z".
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            setBackgroundColor(Color.LTGRAY);
            if (index != touchedIndex) {
                touchedIndex = index;
                listener.onLetterSelected(LETTERS[index]);
            }
            break;
        default:
            // Any other action, such as up or cancel, clears the shade and the remembered index.
            setBackgroundColor(Color.TRANSPARENT);
            touchedIndex = -1;
            break;
        }
        // Returning true claims the gesture, so later move events arrive here.
        return true;
    }
}
