/*
 * UITools.setOnDragListener installs this as a view's touch listener. Each move becomes
 * ACTION_DRAG and each up or cancel becomes ACTION_END. Both go to the listener in screen
 * coordinates, together with the vertical distance from the down point.
 */
package com.dordara.view;

import android.view.MotionEvent;
import android.view.View;

import com.dordara.view.UITools.OnDragListener;
import com.dordara.view.UITools.OnDragListener.DragEvent;

/**
 * Passes moves and the end of a gesture to an OnDragListener while enabled.
 */
public class DragOnTouchListener implements View.OnTouchListener {

	private final OnDragListener listener;
	private final boolean consume;
	private boolean enable;
	private float downY;

	public DragOnTouchListener(OnDragListener listener, boolean consume) {
		this.listener = listener;
		this.consume = consume;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Recorded even while disabled, so enabling during a gesture still measures from where
			// the finger first went down; e.g. down at rawY 300 and a move to 260 gives movedY 40.
			downY = event.getRawY();
		}
		if (!enable) {
			return false;
		}
		DragEvent dragEvent;
		if (action == MotionEvent.ACTION_MOVE) {
			dragEvent = DragEvent.ACTION_DRAG;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragEvent = DragEvent.ACTION_END;
		} else {
			// Down and other non-move actions are not forwarded, but they still return consume so
			// the view sees the same answer throughout the gesture.
			return consume;
		}
		// The copy is recycled right after onDrag returns, so the listener must not keep the
		// event.
		MotionEvent screenEvent = MotionEvent.obtain(event);
		screenEvent.setLocation(event.getRawX(), event.getRawY());
		listener.onDrag(v, screenEvent, dragEvent, (int) Math.abs(event.getRawY() - downY));
		screenEvent.recycle();
		return consume;
	}
}
