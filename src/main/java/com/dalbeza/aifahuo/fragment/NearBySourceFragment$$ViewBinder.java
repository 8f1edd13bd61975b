/*
 * Binds the single refresh layout of a NearBySourceFragment. bind creates a Binding that looks the
 * view up by its id and assigns the refresher field. The Binding's unbind nulls that field and its
 * own target, and throws if it is called a second time.
 */
package com.dalbeza.aifahuo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class NearBySourceFragment$$ViewBinder<T extends NearBySourceFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends NearBySourceFragment> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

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
