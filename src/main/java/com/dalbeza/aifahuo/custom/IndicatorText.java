/*
 * A CheckableText that, while checked, draws a filled accent-colored bar along its bottom edge on
 * top of the normal text drawing. The bar height comes from the first IndicatorText attribute,
 * with a 2dp default.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class IndicatorText extends CheckableText {

    private Paint paint;
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private Rect indicatorRect;
    private int indicatorHeight;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicatorText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    public IndicatorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public IndicatorText(Context context) {
        this(context, null);
    }

    public IndicatorText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorText);
        // Read by index, so this relies on the bar height being the first declared attribute.
        indicatorHeight = typedArray.getDimensionPixelSize(0, DensityUtil.dp2px(getContext(), 2.0F));
        typedArray.recycle();

        indicatorRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first, so the bar overlays it.
        super.onDraw(canvas);
        if (isChecked()) {
            // Spans the full width over the bottom indicatorHeight pixels; for example, a 48px
            // view with a 6px bar fills rows 42 to 48.
            indicatorRect.set(0, getHeight() - indicatorHeight, getWidth(), getHeight());
            canvas.drawRect(indicatorRect, paint);
        }
    }
}
