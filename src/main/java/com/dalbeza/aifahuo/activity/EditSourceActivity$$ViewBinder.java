/*
 * Binds the edit-source screen's toolbar, validity, startCity and itemIndicator fields to their
 * views, and sends clicks on five views to the activity's onClick. bind only creates the unbinder.
 * Its constructor does every lookup and keeps each click-wired view, so that unbind can later
 * remove the listeners and clear the activity's fields.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class EditSourceActivity$$ViewBinder<T extends EditSourceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new EditSourceUnbinder<>(target, finder, source);
  }

  /**
   * Holds the activity and the five views that have click listeners, from construction until
   * unbind.
   */
  protected static class EditSourceUnbinder<T extends EditSourceActivity> implements Unbinder {
    protected T target;

    private View validityView;

    private View startCityView;

    private View leftImageView;

    private View rightTextView;

    private View addView;

    protected EditSourceUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required, so a layout without one of these IDs makes binding fail with an
      // exception; the quoted text names the field or method in that error.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      view = finder.findRequiredView(source, R.id.validity, "field 'validity' and method 'onClick'");
      target.validity = finder.castView(view, R.id.validity, "field 'validity'");
      validityView = view;
      // A DebouncingOnClickListener ignores a click that arrives right after another, so a quick
      // double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.startCity, "field 'startCity' and method 'onClick'");
      target.startCity = finder.castView(view, R.id.startCity, "field 'startCity'");
      startCityView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.itemIndicator = finder.findRequiredViewAsType(source, R.id.itemIndicator, "field 'itemIndicator'", TextView.class);
      // The left image, the right text and add only get listeners; the activity keeps no fields
      // for them.
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      rightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.add, "method 'onClick'");
      addView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of the first unbind, so a second call throws instead of
      // touching null views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.validity = null;
      target.startCity = null;
      target.itemIndicator = null;

      // Removing the listeners drops the views' references to the activity held by the anonymous
      // listeners.
      validityView.setOnClickListener(null);
      validityView = null;
      startCityView.setOnClickListener(null);
      startCityView = null;
      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;
      addView.setOnClickListener(null);
      addView = null;

      this.target = null;
    }
  }
}
