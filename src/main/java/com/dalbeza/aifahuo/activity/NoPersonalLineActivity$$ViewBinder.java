/*
 * Connects NoPersonalLineActivity to its layout. bind builds an unbinder that finds the toolbar's
 * left image and right text and gives each a debounced click listener that forwards to the
 * activity's onClick. It keeps both views so unbind can detach those listeners later. Both lookups
 * are required, so binding fails if the inflated layout lacks either id.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class NoPersonalLineActivity$$ViewBinder<T extends com.dalbeza.aifahuo.activity.NoPersonalLineActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new NoPersonalLineUnbinder<>(target, finder, source);
  }

  protected static class NoPersonalLineUnbinder<T extends NoPersonalLineActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listener; the activity itself has no field for this view.
     */
    private View leftImageView;

    private View rightTextView;

    protected NoPersonalLineUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      rightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each unbinder can be released
      // only once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;

      this.target = null;
    }
  }
}
