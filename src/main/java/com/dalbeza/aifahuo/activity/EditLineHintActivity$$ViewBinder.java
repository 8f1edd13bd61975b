/*
 * Attaches click listeners for an EditLineHintActivity and removes them again. The constructor
 * finds the toolbar back image and the view and auth controls, and sends each click to the
 * target's onClick. It keeps the views so unbind can clear their listeners; nothing is written
 * into the target's fields. unbind may run once, and a second call throws.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class EditLineHintActivity$$ViewBinder<T extends EditLineHintActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditLineHintActivity> implements Unbinder {
    protected T target;

    private View leftImageView;

    /**
     * Holds the view whose id is R.id.view.
     */
    private View lineView;

    private View authView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      // Debounced, so taps that arrive before the listener resets are ignored.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.view, "method 'onClick'");
      lineView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.auth, "method 'onClick'");
      authView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks bindings that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      leftImageView.setOnClickListener(null);
      leftImageView = null;
      lineView.setOnClickListener(null);
      lineView = null;
      authView.setOnClickListener(null);
      authView = null;

      this.target = null;
    }
  }
}
