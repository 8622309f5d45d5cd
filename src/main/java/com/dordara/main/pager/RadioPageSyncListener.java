/*
 * Keeps a RadioGroup in step with a ViewPager by clicking the radio child whose index matches the
 * selected page. It reports idle-state changes to a hook that subclasses may override.
 */
package com.dordara.main.pager;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

public class RadioPageSyncListener implements ViewPager.OnPageChangeListener {
    int currentPage = 0;
    RadioGroup radioGroup;

    public RadioPageSyncListener(int currentPage, RadioGroup radioGroup) {
        this.currentPage = currentPage;
        this.radioGroup = radioGroup;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // getChildAt returns null past the last child, so the group needs a child for every page.
        radioGroup.getChildAt(position).performClick();
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        onScrollIdleChanged(i == ViewPager.SCROLL_STATE_IDLE);
    }

    protected void onScrollIdleChanged(boolean scrollIdle) {

    }
}
