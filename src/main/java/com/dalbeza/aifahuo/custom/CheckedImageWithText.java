/*
 * A vertical, horizontally centred LinearLayout that shows an icon with an optional text label
 * below it. It implements Checkable by swapping the icon and the label colour. readAttributes
 * reads both icons, the sizes and colours, the label text and android:checked, then builds the
 * children lazily. setImage creates the ImageView on its first non-null icon, and setText creates
 * the TextView only once the ImageView exists, so the icon is added before the label. setChecked
 * is where the view switches between the unchecked and checked look.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class CheckedImageWithText extends LinearLayout implements Checkable {

    private ImageView iconView;
    private TextView labelView;

    private Drawable uncheckedIcon;
    private Drawable checkedIcon;

    private int iconPadding;
    private int iconSize;

    private int textColor;
    private int labelTopMargin;
    private int textSize;

    private boolean checked = false;

    public CheckedImageWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
    }

    @TargetApi(21)
    public CheckedImageWithText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs);
    }

    public CheckedImageWithText(Context context) {
        this(context, null);
    }

    public CheckedImageWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs){
        setOrientation(LinearLayout.VERTICAL);

        TypedArray attributesArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.CheckedImageWithText);

        uncheckedIcon = attributesArray.getDrawable(R.styleable.CheckedImageWithText_icon);
        checkedIcon = attributesArray.getDrawable(R.styleable.CheckedImageWithText_icon_checked);
        iconPadding = attributesArray.getDimensionPixelSize(R.styleable.CheckedImageWithText_icon_padding, 0);
        // Defaults are a 48dp square icon, no icon padding, black 16sp text and no gap above the
        // label.
        iconSize = attributesArray.getDimensionPixelSize(R.styleable.CheckedImageWithText_icon_size, DensityUtil.dp2px(getContext(), 48f));
        textColor = attributesArray.getColor(R.styleable.CheckedImageWithText_text_color, Color.BLACK);
        labelTopMargin = attributesArray.getDimensionPixelSize(R.styleable.CheckedImageWithText_label_top_margin, 0);
        // text_size is read as a plain integer and later applied in sp units, not read as a
        // dimension.
        textSize = attributesArray.getInt(R.styleable.CheckedImageWithText_text_size, 16);
        String labelText = attributesArray.getString(R.styleable.CheckedImageWithText_label);
        // android:checked is read from the raw attributes by namespace because it is not part of
        // this view's styleable.
        boolean defaultChecked = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
        attributesArray.recycle();

        setGravity(Gravity.CENTER_HORIZONTAL);

        // Order matters here: setText does nothing while iconView is null, so a view with no icon
        // attribute gets no label either.
        setImage(uncheckedIcon);
        setText(labelText);

        // checked starts false, so a false default changes nothing and the unchecked icon set
        // above stays. A true default swaps in the checked icon and the accent label colour.
        setChecked(defaultChecked);
    }

    public void setImage(Drawable icon){
        // A null icon is ignored: no view is created and any current image stays.
        if(icon != null) {

            // The ImageView is created once; later calls only replace its drawable.
            if(iconView == null){
                iconView = new ImageView(getContext());
                iconView.setId(R.id.image);
                iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

                LinearLayout.LayoutParams iconViewLP = new LinearLayout.LayoutParams(iconSize, iconSize);
                addView(iconView, iconViewLP);
            }

            iconView.setImageDrawable(icon);
        }
    }

    public void setText(String text){
        // A label is made only when an icon view already exists. It is created once with the
        // configured colour, sp size and top margin, and later calls only replace its text.
        if(text != null && iconView != null) {
            if(labelView == null){
                labelView = new TextView(getContext());
                labelView.setId(R.id.text);
                labelView.setTextColor(textColor);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                LinearLayout.LayoutParams labelViewLP = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                labelViewLP.topMargin = labelTopMargin;

                addView(labelView, labelViewLP);
            }

            labelView.setText(text);
        }
    }

    /**
     * Stores both icons and shows the one that matches the current state. Because setImage ignores
     * null, a null icon for the current state leaves the old image on screen.
     */
    public void setImageDrawable(Drawable uncheckedIcon, Drawable checkedIcon){
        this.uncheckedIcon = uncheckedIcon;
        this.checkedIcon = checkedIcon;

        if(checked){
            setImage(checkedIcon);
        }else{
            setImage(uncheckedIcon);
        }
    }

    /**
     * Resource ids are resolved through ContextCompat and passed to the Drawable overload.
     */
    public void setImageDrawable(int uncheckedIdRes, int checkedIdRes){
        setImageDrawable(ContextCompat.getDrawable(getContext(), uncheckedIdRes), ContextCompat.getDrawable(getContext(), checkedIdRes));
    }

    @Override
    public void setChecked(boolean checked) {
        // The icon and the label are each optional, so only those that exist change.
        if(checked != this.checked){
            this.checked = checked;

            // Unlike setImage, a null checkedIcon or uncheckedIcon here clears the image. The
            // checked label uses the app's accent colour, and unchecking restores textColor.
            if(isChecked()){
                if(iconView != null){
                    iconView.setImageDrawable(checkedIcon);
                }
                if(labelView != null){
                    labelView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                }
            }else{
                if(iconView != null){
                    iconView.setImageDrawable(uncheckedIcon);
                }
                if(labelView != null){
                    labelView.setTextColor(textColor);
                }
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
