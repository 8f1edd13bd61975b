/*
 * Binds the eight views a SearchFragment uses from the given source into its package-visible
 * fields, and clears all of them on unbind. Each lookup is required. A missing view, or a view of
 * the wrong type among the first five, makes binding fail before onCreateView can attach
 * listeners.
 */
package com.dalbeza.aifahuo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SearchViewsUnbinder<>(target, finder, source);
  }

  protected static class SearchViewsUnbinder<T extends SearchFragment> implements Unbinder {
    protected T target;

    protected SearchViewsUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresher, "field 'refreshLayout'", SwipeRefreshLayout.class);
      target.location_selector = finder.findRequiredViewAsType(source, R.id.location_selector, "field 'location_selector'", TextView.class);
      target.location_selector_arrow = finder.findRequiredViewAsType(source, R.id.location_selector_arrow, "field 'location_selector_arrow'", ImageView.class);
      target.location = finder.findRequiredViewAsType(source, R.id.location, "field 'location'", EditText.class);
      target.clear = finder.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
      // cancel, container and rootView are looked up as plain View, so only their presence is
      // checked.
      target.cancel = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'cancel'");
      target.container = finder.findRequiredView(source, R.id.address_container, "field 'container'");
      target.rootView = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind may run once. Because the target is dropped afterwards, a second call throws
      // instead of touching a released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.refreshLayout = null;
      target.location_selector = null;
      target.location_selector_arrow = null;
      target.location = null;
      target.clear = null;
      target.cancel = null;
      target.container = null;
      target.rootView = null;

      this.target = null;
    }
  }
}
