/*
 * Touch events pass first through onInterceptTouchEvent. It takes over a gesture once a mostly
 * vertical move past the touch slop starts at an end that both the mode and the subclass's
 * isReadyFor checks allow. onTouchEvent then scrolls this whole layout and switches the label
 * between pull and release. Scroll 0 is the rest position, negative values reveal the header and
 * positive ones the footer. createRefreshableView runs inside this class's constructor, before a
 * subclass's own field initialisers.
 */
package com.library.pagelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view T between a header and a footer that sit just outside the visible area.
 * Pulling T down at its top shows the header, pulling it up at its end the footer; letting go
 * after the whole header (footer) came into view refreshes: the layout stays open showing
 * "refreshing" and the listener is called, until onRefreshComplete closes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		BOTH, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, DISABLED;

		/**
		 * DISABLED allows neither direction; onInterceptTouchEvent also refuses every gesture
		 * under it before these checks run.
		 */
		boolean canPullDown() {
			return this == BOTH || this == PULL_DOWN_TO_REFRESH;
		}

		boolean canPullUp() {
			return this == BOTH || this == PULL_UP_TO_REFRESH;
		}
	}

	/** Called for a refresh in either direction. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called for a refresh, with the direction it was pulled in. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The layout moves by one pixel for every two the finger moves. */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	/** Holds the refreshable view, and the empty view of subclasses that have one. */
	protected final FrameLayout refreshableViewWrapper;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	/**
	 * Scaled minimum movement before a gesture counts as a pull rather than a tap.
	 */
	private final int touchSlop;

	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	/** PULL_DOWN_TO_REFRESH or PULL_UP_TO_REFRESH: the direction of the current pull or refresh. */
	private Mode currentMode;
	/**
	 * beingDragged holds from the moment a pull is recognised until the finger lifts.
	 * readyToRelease mirrors the release label of the last move. refreshing blocks new pulls until
	 * onRefreshComplete.
	 */
	private boolean beingDragged;
	private boolean readyToRelease;
	private boolean refreshing;
	/**
	 * Where the pull started. Reset when the drag is recognised, so the slop distance is not added
	 * to the scroll.
	 */
	private float initialY;
	private float lastX;
	private float lastY;

	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerLayout.getContentSize()));
		// Height 0 with weight 1 gives the wrapper all the height the header and footer leave.
		addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, footerLayout.getContentSize()));
		// Negative padding lays the header out above the top edge and the footer below the bottom.
		setPadding(0, -headerLayout.getContentSize(), 0, -footerLayout.getContentSize());
	}

	/** Builds the wrapped view; attrs are the ones this view was inflated with. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether T shows its first row at the top, so that a pull down starts. */
	protected abstract boolean isReadyForPullDown();

	/** Whether T shows its last row at the bottom, so that a pull up starts. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		// The two listener kinds exclude each other, so setting one clears the other.
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Whether the header and footer show the arrow while being pulled. */
	public void setShowIndicator(boolean showIndicator) {
		headerLayout.setShowIndicator(showIndicator);
		footerLayout.setShowIndicator(showIndicator);
	}

	/** The texts of the header (includeStart) and/or the footer (includeEnd). */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		// Each call returns a new proxy that forwards to the layouts chosen by the flags; with
		// both flags false it does nothing.
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) headerLayout.setPullLabel(pullLabel);
				if (includeEnd) footerLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (includeStart) headerLayout.setReleaseLabel(releaseLabel);
				if (includeEnd) footerLayout.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (includeStart) headerLayout.setRefreshingLabel(refreshingLabel);
				if (includeEnd) footerLayout.setRefreshingLabel(refreshingLabel);
			}
		};
	}

	/**
	 * Shows the header as refreshing, for a load the caller has started itself; the listener is
	 * not called.
	 */
	public final void setRefreshing() {
		// Always uses the header, and does nothing while a refresh is already shown.
		if (!refreshing) {
			startRefreshing(Mode.PULL_DOWN_TO_REFRESH, false);
		}
	}

	/** Closes the header or footer after a refresh. */
	public final void onRefreshComplete() {
		// Does nothing when no refresh is shown, so a second call is harmless.
		if (refreshing) {
			refreshing = false;
			headerLayout.reset();
			footerLayout.reset();
			scrollTo(0, 0);
		}
	}

	private void startRefreshing(Mode direction, boolean notify) {
		refreshing = true;
		currentMode = direction;
		if (direction == Mode.PULL_UP_TO_REFRESH) {
			footerLayout.refreshing();
			// Scrolling by exactly one content size keeps the whole layout in view; e.g. a
			// 60-pixel footer gives scrollTo(0, 60) and a 60-pixel header scrollTo(0, -60).
			scrollTo(0, footerLayout.getContentSize());
		} else {
			headerLayout.refreshing();
			scrollTo(0, -headerLayout.getContentSize());
		}
		if (!notify) {
			return;
		}
		// onRefreshListener is checked first, though the setters leave at most one of the two set.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (direction == Mode.PULL_UP_TO_REFRESH) {
				onRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, every touch goes to the wrapped view and no new pull can start.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			lastX = event.getX();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (beingDragged) {
				return true;
			}
			// lastY changes only at the down and when a drag starts, so dy is the whole distance
			// since the finger went down. With a slop of 16, dy 20 and dx 5 qualify, while dy 20
			// and dx 30 do not.
			float dy = event.getY() - lastY;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getX() - lastX)) {
				// A move toward an end that the mode or the view does not allow is left to the
				// wrapped view, and later moves are checked again.
				if (dy > 0 && mode.canPullDown() && isReadyForPullDown()) {
					currentMode = Mode.PULL_DOWN_TO_REFRESH;
					beingDragged = true;
				} else if (dy < 0 && mode.canPullUp() && isReadyForPullUp()) {
					currentMode = Mode.PULL_UP_TO_REFRESH;
					beingDragged = true;
				}
				if (beingDragged) {
					initialY = lastY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only gestures taken over by onInterceptTouchEvent are handled; anything else is left
		// unconsumed.
		if (!beingDragged) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			lastY = event.getY();
			LoadingLayout layout;
			int scroll;
			if (currentMode == Mode.PULL_UP_TO_REFRESH) {
				layout = footerLayout;
				// Clamped at 0, so moving back past the start cannot reveal the other layout;
				// FRICTION halves the finger's distance.
				scroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
			} else {
				layout = headerLayout;
				// E.g. initialY 100 and the finger at 250: min(-150, 0) / 2 gives -75, so the
				// header shows 75 pixels and, with a 60-pixel header, the release label. At 180
				// the scroll would be -40 and the label would read pull.
				scroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
			}
			scrollTo(0, scroll);
			readyToRelease = Math.abs(scroll) >= layout.getContentSize();
			if (readyToRelease) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// readyToRelease comes from the last move, so a finger drawn back under the threshold
			// before lifting does not refresh.
			if (readyToRelease) {
				readyToRelease = false;
				startRefreshing(currentMode, true);
			} else {
				headerLayout.reset();
				footerLayout.reset();
				scrollTo(0, 0);
			}
			return true;
		}
		// Other actions while dragging, such as a second pointer going down, are consumed.
		return true;
	}
}
