/*
 * Builds a form row at runtime: an optional start icon and label, then either a read-only second
 * text or an editable field, and on the right either an end text, an end icon or a state button.
 * The constructors read styled attributes by numeric index in readAttributes, which then calls the
 * setters in a fixed order. Each setter creates its child lazily on first non-null input, gives it
 * a resource id, and anchors it with RelativeLayout rules to the ids of siblings that already
 * exist. The later-added views re-anchor the earlier ones through updateSecondEditLayout,
 * alignSecondTextToEndIcon and updateStartTextLayout. The second text and the edit field exclude
 * each other, and the state button is only created when no end text or end icon exists.
 */
package com.dalbeza.aifahuo.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class TextItem extends BorderLayout {

    /**
     * Each child view stays null until its setter first gets non-null input, and the layout
     * helpers test these fields to choose anchors.
     */
    private TextView startText;
    private TextView secondText;
    private EditText secondEdit;
    private TextView endText;
    private TextView stateButton;
    private ImageView startIcon;
    private ImageView endIcon;

    /**
     * Colours and sizes are captured from attributes before the views exist and are applied only
     * when a view is first created, so changing them later does not restyle existing views except
     * through the colour setters at the end.
     */
    private int startTextColor;
    private int secondTextColor;
    private int endTextColor;

    private int startTextSize;
    private int secondTextSize;
    private int endTextSize;

    // 默认Text字体大小
    private int defaultTextSize = 16;

    /**
     * The icon size is used as the ImageView's square width and height, and the padding is applied
     * inside that square on all four sides.
     */
    private int startIconSize;
    private int startIconPadding;
    private int endIconPadding;
    private int endIconSize;

    /**
     * Gap used as the edit field's right margin, the end icon's left margin, and part of the end
     * text's adjusted margin.
     */
    private int iconMargin;

    /**
     * Number of placeholder characters whose measured width sets the left edge of the second text
     * or edit field (default 4).
     */
    private int alignTextCount;

    //  是否右对齐编辑框文本
    private boolean rightAlignSecondEdit = false;
    private ColorStateList stateButtonTextColor;
    /**
     * When true, updateEndTextMargin reserves room for an end icon beside the end text, or aligns
     * it to an existing icon.
     */
    private boolean endMarginAdjust = false;


    public TextItem(Context context) {
        this(context, null);
    }

    public TextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * The order of the setter calls below matters: the start text must exist before the second
     * views, because they anchor RIGHT_OF it and take its width in getAlignWidth, and the end icon
     * must exist before the end text so the text is created LEFT_OF it.
     */
    private void readAttributes(AttributeSet attrs) {
        int defDvColor = ContextCompat.getColor(getContext(), R.color.sub_title);
        // The same 48 dp value is the default for both icon sizes.
        int defaultDrawableSize = DensityUtil.dp2px(getContext(), 48);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextItem);

        // Start Text
        String textStart = ta.getString(1);
        // Second Text
        String secondTextString = ta.getString(2);
        // 左对齐字符数
        alignTextCount = ta.getInt(15, 4);
        // End text
        String textEnd = ta.getString(4);
        // End text margin adjust
        endMarginAdjust = ta.getBoolean(14, false);

        // 文本颜色
        startTextColor = ta.getColor(8, defDvColor);
        secondTextColor = ta.getColor(10, defDvColor);
        endTextColor = ta.getColor(9, defDvColor);
        // Text大小
        startTextSize = ta.getInt(11, defaultTextSize);
        secondTextSize = ta.getInt(13, defaultTextSize);
        endTextSize = ta.getInt(12, defaultTextSize);
        // Second Edit
        String secondEditString = ta.getString(3);
        rightAlignSecondEdit = ta.getBoolean(23, false);

        //  Start Drawable
        Drawable startIcon = ta.getDrawable(5);
        startIconSize = ta.getDimensionPixelSize(16, defaultDrawableSize);
        startIconPadding = ta.getDimensionPixelSize(17, DensityUtil.dp2px(getContext(), 8));
        // End Drawable
        Drawable endIcon = ta.getDrawable(7);
        endIconSize = ta.getDimensionPixelSize(18, defaultDrawableSize);
        endIconPadding = ta.getDimensionPixelOffset(19, DensityUtil.dp2px(getContext(), 12));

        // State Button
        String stateButtonText = ta.getString(20);
        Drawable stateButtonBg = ta.getDrawable(22);
        stateButtonTextColor = ta.getColorStateList(21);

        iconMargin = ta.getDimensionPixelSize(24, 0);

        // 输入类型
        int editInputType = ta.getInteger(0, -1);
        // Every value needed later is copied out first, since the TypedArray must not be used
        // after recycle().
        ta.recycle();

        setTextStart(textStart);
        setSecondText(secondTextString);
        setStartIcon(startIcon);
        setEndIcon(endIcon);

        setTextEnd(textEnd);

        // Passed after the end text and icon, so it returns at once if either of them was created;
        // the button is enabled on first creation.
        setStateButtonText(stateButtonText, stateButtonBg, true);

        // Runs after setSecondText, so a row that has second text never gets an edit field, and
        // after rightAlignSecondEdit is read, because gravity is applied only at creation.
        setSecondHint(secondEditString);
        // The edit field is created after the state button here, so this call is what anchors it
        // LEFT_OF the button.
        updateSecondEditLayout();
        initLayout();

        // Attribute value 1 maps to input code 5 of setEditTextInputType (phone class, 11
        // characters), value 2 caps the field at 10 characters, and the default -1 or any other
        // value leaves the edit untouched.
        switch (editInputType) {
            case 1:
                setEditTextInputType(5);
                break;

            case 2:
                if (secondEdit != null)
                    secondEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
        }
    }

    /**
     * Null text is ignored, so it cannot create or clear the label.
     */
    public void setTextStart(CharSequence text) {
        if (text == null) {
            return;
        }
        // The label is created once with WRAP_CONTENT width; later calls only replace its text.
        if (startText == null) {
            startText = new TextView(getContext());
            int padWidth = DensityUtil.dp2px(getContext(), 4);
            startText.setPadding(0, padWidth, 0, padWidth);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(startText, params);
            startText.setId(R.id.text_start);

            startText.setTextColor(startTextColor);
            startText.setTextSize(TypedValue.COMPLEX_UNIT_SP, startTextSize);
        }

        startText.setText(text);
        // Called only from here, so an end text or end icon added after the label does not stretch
        // it.
        updateStartTextLayout();
    }

    /**
     * 主要更新<code>Start Text</code>的宽度大小
     */
    private void updateStartTextLayout() {
        // Only stretches the label when there is no second text or edit field to fill the middle
        // of the row.
        if (startText == null || secondText != null || secondEdit != null)
            return;

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) startText.getLayoutParams();
        // Stretches the label with MATCH_PARENT width, bounded on the right by the end text or
        // else the end icon, so long text ends before those views instead of overlapping them; the
        // rule is rewritten only if it differs.
        if (endText != null) {
            int[] rules = params.getRules();
            if (rules[RelativeLayout.LEFT_OF] != R.id.text_end) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.text_end);

                if (params.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                }

                startText.setLayoutParams(params);
            }
        } else if (endIcon != null) {
            int[] rules = params.getRules();
            if (rules[RelativeLayout.LEFT_OF] != R.id.icon_at_end) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.icon_at_end);
                if (params.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                }

                startText.setLayoutParams(params);
            }
        }
    }

    public void setSecondText(CharSequence text) {
        // Returns if an edit field already exists, which keeps the second text and edit field
        // mutually exclusive.
        if (text == null || secondEdit != null) {
            return;
        }
        if (secondText == null) {
            secondText = new TextView(getContext());
            secondText.setId(R.id.text_second);

            secondText.setTextColor(secondTextColor);
            secondText.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondTextSize);
            int padding = DensityUtil.dp2px(getContext(), 4);
            secondText.setPadding(0, padding, 0, padding);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            params.addRule(RelativeLayout.RIGHT_OF, R.id.text_start);
            // The left margin is computed once at creation from the label's current text, so
            // changing the start text later does not move this view.
            params.leftMargin = getAlignWidth(DensityUtil.dp2px(getContext(), 6));
            addView(secondText, params);

        }

        secondText.setText(text);
    }

    /**
     * Bounds the second text on the right by the end icon; called only when the icon is first
     * created.
     */
    private void alignSecondTextToEndIcon() {
        if (secondText == null || endIcon == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondText.getLayoutParams();
        int[] rules = params.getRules();
        if (rules[RelativeLayout.LEFT_OF] != R.id.icon_at_end) {
            params.addRule(RelativeLayout.LEFT_OF, R.id.icon_at_end);
            secondText.setLayoutParams(params);
        }
    }

    public void setSecondHint(CharSequence hint) {

        // Returns if a second text exists, the other half of the mutual exclusion kept by
        // setSecondText.
        if (secondText != null || hint == null) {
            return;
        }

        if (secondEdit == null) {
            secondEdit = new EditText(getContext());
            secondEdit.setPadding(0, 0, 0, 0);

            // Both the enabled and disabled states map to black, so disabling the field does not
            // change its text colour.
            ColorStateList state = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled},
            }, new int[]{
                    Color.BLACK,
                    Color.BLACK
            });
            secondEdit.setTextColor(state);
            secondEdit.setHintTextColor(ContextCompat.getColor(getContext(), R.color.divider));
            if (rightAlignSecondEdit) {
                secondEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }

            AppUtils.setBackgroundCompat(secondEdit, null);
            secondEdit.setId(R.id.edit_second);
            // The single-argument setTextSize uses SP units, matching the explicit COMPLEX_UNIT_SP
            // used for the labels.
            secondEdit.setTextSize(defaultTextSize);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            // With no label, the field has no left anchor here and starts at the parent's left
            // edge; updateSecondEditLayout may later anchor it to the start icon.
            if (startText != null) {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.text_start);
            }
            params.leftMargin = getAlignWidth(DensityUtil.dp2px(getContext(), 6));
            addView(secondEdit, params);
        }

        // Every call clears any typed text, so this resets the field as well as changing its hint.
        secondEdit.setText(null);
        secondEdit.setHint(hint);
    }

    public void setSecondEditText(CharSequence text) {
        if (secondEdit != null) {
            secondEdit.setText(text);
        }
    }

    /**
     * Places the cursor after the last character of the current text.
     */
    public void setSelection() {
        if (secondEdit != null) {
            secondEdit.setSelection(secondEdit.getText().toString().length());
        }
    }

    public void requestSecondFocus() {
        if (secondEdit != null) {
            secondEdit.requestFocus();
        }
    }

    public void setEditTextInputType(int inputType) {
        setEditTextInputType(inputType, false);
    }

    public void setEditTextInputType(int inputType, boolean password) {
        if (secondEdit != null) {
            // Clears all filters first so that a maximum length from an earlier call does not
            // persist; codes 3, 5, 6 and 7 then install a new one, and an unlisted code only
            // clears the filters.
            secondEdit.setFilters(new InputFilter[]{});

            // setInputType replaces the whole value, so the password variations are either OR-ed
            // onto the value just set or set together with the class in one call.
            switch (inputType) {
                case 1:
                    secondEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (password) {
                        secondEdit.setInputType(
                                secondEdit.getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    break;

                case 2:
                    if (!password) {
                        secondEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        secondEdit.setInputType(InputType.TYPE_CLASS_NUMBER |
                                InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    }
                    break;

                case 3:
                    secondEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (password) {
                        secondEdit.setInputType(
                                secondEdit.getInputType() | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    }
                    setEditTextMaxLength(6);
                    break;

                case 4:
                    secondEdit.setInputType(InputType.TYPE_CLASS_NUMBER |
                            InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;

                // Codes 5 and 7 share the phone class and differ only in maximum length: 11 for
                // code 5, 15 for code 7.
                case 7:
                case 5:
                    secondEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    if (inputType == 5) {
                        setEditTextMaxLength(11);
                    } else {
                        setEditTextMaxLength(15);
                    }
                    break;

                case 6:
                    secondEdit.setInputType(InputType.TYPE_CLASS_NUMBER |
                            InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    setEditTextMaxLength(6);
                    break;
            }
        }
    }

    /**
     * Replaces every filter on the field with a single length filter, so it also removes any other
     * filter added earlier.
     */
    public void setEditTextMaxLength(int maxLength) {
        if (secondEdit != null) {
            secondEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Null text is ignored; the end text is created once and later calls only change its text and
     * margin.
     */
    public void setTextEnd(CharSequence text) {
        if (text == null) {
            return;
        }


        if (endText == null) {
            endText = new TextView(getContext());
            endText.setId(R.id.text_end);

            endText.setTextColor(endTextColor);
            endText.setTextSize(TypedValue.COMPLEX_UNIT_SP, endTextSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            // Sits left of the end icon if one exists, otherwise at the right edge with an 18 dp
            // margin.
            if (endIcon != null) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.icon_at_end);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = DensityUtil.dp2px(getContext(), 18);
            }
            addView(endText, params);

            // Re-anchors the edit field, which takes the end text as its right bound ahead of the
            // icon or state button.
            updateSecondEditLayout();
        }

        endText.setText(text);
        // Runs on every call, so the margin rule is applied even when the view already existed.
        updateEndTextMargin();
    }

    /**
     * 设置尾端Icon
     */
    public void setEndIcon(Drawable drawable) {
        // Null drawables are ignored; the first non-null one creates the icon at the parent's
        // right edge, and later calls only swap the image.
        if (drawable == null) {
            return;
        }

        if (endIcon == null) {
            endIcon = new ImageView(getContext());
            endIcon.setId(R.id.icon_at_end);
            endIcon.setPadding(endIconPadding, endIconPadding, endIconPadding, endIconPadding);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    endIconSize, endIconSize);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.leftMargin = iconMargin;
            addView(endIcon, params);

            // An end text created earlier is still attached to the parent's right edge and must
            // now be moved LEFT_OF the icon.
            if (endText != null) {
                if (AppUtils.isJellyBeanMr1()) {
                    RelativeLayout.LayoutParams endTextParams = (RelativeLayout.LayoutParams) endText.getLayoutParams();
                    endTextParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    endTextParams.addRule(RelativeLayout.LEFT_OF, R.id.icon_at_end);
                    endTextParams.rightMargin = 0;
                    endText.setLayoutParams(endTextParams);
                } else {
                    // This branch avoids removeRule, an API 17 method, by detaching the end text
                    // and re-adding it with fresh params; these carry no right margin, which
                    // matches the 0 set in the other branch.
                    removeView(endText);
                    RelativeLayout.LayoutParams endTextParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    endTextParams.addRule(RelativeLayout.LEFT_OF, R.id.icon_at_end);
                    endTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    addView(endText, endTextParams);
                }
            }

            // Re-anchors the edit field and second text to the new icon; the label width set by
            // updateStartTextLayout is not updated here.
            updateSecondEditLayout();
            alignSecondTextToEndIcon();
        }

        endIcon.setImageDrawable(drawable);
    }

    public void setStartIcon(Drawable drawable) {
        if (drawable != null) {
            // The icon gets no horizontal rule, so it sits at the parent's left edge, and an
            // existing label is moved RIGHT_OF it.
            if (startIcon == null) {
                startIcon = new ImageView(getContext());
                startIcon.setId(R.id.icon_at_start);
                startIcon.setPadding(startIconPadding, startIconPadding,
                        startIconPadding, startIconPadding);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        startIconSize, startIconSize);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.rightMargin = DensityUtil.dp2px(getContext(), 12);
                addView(startIcon, params);

                if (startText != null) {
                    RelativeLayout.LayoutParams startTextParams = (RelativeLayout.LayoutParams)
                            startText.getLayoutParams();
                    startTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.icon_at_start);
                    startText.setLayoutParams(startTextParams);
                }
            }

            startIcon.setImageDrawable(drawable);
        }
    }

    /**
     * 设置进行某些操作的按钮
     */
    public void setStateButtonText(CharSequence text, Drawable drawable, boolean stateUseful) {
        // Returns when an end text or end icon exists, because the button would take the same
        // right-edge slot.
        if (endText != null || endIcon != null || text == null) {
            return;
        }

        if (stateButton == null) {
            stateButton = new TextView(getContext());
            stateButton.setId(R.id.state_button);

            // Vertical padding is 8 dp, and horizontal padding is 8 dp plus half of that; for
            // example 24 px becomes 24 + 12 = 36 px on each side.
            int padding = DensityUtil.dp2px(getContext(), 8);
            int paddingHor = padding / 2;
            stateButton.setPadding(padding + paddingHor, padding,
                    paddingHor + padding, padding);

            // Text colour and background are applied only when the button is created, so drawables
            // passed on later calls are ignored.
            if (stateButtonTextColor != null) {
                stateButton.setTextColor(stateButtonTextColor);

            }

            if (AppUtils.isJellyBeanMr1()) {
                stateButton.setBackground(drawable);
            } else {
                stateButton.setBackgroundDrawable(drawable);
            }

            stateButton.setTextSize(defaultTextSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(stateButton, params);

            // Covers an edit field that already exists when the button is created later, which
            // readAttributes does not do since it creates the edit field last.
            if (secondEdit != null) {
                RelativeLayout.LayoutParams editParam =
                        (RelativeLayout.LayoutParams) secondEdit.getLayoutParams();
                if (editParam.getRules()[LEFT_OF] != R.id.state_button) {
                    editParam.addRule(RelativeLayout.LEFT_OF, R.id.state_button);
                    secondEdit.setLayoutParams(editParam);
                }
            }
        }

        // Runs on every call, so callers can toggle the button's enabled state by calling again
        // with the same text.
        stateButton.setEnabled(stateUseful);
        stateButton.setText(text);
    }

    public void setStateButtonText(CharSequence text, boolean stateUseful) {
        setStateButtonText(text, null, stateUseful);
    }

    public void setStateButtonText(int stringResId, Drawable drawable, boolean stateUseful) {
        setStateButtonText(getContext().getString(stringResId), drawable, stateUseful);
    }


    /**
     * Has no effect unless endMarginAdjust is set; without an icon, the right margin reserves
     * iconMargin plus 48 dp, the default icon size, so the text lines up as if an icon were
     * present.
     */
    private void updateEndTextMargin() {
        if (endText != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endText.getLayoutParams();
            if (endMarginAdjust) {
                if (endIcon == null) {
                    int margin = iconMargin + DensityUtil.dp2px(getContext(), 48);
                    if (params.rightMargin != margin) {
                        params.rightMargin = margin;
                        endText.setLayoutParams(params);
                    }
                } else {
                    // With an icon the text sits directly LEFT_OF it, and the gap comes from the
                    // icon's left margin instead.
                    if (params.rightMargin != 0) {
                        params.rightMargin = 0;
                        endText.setLayoutParams(params);
                    }
                    RelativeLayout.LayoutParams endIconParams =
                            (RelativeLayout.LayoutParams) endIcon.getLayoutParams();
                    if (endIconParams.leftMargin != iconMargin) {
                        endIconParams.leftMargin = iconMargin;
                        endIcon.setLayoutParams(endIconParams);
                    }
                }
            }
        }
    }

    /**
     * 去左对齐的宽度距离
     *
     * @param addition 添加的宽度
     */
    public int getAlignWidth(int addition) {
        // Returns how far the second view must move right so that it starts where it would if the
        // label were exactly alignTextCount placeholder characters wide, plus the addition.
        if (startText == null) {
            return 0;
        }
        String ori = startText.getText().toString();
        // Uses the laid-out width when available; before the first layout the width is 0, so the
        // label is measured with unconstrained specs instead.
        int orFinalWidth = startText.getWidth();
        if (orFinalWidth <= 0) {
            startText.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            orFinalWidth = startText.getMeasuredWidth();
        }

        // The label's text is swapped briefly for the placeholder string only to measure it, then
        // restored.
        startText.setText(getAlignText());
        startText.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int finalWidth = startText.getMeasuredWidth();
        startText.setText(ori);

        // Example: label 60 px, four placeholders 100 px, addition 18 px gives 100 - 60 + 18 = 58
        // px; a label wider than the placeholders gives a smaller or negative result.
        return finalWidth - orFinalWidth + addition;
    }

    /**
     * Right bound priority is end text, then end icon, then state button; with none of them the
     * field keeps an 18 dp right margin. The left bound is the label, else the start icon.
     */
    private void updateSecondEditLayout() {
        if (secondEdit == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                secondEdit.getLayoutParams();
        int[] rules = params.getRules();

        // Each anchor is rewritten only when the current rule differs, so repeated calls leave the
        // params unchanged.
        if (endText != null) {
            if (rules[RelativeLayout.LEFT_OF] != R.id.text_end) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.text_end);
                params.rightMargin = iconMargin;
                secondEdit.setLayoutParams(params);
            }
        } else if (endIcon != null) {
            if (rules[RelativeLayout.LEFT_OF] != R.id.icon_at_end) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.icon_at_end);
                params.rightMargin = iconMargin;
                secondEdit.setLayoutParams(params);
            }
        } else if (stateButton != null) {
            if (rules[RelativeLayout.LEFT_OF] != R.id.state_button) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.state_button);
                params.rightMargin = iconMargin;
                secondEdit.setLayoutParams(params);
            }
        } else {
            params.rightMargin = DensityUtil.dp2px(getContext(), 18);
            secondEdit.setLayoutParams(params);
        }

        // getRules returns the live rules array, so this check sees any change made above in the
        // same call.
        if (startText != null) {
            if (rules[RelativeLayout.RIGHT_OF] != R.id.text_start) {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.text_start);
                secondEdit.setLayoutParams(params);
            }
        } else if (startIcon != null) {
            if (rules[RelativeLayout.RIGHT_OF] != R.id.icon_at_start) {
                params.addRule(RelativeLayout.RIGHT_OF, R.id.icon_at_start);
                secondEdit.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds alignTextCount copies of one fixed character; a count of 0 or less yields an empty
     * string, making getAlignWidth return only the addition minus the label width.
     */
    private String getAlignText() {
        String str = "";
        for (int i = 0; i < alignTextCount; i++) {
            str += "我";
        }
        return str;
    }

    private void initLayout() {
    }

    public void setStateButtonOnClickListener(OnClickListener listener) {
        if (stateButton != null) {
            stateButton.setOnClickListener(listener);
        }
    }

    /**
     * Returns null when the row has no edit field, otherwise the typed text with surrounding
     * whitespace trimmed.
     */
    public String getSecondEditText() {
        if (secondEdit == null)
            return null;

        return secondEdit.getText().toString().trim();
    }

    /**
     * Looks children up by resource id, such as R.id.state_button or R.id.edit_second; unknown ids
     * are ignored.
     */
    public void disableView(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setEnabled(false);
        }
    }

    public void enableView(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setEnabled(true);
        }
    }

    public EditText getSecondEdit() {
        return secondEdit;
    }

    public void setViewClickListener(int viewId, OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public String getSecondText() {
        return secondText == null ? null : secondText.getText().toString().trim();
    }

    /**
     * Stores the value for a second text created later as well as applying it now, and the value
     * is passed to setTextColor as a colour, not looked up as a resource.
     */
    public void setSecondTextColor(int colorResId) {
        secondTextColor = colorResId;
        if (secondText != null)
            secondText.setTextColor(colorResId);
    }

    public void setEndTextColor(int colorResId) {
        endTextColor = colorResId;
        if (endText != null)
            endText.setTextColor(colorResId);
    }
}
