/*
 * Watches vertical drags over a RelativeLayout and reports their direction to an OnRvcListener.
 * onInterceptTouchEvent records the ACTION_DOWN position and takes over the gesture once the
 * finger has moved 50 pixels up or down from it; onTouchEvent then fires the callback on moves,
 * gated by a Tools.Execute instance.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;

public class MyRelativeLayout extends RelativeLayout {

	private float firstY, endY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean work = false;
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			work = false;
			firstY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: down at y 100 and a move to 130 gives 30, which leaves the events with the
			// children; a move to 160 gives 60, which intercepts.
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

	private Tools.Execute execute = new Tools.Execute();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		// firstY here comes from the last ACTION_DOWN seen in onInterceptTouchEvent, since this
		// method never sets it.
		endY = event.getY();
		
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			// 0 when the finger moved down, 1 when it moved up
			int direction = endY > firstY ? 0 : 1;
			if (execute.isExecute() && onRvcListener != null) {
				onRvcListener.callBack(direction, null, null);
				execute.doExitInOneSecond();
			}
		}
		
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	private OnRvcListener onRvcListener;

	public OnRvcListener getOnRvcListener() {
		return onRvcListener;
	}

	public void setOnRvcListener(OnRvcListener onRvcListener) {
		this.onRvcListener = onRvcListener;
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context) {
		super(context);
	}

}
