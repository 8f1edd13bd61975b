/*
 * A TextView that implements Checkable by adding android's state_checked to its drawable state, so
 * state-list backgrounds and colours can follow the checked flag. The initial value comes from
 * android:checked in XML; setChecked and toggle change it and refresh the drawable state.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckableText extends TextView implements Checkable {
    private boolean checked = false;
    private final int[] checkedState = {android.R.attr.state_checked};

    public CheckableText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
    }

    @TargetApi(21)
    public CheckableText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(attrs);
    }

    public CheckableText(Context context) {
        this(context, null);
    }

    public CheckableText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs){
        // Reads android:checked directly from the raw attributes by namespace. With no attrs, or
        // no such attribute, the view stays unchecked.
        setChecked(attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false));
    }

    @Override
    public void setChecked(boolean checked) {
        // The exclusive-or is true only when the value actually changes, so repeated calls with
        // the same value skip the refresh.
        if(this.checked ^ checked){
            this.checked = checked;

            refreshDrawableState();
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

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableStates;
        // One extra slot is requested so mergeDrawableStates has room for state_checked. While
        // TextView's constructor runs, checked is still false, so checkedState, which is not yet
        // initialised, is not read.
        if(checked){
            drawableStates = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableStates, checkedState);
        }else{
            drawableStates = super.onCreateDrawableState(extraSpace);
        }

        return drawableStates;
    }
}
