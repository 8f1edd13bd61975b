/*
 * A RecyclerView that tells a listener whether its adapter is missing or has no items. One
 * AdapterDataObserver moves from the old adapter to the new one in setAdapter and reports on full
 * changes, inserts and removes. Setting a non-null adapter reports nothing until its data changes,
 * while setting null reports empty right away.
 */
package com.dalbeza.aifahuo.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewWithEmptyView extends RecyclerView {

    private EmptyStateListener emptyListener;

    /**
     * Inserts and removes are routed to onChanged, so all three compute the same empty flag.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            if (emptyListener != null) {
                // A null adapter counts as empty.
                emptyListener.onEmptyChanged(getAdapter() == null || getAdapter().getItemCount() == 0);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public RecyclerViewWithEmptyView(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer follows only the adapter shown.
        if (getAdapter() != null) {
            // Unregistering before the swap stops the old adapter from reporting into this view.
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        } else {
            if (emptyListener != null) {
                // The adapter here is null, so this always reports empty.
                emptyListener.onEmptyChanged(getAdapter() == null || getAdapter().getItemCount() == 0);
            }
        }
    }

    public void setEmptyStateListener(EmptyStateListener emptyListener) {
        // Takes effect at the next report; the listener is not called on assignment.
        this.emptyListener = emptyListener;
    }

    public interface EmptyStateListener {
        /**
         * 数据更改时，回调此方法
         *
         * @param isEmpty 数据是否为空
         */
        void onEmptyChanged(boolean isEmpty);
    }
}
