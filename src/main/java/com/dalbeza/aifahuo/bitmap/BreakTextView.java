/*
 * A TextView subclass whose constructors and setTextSize override only pass their arguments
 * through to TextView, so it behaves exactly like TextView.
 */
package com.dalbeza.aifahuo.bitmap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BreakTextView extends TextView {
    public BreakTextView(Context context) {
        super(context);
    }

    public BreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }
}
