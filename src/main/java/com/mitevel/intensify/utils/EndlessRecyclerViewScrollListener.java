package com.mitevel.intensify.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for paged lists. The screen loads the first page itself; when the list is
 * scrolled to within a threshold of its last item, and the page asked for before has arrived
 * (the item count grew since), onLoadMore is called with the number of pages asked for so far
 * (1 for the first extra page). resetState starts the count again after the list is reloaded.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Items left below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    private static final int STARTING_PAGE_INDEX = 0;

    private final LinearLayoutManager layoutManager;
    private final int visibleThreshold;
    private int currentPage = STARTING_PAGE_INDEX;
    private int previousTotalItemCount = 0;
    // Waiting for a page: true until the first page has arrived.
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = VISIBLE_THRESHOLD;
    }

    /**
     * In a grid the threshold counts rows, so it is multiplied by the span count.
     */
    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = VISIBLE_THRESHOLD * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        onScrolledCallback(view, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // Fewer items than before: the list was replaced, so counting starts again; an empty list
        // waits for its first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE_INDEX;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // The page asked for has arrived once the item count grows.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        onScrollStateChangedCallback(view, newState);
    }

    /**
     * Call when the list is loaded again from its first page.
     */
    public void resetState() {
        currentPage = STARTING_PAGE_INDEX;
        previousTotalItemCount = 0;
        loading = true;
    }

    /**
     * Asks for the next page.
     *
     * @param page            pages asked for by this listener so far, the current one included
     * @param totalItemsCount items in the list now
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    public abstract void onScrolledCallback(RecyclerView view, int dx, int dy);

    public abstract void onScrollStateChangedCallback(RecyclerView view, int newState);
}
