/*
 * Base pager adapter that inflates one layout for every page and reuses the views of pages the
 * pager destroys. instantiateItem takes a view from the recycled pool, or inflates one if the pool
 * is empty. It then has the subclass fill the view through bindView and records it by position in
 * activeViews. destroyItem moves that view back to the pool and removes it from the container.
 * addItem, addItems and clearItems change the list without notifying, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.dalbeza.aifahuo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter<T> extends PagerAdapter {

    private final List<View> recycledViews = new ArrayList<>();
    private final SparseArray<View> activeViews = new SparseArray<>();
    private final ArrayList<T> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final int layoutRes;

    public RecyclingPagerAdapter(Context context,int layoutRes) {
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the page's own view, so equal items or a changed list cannot mislay it.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by position, not by the object passed in; a position with no recorded
        // view is ignored.
        View view = activeViews.get(position);
        if (view != null) {
            recycledViews.add(view);
            activeViews.remove(position);
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (recycledViews.isEmpty()) {
            view = inflater.inflate(layoutRes, container, false);
        } else {
            // A reused view keeps its old content until bindView runs, so bindView must set every
            // field the page shows.
            view = recycledViews.remove(0);
        }
        T item = items.get(position);
        bindView(view, item, position);
        activeViews.append(position, view);
        container.addView(view, 0);
        return view;
    }

    public abstract void bindView(View view, T item, int position);

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(ArrayList<T> item) {
        items.addAll(item);
    }


    public void clearItems() {
        items.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear in the pager after a
     * notify.
     */
    public ArrayList<T> getItems() {
        return items;
    }
}
