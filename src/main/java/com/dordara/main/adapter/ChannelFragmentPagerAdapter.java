/*
 * Backs a view pager with five pages: a feed fragment first, then channel fragments, each built
 * fresh when the state-saving pager base asks for one.
 */
package com.dordara.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dordara.main.ui.ChannelFragment;
import com.dordara.main.ui.FeedFragment;

public class ChannelFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private static final int NUM_PAGES = 5;

	public ChannelFragmentPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		// Page 0 is the feed; pages 1 to 4 pass their position on to the channel fragment.
		if (position == 0) {
			return FeedFragment.newInstance(position);
		} else {
			return ChannelFragment.newInstance(position);
		}
	}

	@Override
	public int getCount() {
		return NUM_PAGES;
	}
}
