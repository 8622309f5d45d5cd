package com.dordara.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that calls onLoadMore with the next page number once the list nears its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessScrollListener.class.getSimpleName();
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    // The total item count after the last load
    private int previousTotal = 0;
    // true if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Number of remaining items below the visible ones that triggers the next load
    private int visibleThreshold = 5;
    // Sets the starting page index
    private int currentPage = 1;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    // 需要强制加载时，记得调用该方法
    public void reset() {
        resetCurrentPage();
        resetPreviousTotal();
    }

    public void resetPreviousTotal() {
        this.previousTotal = 0;
    }

    public void resetCurrentPage() {
        this.currentPage = 1;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // A load counts as finished only when the item count grows past the count from the last
        // load. Without growth, loading stays true and no further page is requested.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Fires when 5 or fewer items lie below the visible ones. For example, 40 items with 10
        // visible and the first at 25 gives 30 <= 30, so it fires.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int currentPage);
}
