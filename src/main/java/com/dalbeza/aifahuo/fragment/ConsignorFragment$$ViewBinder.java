/*
 * Binds the view with id refresher to a ConsignorFragment's refresher field when bind is called.
 * The unbinder holds the fragment until unbind clears the field and its own reference, so a second
 * unbind throws.
 */
package com.dalbeza.aifahuo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class ConsignorFragment$$ViewBinder<T extends ConsignorFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ConsignorViewUnbinder<T>(target, finder, source);
  }

  protected static class ConsignorViewUnbinder<T extends ConsignorFragment> implements Unbinder {
    protected T target;

    protected ConsignorViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Also casts the found view to SwipeRefreshLayout, and throws if the view is missing.
      target.refresher = finder.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.refresher = null;

      this.target = null;
    }
  }
}
