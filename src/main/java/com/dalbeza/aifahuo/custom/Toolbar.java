/*
 * Builds a title bar from styled attributes: a background colour, a title, optional left and right
 * text buttons, and optional left and right image buttons. readAttributes stores the margins and
 * paddings first, then the setters hand the creation of each view to a ToolbarHelper. When a view
 * with the matching id already exists, a setter reuses it instead, making it visible and replacing
 * its content, so it pairs with hideView.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.activity.ToolbarHelper;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class Toolbar extends RelativeLayout {

    private ToolbarHelper builder;


    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(21)
    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styleable values are read by name, since this styleable merges with appcompat's Toolbar.
     */
    private void readAttributes(AttributeSet attrs) {
        // The helper is created before any setter runs, since every setter below passes through
        // it.
        builder = new ToolbarHelper();
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Toolbar);

        // background color
        int color = ta.getColor(R.styleable.Toolbar_bar_background, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        setBackgroundColor(color);

        // margin
        startMargin = ta.getDimensionPixelSize(R.styleable.Toolbar_start_margin, 0);
        endMargin = ta.getDimensionPixelSize(R.styleable.Toolbar_end_margin, 0);

        // padding
        startImagePadding = ta.getDimensionPixelSize(R.styleable.Toolbar_start_image_padding, 0);
        endImagePadding = ta.getDimensionPixelSize(R.styleable.Toolbar_end_image_padding, 0);

        // title
        String title = ta.getString(R.styleable.Toolbar_bar_title);

        // button
        String leftTextButton = ta.getString(R.styleable.Toolbar_left_text);
        String rightTextButton = ta.getString(R.styleable.Toolbar_right_text);

        // image
        Drawable leftImage = ta.getDrawable(R.styleable.Toolbar_left_image);
        Drawable rightImage = ta.getDrawable(R.styleable.Toolbar_right_image);
        ta.recycle();

        // Null attributes are skipped by each setter, so only the elements given in XML are
        // created.
        setTitle(title);
        setLeftTextButton(leftTextButton);
        setRightTextButton(rightTextButton);

        setLeftImage(leftImage);
        setRightImage(rightImage);

        // Guarantees a 48 dp height even when no child views are added.
        setMinimumHeight(DensityUtil.dp2px(getContext(), 48));
    }

    /**
     * Java runs these initializers right after the superclass constructor and before the rest of
     * the constructor body, so the values read in readAttributes are not overwritten by these
     * zeros.
     */
    private int startMargin = 0;
    private int endMargin = 0;

    private int startImagePadding = 0;
    private int endImagePadding = 0;

    /**
     * A null title is ignored; the colour and a size of 18 are passed to the helper together with
     * the text.
     */
    public void setTitle(String title) {
        if (title != null) {
            builder.setTitle(this, title, ContextCompat.getColor(getContext(),
                    R.color.toolbar_text_color), 18);
        }
    }

    public void setLeftImage(Drawable drawable) {
        if (drawable != null) {
            // The first non-null drawable creates the view through the helper with startMargin and
            // startImagePadding; later calls reuse the view and also undo hideView.
            ImageView imageView = findViewById(R.id.toolbar_left_image);
            if (imageView == null) {
                builder.addImageButton(this, drawable, -1,
                        -1, startMargin, startImagePadding, 0);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * These four setters only change the values used when an image or text button is created, so
     * they must be called before the matching setter to affect it.
     */
    public void setEndImagePadding(int endImagePadding) {
        this.endImagePadding = endImagePadding;
    }

    public void setEndMargin(int endMargin) {
        this.endMargin = endMargin;
    }

    public void setStartImagePadding(int startImagePadding) {
        this.startImagePadding = startImagePadding;
    }

    public void setStartMargin(int startMargin) {
        this.startMargin = startMargin;
    }

    public void setRightImage(Drawable drawable) {
        if (drawable != null) {
            ImageView imageView = findViewById(R.id.toolbar_right_image);
            if (imageView == null) {
                builder.addImageButton(this, drawable, -1,
                        -2, endMargin, endImagePadding, 0);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Same create-or-reuse pattern as the images, keyed on R.id.toolbar_left_text; the text colour
     * comes from the same resource as the title.
     */
    public void setLeftTextButton(String text) {
        if (text != null) {
            TextView textView = findViewById(R.id.toolbar_left_text);
            if (textView == null) {
                builder.addTextButton(this, text, -1,
                        startMargin, ContextCompat.getColor(getContext(), R.color.toolbar_text_color));
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    public void setRightTextButton(String text) {
        if (text != null) {
            TextView textView = findViewById(R.id.toolbar_right_text);
            if (textView == null) {
                builder.addTextButton(this, text, -2,
                        endMargin, ContextCompat.getColor(getContext(), R.color.toolbar_text_color));
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    /**
     * Uses GONE, which removes the view from layout; the set methods above make it visible again.
     */
    public void hideView(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }
}
