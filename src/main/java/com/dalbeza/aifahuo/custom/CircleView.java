/*
 * Draws one filled, anti-aliased circle and sizes itself to exactly its diameter whatever the
 * parent offers. The radius defaults to 3dp and the color to the accent color;
 * CircleIndicatorLayout sets both for each dot.
 */
package com.dalbeza.aifahuo.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class CircleView extends View {

    private int radius;
    private Paint paint;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        radius = DensityUtil.dp2px(getContext(), 3.0F);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centering at (radius, radius) makes the circle touch the top and left edges and fill the
        // 2r square.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are 2 × radius, ignoring the incoming specs; for example, a radius of
        // 6px gives 12×12.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(radius * 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(radius * 2, MeasureSpec.EXACTLY));
    }

    /**
     * Neither requests layout nor redraws, so the new radius only shows after the next measure;
     * the indicator sets it before adding the view.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Redraws so the new color shows at once.
        invalidate();
    }
}
