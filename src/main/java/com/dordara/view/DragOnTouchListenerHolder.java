/*
 * A mutable holder for one DragOnTouchListener reference, kept in a public field.
 */
package com.dordara.view;

public class DragOnTouchListenerHolder {
	public DragOnTouchListener dragOnTouchListener;
}
