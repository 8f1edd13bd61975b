/*
 * Binds LauncherActivity's pager, button container and indicator fields, and routes clicks on the
 * consignor and carrier views to target.onClick through debouncing listeners. Those two views are
 * kept so unbind can detach their listeners. unbind nulls the fields and the target, and a second
 * unbind throws.
 */
package com.dalbeza.aifahuo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CircleIndicatorLayout;

public class LauncherActivity$$ViewBinder<T extends LauncherActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new LauncherBinding<>(target, finder, source);
  }

  protected static class LauncherBinding<T extends LauncherActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener added in the constructor.
     */
    private View consignorView;

    private View carrierView;

    protected LauncherBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType throws when the id is missing or the view is not of the given
      // class.
      target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
      // buttons is looked up without a type check and stays a plain View.
      target.buttons = finder.findRequiredView(source, R.id.buttons, "field 'buttons'");
      target.indicators = finder.findRequiredViewAsType(source, R.id.indicators, "field 'indicators'", CircleIndicatorLayout.class);
      view = finder.findRequiredView(source, R.id.consignor, "method 'onClick'");
      consignorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.carrier, "method 'onClick'");
      carrierView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.pager = null;
      target.buttons = null;
      target.indicators = null;

      // Detaching the listeners first keeps the views from calling onClick on the released
      // activity.
      consignorView.setOnClickListener(null);
      consignorView = null;
      carrierView.setOnClickListener(null);
      carrierView = null;

      this.target = null;
    }
  }
}
