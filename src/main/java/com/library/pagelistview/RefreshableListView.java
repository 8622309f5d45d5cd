/*
 * Wraps a ListView for the pull-to-refresh base. createRefreshableView supplies the inner list,
 * and isReadyForPullDown and isReadyForPullUp report whether that list sits at either end, so a
 * drag there may start a refresh. The other methods pass through to the inner list. The exception
 * is setEmptyView, which also places the empty view in refreshableViewWrapper beside the list.
 */
package com.library.pagelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-down and pull-up refresh. The XML attributes apply to the inner ListView
 * as well.
 */
public class RefreshableListView extends PullToRefreshBase<ListView> {

	private View emptyView;

	public RefreshableListView(Context context) {
		super(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Gives the list the platform's list id, so lookups by android.R.id.list find this view.
		listView.setId(android.R.id.list);
		// The list's first row is an empty header, so the callers' item positions run one ahead
		// of their data.
		listView.addHeaderView(new View(context), null, false);
		// The header goes in before any adapter is set, so an adapter set later comes back from
		// getAdapter wrapped together with that header.
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		// With no adapter, no data or no laid-out rows there is nothing to scroll, so a pull is
		// always allowed.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// At the top only when row 0, the header, is the first visible row and has not slid above
		// the top padding. Scrolled by 5 pixels, its top is the padding minus 5 and this gives
		// false.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		View lastChild = listView.getChildAt(listView.getChildCount() - 1);
		// At the end only when the last adapter position, header included, is visible and its
		// bottom sits within the bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * Shows the view in the list's place while the list is empty; null removes the one shown.
	 */
	public void setEmptyView(View view) {
		if (emptyView != null) {
			refreshableViewWrapper.removeView(emptyView);
		}
		emptyView = view;
		if (view != null) {
			// A view still attached elsewhere is detached first, since adding a view that already
			// has a parent throws.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			refreshableViewWrapper.addView(view, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// AdapterView then swaps visibility between the list and this view as the adapter's
		// emptiness changes.
		getRefreshableView().setEmptyView(view);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setSelection(int position) {
		// Positions count the header row, so data item 0 is position 1.
		getRefreshableView().setSelection(position);
	}

	/** Shows the last row. */
	public void ScrollToBottom() {
		ListView listView = getRefreshableView();
		// getCount includes the header, so with three data rows this selects position 3, the last
		// data row.
		listView.setSelection(listView.getCount() - 1);
	}
}
