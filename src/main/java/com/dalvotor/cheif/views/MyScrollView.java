/*
 * A ScrollView that reports vertical drags starting while it is scrolled to the top.
 * onInterceptTouchEvent notes the ACTION_DOWN position and whether getScrollY() was 0, and claims
 * the gesture after a 50-pixel vertical move. onTouchEvent keeps normal scrolling through super
 * and, when the drag began at the top, sends the direction to the OnRvcListener, gated by a
 * Tools.Execute instance.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;

public class MyScrollView extends ScrollView {

	private Tools.Execute execute = new Tools.Execute();

	private boolean isScroll;
	private float firstY, endY;

	public OnRvcListener getOnRvcListener() {
		return onRvcListener;
	}

	public void setOnRvcListener(OnRvcListener onRvcListener) {
		this.onRvcListener = onRvcListener;
	}

	private OnRvcListener onRvcListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass result is discarded; interception is decided only by the 50-pixel rule
		// below.
		super.onInterceptTouchEvent(ev);
		boolean work = false;
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			work = false;
			firstY = y;
			// A drag starting at any scroll offset other than 0 leaves isScroll false, so
			// onTouchEvent sends no callback for that gesture.
			if (getScrollY() == 0) {
				isScroll = true;
			} else {
				isScroll = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs(firstY - y);
			if (dy < 50) {
				work = false;
			} else {
				work = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			work = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		return work;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Scrolling is still done by the superclass, but its return value is replaced by true so
		// the gesture keeps arriving here.
		super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			endY = ev.getY();
			if(isScroll ){
				// 0 when the finger moved down, 1 when it moved up
				int direction = endY > firstY ? 0 : 1;
				if (execute.isExecute() && onRvcListener != null) {
					onRvcListener.callBack(direction, null, null);
					execute.doExitInOneSecond();
				}
			}
			
			break;
		}
		return true;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

}
