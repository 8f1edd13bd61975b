/*
 * Builds toolbar content in code: a centred title plus views and buttons pinned to the left or
 * right edge of a RelativeLayout-based Toolbar. Buttons get fixed ids so screens can find them
 * later with findViewById. Each time a view is added, pressedColor is read from the toolbar's
 * background, and createPressedBackground uses it to give views without a background a
 * transparent, darkened-on-press look. The toolbar background must therefore be a ColorDrawable
 * before any view is added.
 */
package com.dalbeza.aifahuo.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.helper.ColorUtil;
import com.dalbeza.aifahuo.helper.DensityUtil;

public class ToolbarHelper {
  /**
   * The bar's background colour, darkened for a pressed button.
   */
  private int pressedColor;

  public void setTitle(Toolbar toolbar, String title, int textColor, int spSize) {
    TextView titleView = toolbar.findViewById(R.id.toolbar_title);
    // Reuses a title already added under R.id.toolbar_title, so repeated calls only update text,
    // colour and size.
    if (titleView == null) {
      titleView = new TextView(toolbar.getContext());
      titleView.setId(R.id.toolbar_title);
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      toolbar.addView(titleView, titleParams);
    }
    titleView.setText(title);
    // A textColor of 0 keeps the current colour, and an spSize of 0 or less keeps the current
    // size.
    if (textColor != 0) {
      titleView.setTextColor(textColor);
    }
    if (spSize > 0) {
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
    }
  }

  /**
   * The caller's params are changed in place: the margin and the left/centre-vertical rules are
   * added to them.
   */
  public void addLeftView(Toolbar toolbar, View view, int margin,
      RelativeLayout.LayoutParams params) {
    if (params == null) {
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    params.leftMargin = margin;
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // Casting to ColorDrawable throws if the toolbar background is any other drawable type, for
    // example an image.
    pressedColor = ((ColorDrawable) toolbar.getBackground()).getColor();
    // Only views that have no background get the pressed-state drawable; a view with its own
    // background is left as it is.
    ensureBackground(view);
    toolbar.addView(view, params);
  }

  public void addRightView(Toolbar toolbar, View view, int margin,
      RelativeLayout.LayoutParams params) {
    if (params == null) {
      params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
    }
    params.rightMargin = margin;
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    pressedColor = ((ColorDrawable) toolbar.getBackground()).getColor();
    ensureBackground(view);
    toolbar.addView(view, params);
  }

  // position -1 puts the button on the left, anything else on the right
  public void addImageButton(Toolbar toolbar, Drawable icon, int size, int position,
      int margin, int padding, int tintColor) {
    ImageView button = new ImageView(toolbar.getContext());
    button.setPadding(padding, padding, padding, padding);
    button.setImageDrawable(icon);
    if (tintColor != 0) {
      button.setColorFilter(tintColor);
    }
    // A negative size falls back to a 48dp square, for example 144px at 3x density.
    if (size < 0) {
      size = DensityUtil.dp2px(toolbar.getContext(), 48.0F);
    }
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(size, size);
    if (position == -1) {
      button.setId(R.id.toolbar_left_image);
      addLeftView(toolbar, button, margin, params);
    } else {
      button.setId(R.id.toolbar_right_image);
      addRightView(toolbar, button, margin, params);
    }
  }

  public void addTextButton(Toolbar toolbar, String text, int position, int margin,
      int textColor) {
    TextView button = new TextView(toolbar.getContext());
    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    // Setting the minimum width to 60dp keeps a short label such as one character wide enough to
    // tap.
    button.setMinWidth(DensityUtil.dp2px(toolbar.getContext(), 60.0F));
    button.setTextColor(textColor);
    button.setText(text);
    button.setGravity(Gravity.CENTER);
    // The width fits the text and the height fills the toolbar.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    if (position == -1) {
      button.setId(R.id.toolbar_left_text);
      addLeftView(toolbar, button, margin, params);
    } else {
      button.setId(R.id.toolbar_right_text);
      addRightView(toolbar, button, margin, params);
    }
  }

  /**
   * Uses the pressedColor read most recently, so the drawable reflects the toolbar whose view is
   * being added.
   */
  private StateListDrawable createPressedBackground() {
    StateListDrawable drawable = new StateListDrawable();
    // When not pressed the background is transparent; when pressed it shows the darkened
    // pressedColor.
    drawable.addState(new int[] { -android.R.attr.state_pressed },
        new ColorDrawable(Color.TRANSPARENT));
    drawable.addState(new int[] { android.R.attr.state_pressed },
        new ColorDrawable(ColorUtil.darken(pressedColor)));
    return drawable;
  }

  private void ensureBackground(View view) {
    if (view.getBackground() == null) {
      AppUtils.setBackgroundCompat(view, createPressedBackground());
    }
  }
}
