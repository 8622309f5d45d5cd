/*
 * Slides a bottom bar out of view once the user has scrolled down farther than the bar's height,
 * and slides it back in on the first upward scroll after that. CoordinatorLayout first asks
 * onStartNestedScroll whether to follow a scroll, then calls onNestedPreScroll for each step. That
 * method adds each step into scrollOffset and picks hide or show. Visibility changes only inside
 * the animation listeners: GONE when the slide-out ends, VISIBLE when the slide-in starts. The
 * visibility checks in onNestedPreScroll rely on that timing.
 */
package com.dordara.story.newRead.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.dordara.R;
import com.dordara.application.MyApplication;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * Running sum of vertical pre-scroll distance in pixels since the last change of direction;
     * positive means scrolling down, negative means scrolling up.
     */
    private int scrollOffset;

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final View child, final View directTargetChild, final View target, final int nestedScrollAxes)
    {
        // Ensure we react to vertical scrolling
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, final View child, View target, int dx, int dy, int[] consumed)
    {
        // A change of direction restarts the count. For example, an offset of -30 followed by dy =
        // +10 resets to 0 and then becomes 10, not -20.
        if ((dy > 0 && scrollOffset < 0) || (dy < 0 && scrollOffset > 0))
        {
            child.animate().cancel();
            scrollOffset = 0;
        }
        scrollOffset += dy;
        // Example with a bar 120 px tall: steps of 50 and 80 give 130 > 120, so it hides. The
        // animation check keeps later steps from restarting the slide while the bar is still
        // VISIBLE and sliding out.
        if (scrollOffset > child.getHeight() && child.getVisibility() == View.VISIBLE
                && (child.getAnimation() == null || child.getAnimation().hasEnded()))
        {
            hideBar(child);

        }
        else if (scrollOffset < 0 && child.getVisibility() == View.GONE)
        {
            // Reached only when the bar is already GONE, that is, after its slide-out has ended. A
            // bar still mid-slide-out is not shown again.
            showBar(child);
        }
    }

    private void hideBar(final View view){

        // Loads through the application context, so the view's own context is not needed.
        Animation slide = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.push_bottom_out);
        slide.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation p1){}
            public void onAnimationRepeat(Animation p1){}
            // The bar stays VISIBLE for the whole slide and becomes GONE only here. Until then,
            // onNestedPreScroll sees it as visible with an animation attached.
            public void onAnimationEnd(Animation p1){
                view.setVisibility(View.GONE);
            }
        });
        // Attaching the animation to the view is what makes getAnimation() in onNestedPreScroll
        // return it.
        view.setAnimation(slide);
        slide.start();
    }

    private void showBar(final View view){

        Animation slide = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.push_bottom_in);
        slide.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation p1){
                // Made visible at the start so the slide-in can be drawn; showBar is only called
                // when the bar is GONE.
                view.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation p1){}
            public void onAnimationEnd(Animation p1){}
        });
        view.setAnimation(slide);
        slide.start();
    }
}
