/*
 * Builds a popup menu row by row. addPopuItem appends a TextView to one LinearLayout that serves
 * as the popup's content, and show drops it below an anchor. A tap on a row dismisses the popup,
 * then reports that row.
 */
package com.dordara.utils.popujar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 长按时在视图下方弹出的菜单; 点一项就关闭并通知监听者
 */
public class PopuJar {
	private final Context context;
	private final LinearLayout items;
	private final PopupWindow window;
	private OnPopuItemClickListener listener;

	/** orientation: 0 竖排, 其他横排 */
	public PopuJar(Context context, int orientation) {
		this.context = context;
		items = new LinearLayout(context);
		items.setOrientation(orientation == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		items.setBackgroundColor(0xFF333333);
		// Focusable, with a transparent background and outside touches allowed, so a tap outside
		// closes it.
		window = new PopupWindow(items, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void addPopuItem(final PopuItem item) {
		// pos is the row's index at the time it was added: the first item gets 0, the second 1.
		final int pos = items.getChildCount();
		TextView text = new TextView(context);
		text.setText(item.getTitle());
		text.setTextColor(0xFFFFFFFF);
		text.setGravity(Gravity.CENTER);
		text.setPadding(30, 20, 30, 20);
		// The icon sits above the text; a null icon leaves text only.
		text.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss runs before the listener is called. The listener is read at tap time, so
				// it may be set after the items are added.
				window.dismiss();
				if (listener != null) {
					listener.onItemClick(PopuJar.this, pos, item.getActionId());
				}
			}
		});
		items.addView(text);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void setOnPopuItemClickListener(OnPopuItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnPopuItemClickListener {
		void onItemClick(PopuJar source, int pos, int actionId);
	}
}
