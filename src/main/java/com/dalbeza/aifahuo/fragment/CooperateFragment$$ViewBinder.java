/*
 * Binds the view with id refresher to a CooperateFragment's layout field when bind is called. The
 * unbinder holds the fragment until unbind clears the field and its own reference, so a second
 * unbind throws.
 */
package com.dalbeza.aifahuo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class CooperateFragment$$ViewBinder<T extends CooperateFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new CooperateViewUnbinder<T>(target, finder, source);
  }

  protected static class CooperateViewUnbinder<T extends CooperateFragment> implements Unbinder {
    protected T target;

    protected CooperateViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The view's id is refresher, while the fragment field it fills is named layout; the view is
      // cast to SwipeRefreshLayout.
      target.layout = finder.findRequiredViewAsType(source, R.id.refresher, "field 'layout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layout = null;

      this.target = null;
    }
  }
}
