/*
 * A TextView that draws full-length lines along the edges chosen by a bitmask, using the same bit
 * values as BorderLayout. The colour and mask come from XML, or from setColor and setDrawConfig,
 * which redraw at once. setText and getText are overridden around a separate copy of the text kept
 * in realText.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;

public class BorderTextView extends TextView {
    private Paint borderPaint;

    private int borderColor;
    private int borderFlags;

    private boolean passwordMode = false;
    private CharSequence realText = "";

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
    }

    @TargetApi(21)
    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs);
    }

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs){
        // These defaults apply when attrs is null, as with the one-argument constructor, or when
        // an attribute is missing: the divider colour and no borders.
        borderColor = ContextCompat.getColor(getContext(), R.color.divider);
        borderFlags = 0;

        if(attrs != null) {
            TypedArray attributesArray = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.BorderTextView);

            borderColor = attributesArray.getColor(R.styleable.BorderTextView_style_border_color, borderColor);
            borderFlags = attributesArray.getInt(R.styleable.BorderTextView_border_orientation, borderFlags);
            attributesArray.recycle();
        }

        // Replaces any padding from XML or a style with zero on three sides and one pixel on the
        // right, which is the column the right line is drawn on.
        setPadding(0, 0, 1, 0);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
    }

    // border flags: 1 left, 2 top, 4 right, 8 bottom
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if((borderFlags & 1) == 1){
            canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
        }

        // Lines at width - 1 and height - 1 sit on the last pixel column and row. Vertical lines
        // run the full height and horizontal ones the full width, ignoring padding.
        if((borderFlags & 4) == 4){
            canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight(), borderPaint);
        }

        if((borderFlags & 8) == 8){
            canvas.drawLine(0, getHeight()-1, getWidth(), getHeight()-1, borderPaint);
        }

        if((borderFlags & 2) == 2){
            canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        }
    }

    public void setColor(int color){
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public void setDrawConfig(int config){
        borderFlags = config;
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text also resets realText to empty.
        if(text == null){
            realText = "";
            super.setText(null, type);
        }else if(passwordMode){
            realText = text;
            super.setText("·", type);
        }else{
            super.setText(text, type);
        }
    }

    @Override
    public CharSequence getText() {
        return (passwordMode ? realText : super.getText());
    }
}
