/*
 * Item decoration that adds a spacing offset around list items and treats leading header rows
 * differently.
 */
package com.dalbeza.aifahuo.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalbeza.aifahuo.adapter.AdapterStateHolder;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter must implement AdapterStateHolder, or this cast fails.
        AdapterStateHolder adapter = (AdapterStateHolder)parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // Without headers, the first item gets spacing on all four sides and the rest get no top.
        // Each item's bottom spacing separates it from the next, so every gap equals one spacing.
        if (adapter.getHeaderCount() == 0) {
            if(position == 0) {
                outRect.set(spacing, spacing, spacing, spacing);
            } else {
                outRect.set(spacing, 0, spacing, spacing);
            }
        } else {
            // Example with spacing 8 and one header: position 0 gets (8, 0, 8, 0), while position
            // 1 and later get (8, 0, 8, 8). Headers get only side spacing.
            if(position >= adapter.getHeaderCount()) {
                outRect.set(spacing, 0, spacing, spacing);
            } else {
                outRect.set(spacing, 0, spacing, 0);
            }
        }
    }
}
