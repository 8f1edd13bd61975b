/*
 * A RelativeLayout that draws thin lines along any of its four edges, chosen by a bitmask that
 * comes from XML or from setDrawConfigs. readAttributes runs on every constructor path. It reads
 * the mask, the line colour and whether lines stop at the padding, and gives the view a minimum
 * height when it has none. onDraw draws the normal content first, then each enabled border on top.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class BorderLayout extends RelativeLayout {

    private int borderFlags = 0;

    private Paint borderPaint;
    private boolean paddedBorders = false;

    public BorderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    @TargetApi(21)
    public BorderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs);
    }

    public BorderLayout(Context context) {
        this(context, null);
    }

    public BorderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs){
        // ViewGroups skip onDraw by default; without this call no border would be drawn.
        setWillNotDraw(false);

        TypedArray attributesArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.BorderLayout);

        // A missing attribute gives 0, so no border is drawn until flags are set.
        borderFlags = attributesArray.getInt(R.styleable.BorderLayout_border_orientations, 0);
        paddedBorders = attributesArray.getBoolean(R.styleable.BorderLayout_padded_borders, false);
        int color = attributesArray.getColor(R.styleable.BorderLayout_border_color, ContextCompat.getColor(getContext(), R.color.divider));
        attributesArray.recycle();


        // When ViewCompat.getMinimumHeight(this) gives 0, the minimum height is set to 48dp.
        if(ViewCompat.getMinimumHeight(this) == 0){
            setMinimumHeight(DensityUtil.dp2px(getContext(), 48f));
        }

        // No stroke width is set, so the paint's zero width draws one-pixel hairlines.
        borderPaint = new Paint();
        borderPaint.setColor(color);
    }

    /**
     * The new mask is drawn the next time the view redraws.
     */
    public void setDrawConfigs(int flags){
        borderFlags = flags;
    }

    public int getDrawConfigs(){
        return borderFlags;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTopBorder(canvas);
        drawBottomBorder(canvas);

        drawLeftBorder(canvas);
        drawRightBorder(canvas);
    }

    /**
     * With paddedBorders, the top and bottom lines stay inside the horizontal padding: a
     * 400px-wide view with 16px left and right padding draws from x 16 to 384. Without it, the
     * lines span the full width.
     */
    protected int getHorizontalBorderStartX(){
        return paddedBorders ? getPaddingLeft() : 0;
    }

    protected int getHorizontalBorderEndX(){
        return paddedBorders ? getWidth() - getPaddingRight() : getWidth();
    }

    /**
     * The same rule applies to the left and right lines, using the top and bottom padding.
     */
    protected int getVerticalBorderStartY(){
        return paddedBorders ? getPaddingTop() : 0;
    }


    protected int getVerticalBorderEndY(){
        return paddedBorders ? (getHeight() - getPaddingBottom()) : getHeight();
    }

    public void setBorderColor(int color){
        borderPaint.setColor(color);
    }

    // border flags: 1 left, 2 top, 4 right, 8 bottom
    private void drawLeftBorder(Canvas canvas){
        // Each edge is tested against its own bit, so flags combine; for example, 10 draws both
        // the top and bottom lines.
        if ((borderFlags & 1) == 1) {
            canvas.drawLine(0, getVerticalBorderStartY(), 0, getVerticalBorderEndY(), borderPaint);
        }
    }

    private void drawRightBorder(Canvas canvas){
        if ((borderFlags & 4) == 4) {
            // width - 1 places the line on the last pixel column, because x = width would fall
            // outside the view. The bottom line uses height - 1 for the same reason.
            canvas.drawLine(getWidth() - 1, getVerticalBorderStartY(), getWidth() - 1, getVerticalBorderEndY(), borderPaint);
        }
    }

    private void drawTopBorder(Canvas canvas){
        if ((borderFlags & 2) == 2) {
            canvas.drawLine(getHorizontalBorderStartX(), 0, getHorizontalBorderEndX(), 0, borderPaint);
        }
    }

    private void drawBottomBorder(Canvas canvas){
        if ((borderFlags & 8) == 8) {
            canvas.drawLine(getHorizontalBorderStartX(), getHeight() - 1, getHorizontalBorderEndX(), getHeight() - 1, borderPaint);
        }
    }
}
