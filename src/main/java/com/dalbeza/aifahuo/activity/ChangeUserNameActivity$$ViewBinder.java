/*
 * Binds ChangeUserNameActivity to its layout. The binding fills the activity's input field and
 * sends clicks on the toolbar's left image and right text to the activity's onClick. It also keeps
 * its own references to those two views, so that unbind can detach them later.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;

public class ChangeUserNameActivity$$ViewBinder<T extends ChangeUserNameActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ChangeUserNameBinding<>(target, finder, source);
  }

  protected static class ChangeUserNameBinding<T extends ChangeUserNameActivity> implements Unbinder {
    protected T activity;

    private View leftImageView;

    private View rightTextView;

    /**
     * Each lookup is required, so a missing id fails with the quoted description instead of
     * leaving a null field.
     */
    protected ChangeUserNameBinding(final T activity, Finder finder, Object source) {
      this.activity = activity;

      activity.input = finder.findRequiredViewAsType(source, R.id.input, "field 'input'", TextItem.class);
      View view;
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      // The debouncing listener ignores a second click that arrives before the first is handled,
      // so a fast double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          activity.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      rightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          activity.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T activity = this.activity;
      // this.activity is cleared at the end of unbind, so a second call lands here and throws.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");

      activity.input = null;

      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;

      this.activity = null;
    }
  }
}
