/*
 * setOnDragListener wires a DragOnTouchListener into a view and returns its holder for later
 * enabling. getPos and getViewByPosition supply the screen position and the row view that a drag
 * callback works with.
 */
package com.dordara.view;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * View helpers for dragging list rows.
 */
public class UITools {

	public interface OnDragListener {

		enum DragEvent {
			/** The pointer moved while dragging. */
			ACTION_DRAG,
			/** The pointer went up or the gesture was cancelled. */
			ACTION_END
		}

		/**
		 * The event's coordinates are screen coordinates; movedY is how far, in pixels, the
		 * pointer has moved vertically since it went down.
		 */
		void onDrag(View v, MotionEvent event, DragEvent action, int movedY);
	}

	/**
	 * Puts a DragOnTouchListener on the view. The returned holder reaches it, so that dragging
	 * can be switched on and off with setEnable.
	 *
	 * @param enabled whether the listener reports moves from the start
	 * @param consume whether the view's own touch handling is skipped while dragging
	 */
	public static DragOnTouchListenerHolder setOnDragListener(View view, OnDragListener listener,
			boolean enabled, boolean consume) {
		DragOnTouchListenerHolder holder = new DragOnTouchListenerHolder();
		holder.dragOnTouchListener = new DragOnTouchListener(listener, consume);
		holder.dragOnTouchListener.setEnable(enabled);
		// Replaces any touch listener the view had before.
		view.setOnTouchListener(holder.dragOnTouchListener);
		return holder;
	}

	/** The view's top left corner on the screen. */
	public static Point getPos(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Point(location[0], location[1]);
	}

	/** The row view at an adapter position; a row off screen is built by the adapter. */
	public static View getViewByPosition(int position, ListView listView) {
		// E.g. first 10 with 5 children covers positions 10 to 14, so position 12 is child 2.
		// Position 20 instead gets a fresh view from getView with no convertView, and that view is
		// not attached to the list.
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;
		if (position < first || position > last) {
			return listView.getAdapter().getView(position, null, listView);
		}
		return listView.getChildAt(position - first);
	}
}
