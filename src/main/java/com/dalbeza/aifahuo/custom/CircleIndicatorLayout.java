/*
 * Shows a row or column of colored dots, one of which is highlighted to mark a position.
 * Construction reads count, spacing, colors and radius from XML attributes. setIndicators then
 * builds one CircleView per dot. setCurrentPosition recolors only the old and the new dot, and
 * wraps positions by the dot count, so a caller may pass an ever-growing page index. The saved
 * state carries every setting plus the position, and a restore rebuilds the dots from it unless
 * setShouldRestoreViewState(false) was called after the last save.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.helper.DensityUtil;

/**
 * 圆点指示器布局
 */
public class CircleIndicatorLayout extends LinearLayout {

    private int indicatorCount;
    /**
     * Gap in pixels placed before every dot but the first. It is a top margin in vertical
     * orientation and a left margin otherwise.
     */
    private int indicatorSpacing;
    private int unselectedColor;
    private int selectedColor;
    private int indicatorRadius;

    /**
     * -1 means no dot has been built yet, so there is no previous dot to reset.
     */
    private int currentPosition = -1;
    /**
     * Gates onRestoreInstanceState. Every save sets it back to true, so turning it off only
     * affects a restore that follows the call.
     */
    private boolean shouldRestoreViewState = true;

    private Logger logger = Logger.create("indicators");

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The one- and two-argument constructors chain into the three-argument one, so every
        // construction path reads attributes and builds the dots exactly once here.
        initAttributes(attrs);
    }

    public CircleIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public CircleIndicatorLayout(Context context) {
        this(context, null);
    }

    public CircleIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(AttributeSet attrs) {
        // Attributes are read by their index in the styleable array rather than by named
        // constants, so the declared attribute order decides which value each line receives.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleIndicatorLayout);
        indicatorCount = typedArray.getInt(0, 0);
        indicatorSpacing = typedArray.getDimensionPixelSize(1, DensityUtil.dp2px(getContext(), 4.0F));
        unselectedColor = typedArray.getColor(2, ContextCompat.getColor(getContext(), R.color.colorAccent));
        selectedColor = typedArray.getColor(3, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        indicatorRadius = typedArray.getDimensionPixelSize(5, DensityUtil.dp2px(getContext(), 2.0F));
        typedArray.recycle();

        // Building right away lets a count declared in XML show without any call from code; a
        // count of 0 leaves the layout empty.
        setIndicators(indicatorCount);
    }

    /**
     * Rebuilds every dot, coloring the first one as selected, which becomes the current position.
     */
    public void setIndicators(int indicatorCount) {
        this.indicatorCount = indicatorCount;
        removeAllViews();
        // Set to 0 even when there are no dots; setCurrentPosition then does nothing, because it
        // requires children.
        currentPosition = 0;

        for (int i = 0; i < this.indicatorCount; i++) {
            CircleView circleView = new CircleView(getContext());
            if (i == 0) {
                circleView.setColor(selectedColor);
            } else {
                circleView.setColor(unselectedColor);
            }
            circleView.setRadius(indicatorRadius);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Spacing goes only between dots; for example, 3 dots with 4px spacing get two 4px
            // gaps.
            if (i != 0) {
                if (getOrientation() == VERTICAL) {
                    layoutParams.topMargin = indicatorSpacing;
                } else {
                    layoutParams.leftMargin = indicatorSpacing;
                }
            }
            addView(circleView, layoutParams);
        }
    }

    /**
     * Moves the highlight to position modulo the dot count. For example, with 3 dots, going from 4
     * to 5 resets dot 1 and colors dot 2.
     */
    public void setCurrentPosition(int position) {
        // Repeating the same position is a no-op, and the child-count check keeps the modulo from
        // dividing by zero.
        if (currentPosition != position && getChildCount() != 0) {
            //将之前选中的点恢复为未选中颜色
            if (currentPosition >= 0) {
                ((CircleView) getChildAt(currentPosition % getChildCount())).setColor(unselectedColor);
            }

            //将当前点设置为选中颜色
            ((CircleView) getChildAt(position % getChildCount())).setColor(selectedColor);

            // Stores the raw position, not the wrapped index, so the equality check above compares
            // raw values. With 3 dots, going from 2 to 5 resets and then reselects the same dot.
            currentPosition = position;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        logger.info("save view state");
        // Reenables the next restore each time state is saved.
        shouldRestoreViewState = true;

        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.indicatorCount = indicatorCount;
        savedState.indicatorRadius = indicatorRadius;
        savedState.currentPosition = currentPosition;
        savedState.selectedColor = selectedColor;
        savedState.unselectedColor = unselectedColor;
        savedState.spacing = indicatorSpacing;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            // The superclass receives its own nested state before the dots are rebuilt.
            super.onRestoreInstanceState(savedState.getSuperState());

            if (shouldRestoreViewState) {
                logger.info("restore view state");
                indicatorRadius = savedState.indicatorRadius;
                selectedColor = savedState.selectedColor;
                unselectedColor = savedState.unselectedColor;
                indicatorSpacing = savedState.spacing;

                // Colors, radius and spacing are assigned first so the rebuilt dots use them. The
                // position is applied afterwards because setIndicators resets it to 0 with dot 0
                // highlighted; a saved position of 0 is then a no-op that is already correct.
                setIndicators(savedState.indicatorCount);
                setCurrentPosition(savedState.currentPosition);
            }
        } else {
            // State not produced by this class goes to the superclass unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    public void setShouldRestoreViewState(boolean shouldRestoreViewState) {
        this.shouldRestoreViewState = shouldRestoreViewState;
    }

    /**
     * Parcels the six indicator values after the superclass state.
     */
    static class SavedState extends BaseSavedState {
        /**
         * Rebuilds a SavedState from a parcel. The typed helper methods return the concrete types
         * behind the untyped Creator methods.
         */
        public static final Creator<SavedState> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return createSavedState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState createSavedState(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };
        int selectedColor;
        int unselectedColor;
        int indicatorCount;
        int currentPosition;
        int spacing;
        int indicatorRadius;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The read order must match writeToParcel exactly (spacing, unselected, selected,
         * position, radius, count). Reordering only one side would swap values between fields.
         */
        private SavedState(Parcel in) {
            super(in);
            spacing = in.readInt();
            unselectedColor = in.readInt();
            selectedColor = in.readInt();
            currentPosition = in.readInt();
            indicatorRadius = in.readInt();
            indicatorCount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(spacing);
            dest.writeInt(unselectedColor);
            dest.writeInt(selectedColor);
            dest.writeInt(currentPosition);
            dest.writeInt(indicatorRadius);
            dest.writeInt(indicatorCount);
        }
    }

}
