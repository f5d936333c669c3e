/*
 * After the rows are drawn, dispatchDraw asks the adapter to fill the pinned view for the first
 * visible row and draws it over them. setPinnedHeaderView supplies the view and onMeasure sizes
 * it; while no view is set, nothing extra is drawn.
 */
package com.elsavo.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sectioned list that draws the header of the section at its top over the rows. When the last
 * row of a section scrolls up, the next section's header pushes the pinned one out. Its adapter
 * must be a PinnedHeaderAdapter; positions given to the adapter leave out the list's header
 * views, above which nothing is pinned.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter extends ListAdapter {

        /** Fills the pinned header with the section of the row at position. */
        void configurePinnedHeader(View header, int position);

        /** True when the row at position is the last of its section. */
        boolean isSectionEnd(int position);
    }

    private PinnedHeaderAdapter pinnedAdapter;
    private View pinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter type.
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // Measured here because it is never added as a child, so the normal layout pass would
            // not size it.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Every scroll step redraws the list, so the header is placed for the first visible row here.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Adapter positions leave out header views; a negative result means a header view is
        // first, and nothing is pinned.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (pinnedHeader == null || position < 0 || position >= pinnedAdapter.getCount()) {
            return;
        }
        pinnedAdapter.configurePinnedHeader(pinnedHeader, position);
        int height = pinnedHeader.getMeasuredHeight();
        int top = 0;
        View first = getChildAt(0);
        // Only a section's last row pushes: a 40 px header with that row's bottom at 25 gives top
        // = -15.
        if (pinnedAdapter.isSectionEnd(position) && first.getBottom() < height) {
            top = first.getBottom() - height;
        }
        pinnedHeader.layout(0, top, pinnedHeader.getMeasuredWidth(), top + height);
        // Drawn after super.dispatchDraw, so it covers the rows.
        drawChild(canvas, pinnedHeader, getDrawingTime());
    }
}
