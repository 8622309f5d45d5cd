/*
 * Supplies the two pages of a fragment pager from fragments handed in through the setters rather
 * than creating them itself, so both setters must be called before the pager asks for items.
 * Position 0 returns the notification fragment and position 1 the recent-contacts fragment.
 */
package com.dordara.messageCenter.newMessageCenter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dordara.messageCenter.newMessageCenter.fragment.notification.NotificationFragment;
import com.dordara.messageCenter.newMessageCenter.recentContact.RecentContactsFragment;

public class MessagePagerAdapter extends FragmentStatePagerAdapter {
    private final static int PAGE_COUNT = 2;

    /**
     * Stays null until its setter is called, and getItem then returns null for that page.
     */
    RecentContactsFragment recentContactsFragment;
    NotificationFragment notificationFragment;
    /**
     * Stored here but not read by any shown method.
     */
    Context context;

    public MessagePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    public void setRecentContactsFragment(RecentContactsFragment fragment) {
        this.recentContactsFragment = fragment;
    }

    public void setNotificationFragment(NotificationFragment fragment) {
        this.notificationFragment = fragment;
    }

    // page 0: notifications, page 1: private letters
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Any position other than 0 or 1 falls through with fragment still null, though getCount
        // limits positions to 0 and 1.
        switch (position) {
            case 0:
                fragment = notificationFragment;
                break;

            case 1:
                fragment = recentContactsFragment;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
