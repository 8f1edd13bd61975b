/*
 * Binds the SwipeRefreshLayout with id refresher from the given source into a
 * PersonalSourceFragment's refresher field, and clears that field again on unbind. bind must run
 * before the fragment uses refresher. The returned Unbinder can release the view only once.
 */
package com.dalbeza.aifahuo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class PersonalSourceFragment$$ViewBinder<T extends PersonalSourceFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RefresherUnbinder<>(target, finder, source);
  }

  protected static class RefresherUnbinder<T extends PersonalSourceFragment> implements Unbinder {
    protected T target;

    protected RefresherUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the view is missing or has another type, so the layout
      // must contain a SwipeRefreshLayout with this id.
      target.refresher = finder.findRequiredViewAsType(source, R.id.refresher, "field 'refresher'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of touching a released
      // fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.refresher = null;

      this.target = null;
    }
  }
}
