/*
 * Connects a ServiceCheckActivity to its layout. bind creates an unbinder whose constructor looks
 * up the toolbar into the activity's field. It also attaches click listeners to the toolbar's left
 * image and right text, and each listener passes the clicked view to the activity's onClick. The
 * unbinder keeps those two views so unbind can detach their listeners and clear the toolbar field.
 * A second unbind call throws IllegalStateException because target is already null by then.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class ServiceCheckActivity$$ViewBinder<T extends ServiceCheckActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ServiceCheckUnbinder<>(target, finder, source);
  }

  protected static class ServiceCheckUnbinder<T extends ServiceCheckActivity> implements Unbinder {
    protected T target;

    private View leftImageView;

    private View rightTextView;

    protected ServiceCheckUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap reaches onClick
      // once rather than twice.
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;

      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;

      this.target = null;
    }
  }
}
