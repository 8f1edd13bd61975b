/*
 * A ViewGroup that lays out service labels left to right and wraps them onto new rows. setServices
 * reuses TextViews inflated from service_item, inflating more only when short and hiding extras
 * with GONE. onMeasure measures each visible child at natural size, shrinks any child wider than a
 * row to the row width, and sums the row heights. onLayout places the children with the same
 * wrapping rule, using spacing between items and between rows. The measured width is always the
 * full width from the spec.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;

public class ServiceView extends ViewGroup {

    /**
     * Gap in pixels between items and between rows, from the first ServiceView attribute,
     * defaulting to 0.
     */
    private int spacing;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ServiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    public ServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public ServiceView(Context context) {
        this(context, null);
    }

    public ServiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ServiceView);
        spacing = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
    }

    public void setServices(CharSequence[] services) {
        if (services != null) {
            int length = getChildCount();
            // Inflates only the shortfall; for example, 2 children and 5 services inflate 3, while
            // 5 children and 2 services inflate none.
            for (int i = 0; i < services.length - length; i++) {
                inflate(getContext(), R.layout.service_item, this);
            }

            for (int i = 0; i < services.length; i++) {
                // Each child is expected to be the TextView from service_item.
                TextView textView = (TextView) getChildAt(i);
                textView.setVisibility(VISIBLE);
                textView.setText(services[i]);
            }

            for (int i = services.length; i < getChildCount(); i++) {
                TextView textView = (TextView) getChildAt(i);
                textView.setVisibility(GONE);
            }
        }

        // Requests layout even when services is null.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are recalculated on every layout, since setServices changes the children
        // while the bounds may stay the same.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l - getPaddingLeft() - getPaddingRight();
        // Holds the tallest child seen so far in this pass and is not reset when a row wraps.
        int usedHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Wraps when the child would cross the content's right edge. Rows advance by the
            // tallest child in the previous row plus spacing.
            if (getPaddingLeft() + width < left + child.getMeasuredWidth()) {
                top += spacing + usedHeight;
                left = getPaddingLeft();
            }
            usedHeight = Math.max(usedHeight, child.getMeasuredHeight());
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Advances past the child and its trailing spacing.
            left += child.getMeasuredWidth() + spacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int height = getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // usedWidth is the room left in the current row, starting at the full content width.
        int usedWidth = width, usedHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Unspecified specs give each child its natural size.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // A child wider than a row is remeasured to exactly the row width, keeping its height.
            if (child.getMeasuredWidth() > width) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            // A child fits only if it is strictly narrower than the remaining room. For example,
            // with width 300, spacing 10 and three 120px children, the remaining room goes 300 →
            // 170 → 40, and the third child starts a new row with 170 left.
            if (child.getMeasuredWidth() < usedWidth) {
                usedWidth -= child.getMeasuredWidth() + spacing;
                usedHeight = Math.max(usedHeight, child.getMeasuredHeight());
            } else {
                height += usedHeight + spacing;
                usedWidth = width - child.getMeasuredWidth() - spacing;
                usedHeight = child.getMeasuredHeight();
            }
        }

        // Adds the last row, which the loop never closes.
        height += usedHeight;
        // An exact height acts as a minimum here; content taller than it keeps its own height.
        if (heightMode == MeasureSpec.EXACTLY && height < maxHeight) {
            height = maxHeight;
        }

        // Always takes the full spec width, even under wrap_content.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
