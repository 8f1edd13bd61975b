/*
 * A FlexboxLayout that lays tags in rows and wraps them. setAdapter clears the layout and adds one
 * view per item from the adapter's getView, and the adapter holds the item list. Only the
 * two-argument constructor exists, so the view is created from XML.
 */
package com.dalbeza.aifahuo.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag 布局
 */
public class TagFlowLayout extends FlexboxLayout {
    private TagAdapter adapter;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 横向排列，自动换行
        setFlexDirection(FlexDirection.ROW);
        setFlexWrap(FlexWrap.WRAP);
    }

    /**
     * Builds the views once; a later change to the item list shows only after setAdapter is called
     * again.
     */
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        int tagCount = this.adapter.getCount();
        for (int i = 0; i < tagCount; i++) {
            View tagView = this.adapter.getView(this, i, this.adapter.getItem(i));
            addView(tagView);
        }
    }

    public static abstract class TagAdapter<T> {
        private List<T> items;

        public TagAdapter(List<T> items) {
            // A null list becomes empty, giving no tags.
            this.items = items == null ? new ArrayList<T>(0) : items;
        }

        /**
         * Receives this layout as parent for inflation, and the returned view is added as-is.
         */
        protected abstract View getView(ViewGroup parent, int position, T item);

        protected T getItem(int position) {
            return items.get(position);
        }

        protected int getCount() {
            return items.size();
        }
    }
}
