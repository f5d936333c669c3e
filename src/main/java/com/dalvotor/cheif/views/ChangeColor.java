/*
 * Attaches touch listeners to other views: setTVColor gives the view passed to the two-argument
 * constructor red text while pressed and orange text on move or release. The listener looks up
 * orange through this layout's own resources, so the ChangeColor instance supplies the Context for
 * that lookup.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;

public class ChangeColor extends LinearLayout {

    View v;

    public ChangeColor(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets v; calling setTVColor on an instance built with the one-argument
     * constructor throws NullPointerException.
     */
    public ChangeColor(Context context, View view) {
        super(context);
        v = view;
    }

    public void setTVColor() {

        v.setOnTouchListener(new TextViewTouch());
    }

    public void setViewColor(View view) {
        view.setOnTouchListener(new ViewTouch());
    }

    private class ViewTouch implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    }

    /**
     * Casts the touched view to TextView, so it may only be attached to TextView instances.
     */
    private class TextViewTouch implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((TextView) view).setTextColor(Color.RED);
                    break;
                case MotionEvent.ACTION_MOVE:
                    ((TextView) view).setTextColor(getResources().getColor(R.color.orange));
                    break;
                case MotionEvent.ACTION_UP:
                    ((TextView) view).setTextColor(getResources().getColor(R.color.orange));
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own press and click
            // handling still runs.
            return false;
        }
    }

}
