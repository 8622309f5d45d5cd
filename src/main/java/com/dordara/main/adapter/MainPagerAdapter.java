/*
 * Supplies the four fragments of the main ViewPager by position: 0 a DiscoverFragment, 1 a
 * FeedFragment, 2 a DiscoverPageFragment and 3 a ChannelFragment. As a FragmentStatePagerAdapter,
 * it creates fragments on demand through getItem and lets off-screen pages be destroyed with their
 * state saved.
 */
package com.dordara.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dordara.main.ui.ChannelFragment;
import com.dordara.main.ui.DiscoverFragment;
import com.dordara.main.ui.DiscoverPageFragment;
import com.dordara.main.ui.FeedFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	private static final int TAB_COUNT = 4;
	private static final int TAB_HOME = 1;
	private static final int TAB_DISCOVER = 2;
	private static final int TAB_CHANNEL = 4;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// Positions run from 0 to 3 because getCount returns TAB_COUNT. The argument passed to
		// newInstance differs per tab: for example, FeedFragment gets its own position 1, while
		// ChannelFragment gets 2.
		switch (position) {
			case 0:
				f = DiscoverFragment.newInstance(0);
				break;
			case TAB_HOME:
				f = FeedFragment.newInstance(position);
				break;
			case TAB_DISCOVER:
				f = DiscoverPageFragment.newInstance(0);
				break;
			case 3:
				f = ChannelFragment.newInstance(2);
				break;
			default:
				f = position==0 ? FeedFragment.newInstance(position)  : position==1 ?  ChannelFragment.newInstance(position):ChannelFragment.newInstance(position);
				break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
