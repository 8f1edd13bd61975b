/*
 * Fills the five view fields of a MainFragment from a layout and clears them again. bind wraps the
 * target in a Binding. The Binding's constructor looks up each view by its resource id and assigns
 * it, and its unbind sets the same fields back to null; each binding can be unbound once.
 */
package com.dalbeza.aifahuo.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CircleIndicatorLayout;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends MainFragment> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed, so a missing id or a view of another class makes
      // findRequiredViewAsType fail with a message that names the field quoted here.
      target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresher, "field 'refreshLayout'", SwipeRefreshLayout.class);
      target.pager = finder.findRequiredViewAsType(source, R.id.banner, "field 'pager'", ViewPager.class);
      target.recycler = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
      target.indicators = finder.findRequiredViewAsType(source, R.id.indicators, "field 'indicators'", CircleIndicatorLayout.class);
      target.update = finder.findRequiredViewAsType(source, R.id.item_update, "field 'update'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a binding that was already unbound, so a second unbind throws instead
      // of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.refreshLayout = null;
      target.pager = null;
      target.recycler = null;
      target.indicators = null;
      target.update = null;

      this.target = null;
    }
  }
}
