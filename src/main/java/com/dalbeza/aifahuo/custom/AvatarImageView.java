/*
 * An ImageView that, after drawing its image, strokes an oval ring inscribed in the view, with the
 * lower half in one colour and the upper half in another. initPaints builds both paints and a
 * reusable arc rectangle once. onDraw only fits that rectangle to the current size and draws the
 * two arcs.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbeza.aifahuo.R;

public class AvatarImageView extends ImageView {
    private Paint bgPaint;
    private Paint arcPaint;
    private RectF arcBounds;

    private float strokeWidth;

    /**
     * The constructors chain down to the three-argument one, which calls initPaints; the API 21
     * constructor calls initPaints itself.
     */
    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public AvatarImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPaints();
    }

    private void initPaints(){
        // The stroke width is in raw pixels and is not scaled for screen density.
        strokeWidth = 6f;

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.window_bgc));
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(ContextCompat.getColor(getContext(), R.color.sub_title));
        arcPaint.setStrokeWidth(strokeWidth);

        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insetting by half the stroke keeps the whole stroke inside the view. With a stroke of 6
        // on a 100x100 view, the oval spans 3 to 97.
        float offset = strokeWidth/2 ;
        arcBounds.set(offset, offset, getWidth()-offset, getHeight() - offset);

        // Angles start at three o'clock and grow clockwise, so 0 to 180 is the lower half and 180
        // to 360 the upper half. The ring is a circle only when the view is square.
        canvas.drawArc(arcBounds, 0, 180, false, arcPaint);
        canvas.drawArc(arcBounds, 180, 180, false, bgPaint);
    }

}
