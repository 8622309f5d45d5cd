package com.library.pagelistview;

/**
 * The texts a pull-to-refresh header or footer shows.
 */
public interface ILoadingLayout {

	/** Shown while pulling, before the pull is far enough to refresh. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown once letting go would refresh. */
	void setReleaseLabel(CharSequence releaseLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);
}
