/*
 * Item decoration that draws a one-pixel line in a fixed color under each attached child, inset on
 * both sides by the padding.
 */
package com.dalbeza.aifahuo.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int padding;
    private Paint paint;

    public DividerDecoration(int padding, int color) {

        this.padding = padding;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Stops one short of the child count, so the last attached child gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View v = parent.getChildAt(i);
            c.drawLine(v.getLeft() + padding, v.getBottom() - 1, v.getRight() - padding, v.getBottom(), paint);
        }
    }
}
