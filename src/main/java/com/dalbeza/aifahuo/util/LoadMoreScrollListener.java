/*
 * Scroll listener that asks its LoadMoreListener for more items when scrolling stops at the list's
 * last item. onScrolled records the last visible position, and onScrollStateChanged reads it when
 * the state changes.
 */
package com.dalbeza.aifahuo.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滑动到底部时加载更多
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private LoadMoreListener listener;

    private int lastVisiblePosition;

    public LoadMoreScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int count = manager.getChildCount();
        // Example: with 20 items the last index is 19, so coming to rest with item 19 visible
        // fires the callback. It fires again each time scrolling stops at the end.
        int totalItemCount = manager.getItemCount() - 1;
        if (count > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= totalItemCount && listener != null) {
            listener.onLoadMore();
        }
    }
}
