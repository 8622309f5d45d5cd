/*
 * Immutable menu entry that PopuJar turns into one tappable text row; its actionId goes back to
 * the listener on a tap.
 */
package com.dordara.utils.popujar;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项: 动作编号, 文字和(可为空的)图标
 */
public class PopuItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	public PopuItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
