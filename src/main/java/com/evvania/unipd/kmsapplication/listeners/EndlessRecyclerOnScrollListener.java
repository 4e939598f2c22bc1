/*
 * Scroll listener that calls onLoadMore with the next page number once the last visible row is
 * within VISIBLE_THRESHOLD of the end. It then waits until the item count grows before it may ask
 * again.
 */
package com.evvania.unipd.kmsapplication.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page, 2, then 3 and so on, when the list's last rows come into view; it asks
 * again only after the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 2;
    private final LinearLayoutManager mLayoutManager;
    private int mPreviousTotal = 0;
    /**
     * Starts true so nothing is asked until the list has rows; the first scroll with 10 rows only
     * records 10.
     */
    private boolean mLoading = true;
    private int mCurrentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = mLayoutManager.getItemCount();
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        // With 10 rows, showing row 7 gives 7 + 2 >= 9 and asks for page 2. If that load adds
        // nothing, the count never grows and no later page is asked for.
        if (!mLoading && mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total - 1) {
            mLoading = true;
            onLoadMore(++mCurrentPage);
        }
    }

    public abstract void onLoadMore(int page);
}
