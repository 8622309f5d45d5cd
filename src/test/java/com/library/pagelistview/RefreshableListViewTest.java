/*
 * Robolectric tests that drive a RefreshableListView with synthetic touch drags. setUp puts the
 * list in an activity with 50 rows, registers a listener that records "down" or "up" into calls,
 * lays the list out at 480x800 and reads the header height. Each test sets the mode first, then
 * drags, then checks calls, getScrollY and the header label.
 */
package com.library.pagelistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordara.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshableListViewTest {

	private RefreshableListView listView;
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Pixel height of the pull-to-refresh header; drags are sized in multiples of it and it is the
	 * expected scroll offset while refreshing.
	 */
	private int headerSize;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new RefreshableListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			rows.add("第" + i + "行");
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(listView);
		// Measure and layout are needed so the list has children and a size; without them
		// getChildAt(0) in headerText would find no header and no drag could scroll.
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
		headerSize = activity.getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
	}

	/** Drags from y=from to y=to in steps and lets go. */
	private void drag(float from, float to) {
		long t = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves, e.g. from 100 toward 100 + 3h each step adds 0.3h, and step
			// 10 lands exactly on the target.
			float y = from + (to - from) * i / 10;
			listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
		}
		listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 240, to, 0));
	}

	private String headerText() {
		// Reads the label of the first child, which these tests expect to be the refresh header.
		return ((TextView) listView.getChildAt(0).findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	@Test
	public void pullingDownFarEnoughRefreshesUntilComplete() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Three header heights is taken as well past the trigger distance. While refreshing, the
		// view stays scrolled to -headerSize, keeping the header shown above the list.
		drag(100, 100 + 3 * headerSize);
		assertEquals("[down]", calls.toString());
		assertEquals(-headerSize, listView.getScrollY());
		assertEquals("正在加载...", headerText());

		// Completing the refresh is expected to scroll back to 0 and reset the header label to its
		// pull prompt.
		listView.onRefreshComplete();
		assertEquals(0, listView.getScrollY());
		assertEquals("下拉刷新", headerText());
	}

	@Test
	public void rowsFollowTheEmptyHeaderRow() {
		ListView list = listView.getRefreshableView();
		// The count is 50 rows plus one empty header row, so the first data row sits at position
		// 1.
		assertEquals(51, list.getCount());
		assertEquals("第0行", list.getItemAtPosition(1));
	}

	@Test
	public void shortPullOrDisallowedDirectionDoesNotRefresh() {
		// In PULL_UP_TO_REFRESH mode a downward drag must be ignored. The second drag of only one
		// header height is expected to fall short of the trigger.
		listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		drag(100, 100 + 3 * headerSize);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		drag(100, 100 + headerSize);
		assertTrue(calls.isEmpty());
		assertEquals(0, listView.getScrollY());
	}

	@Test
	public void pullingUpAtTheEndRefreshesTheOtherWay() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Scroll to the last row and lay out again, so the upward drag starts at the end of the
		// list.
		listView.ScrollToBottom();
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		listView.layout(0, 0, 480, 800);
		drag(700, 700 - 3 * headerSize);
		assertEquals("[up]", calls.toString());
		// A pull-up refresh holds the opposite offset, +headerSize, with the footer showing below.
		assertEquals(headerSize, listView.getScrollY());
	}
}
