/*
 * PullToRefreshBase drives each instance through reset, pullToRefresh, releaseToRefresh and
 * refreshing as a pull progresses. The ILoadingLayout setters change the stored texts and show a
 * new text at once only when it matches the current state. Whether the spinner is visible serves
 * as the refreshing state throughout, since no separate flag is kept.
 */
package com.library.pagelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordara.R;

/**
 * Header (pull down) or footer (pull up) of a PullToRefreshBase: an arrow, a spinner and a text
 * that follows the pull's state.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final ImageView arrowView;
	private final ProgressBar progressBar;
	private final TextView textView;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private boolean showIndicator = true;

	LoadingLayout(Context context, boolean header) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, true);
		arrowView = (ImageView) findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		textView = (TextView) findViewById(R.id.pull_to_refresh_text);
		if (!header) {
			// Header and footer inflate the same layout file, so the footer's arrow is turned to
			// point the other way.
			arrowView.setRotation(180);
		}
		pullLabel = context.getString(header ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label);
		releaseLabel = context.getString(header ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label);
		// Only the pull and release texts depend on the direction; the refreshing text is the same
		// for both.
		refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		reset();
	}

	/** The height the layout has when fully shown. */
	int getContentSize() {
		// Header and footer read the same dimension. PullToRefreshBase uses it for their height,
		// for the negative padding and as the release threshold.
		return getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);
	}

	void reset() {
		textView.setText(pullLabel);
		progressBar.setVisibility(View.GONE);
		// The arrow follows showIndicator only here and in setShowIndicator; refreshing hides it
		// regardless.
		arrowView.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
	}

	void pullToRefresh() {
		textView.setText(pullLabel);
	}

	void releaseToRefresh() {
		textView.setText(releaseLabel);
	}

	void refreshing() {
		textView.setText(refreshingLabel);
		arrowView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
		// While refreshing, the arrow stays hidden and the new setting shows at the next reset.
		if (progressBar.getVisibility() != View.VISIBLE) {
			arrowView.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		if (progressBar.getVisibility() != View.VISIBLE) {
			textView.setText(pullLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// Not shown at once; the new text appears at the next releaseToRefresh.
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		if (progressBar.getVisibility() == View.VISIBLE) {
			textView.setText(refreshingLabel);
		}
	}
}
