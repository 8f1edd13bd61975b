/*
 * Connects an AddressSelectorActivity to its layout through ButterKnife's Finder. bind creates a
 * ViewUnbinder, and its constructor looks up each required view by id and stores it in the
 * activity's fields. It also gives the province, city and both toolbar views a debounced click
 * listener that forwards to the activity's onClick. unbind later clears those fields and detaches
 * the four listeners; a second call throws because target is already null by then.
 */
package com.dalbeza.aifahuo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.IndicatorText;
import com.dalbeza.aifahuo.custom.TextItem;

public class AddressSelectorActivity$$ViewBinder<T extends AddressSelectorActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends AddressSelectorActivity> implements Unbinder {
    protected T target;

    /**
     * The four clickable views are kept here because the two toolbar views have no activity field,
     * and unbind needs all four to remove their listeners.
     */
    private View provinceView;

    private View cityView;

    private View toolbarLeftView;

    private View toolbarRightView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
      // A single lookup serves both the field and the click listener, and the description string
      // names both uses for the error raised when the id is missing.
      view = finder.findRequiredView(source, R.id.province, "field 'provinceIndicator' and method 'onClick'");
      target.provinceIndicator = finder.castView(view, R.id.province, "field 'provinceIndicator'");
      provinceView = view;
      // The debouncing listener drops a click that arrives right after another, so a quick double
      // tap does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.city, "field 'cityIndicator' and method 'onClick'");
      target.cityIndicator = finder.castView(view, R.id.city, "field 'cityIndicator'");
      cityView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The county indicator and the selected-address text are bound as fields only and get no
      // click listener.
      target.countyIndicator = finder.findRequiredViewAsType(source, R.id.county, "field 'countyIndicator'", IndicatorText.class);
      target.selected = finder.findRequiredViewAsType(source, R.id.selected, "field 'selected'", TextItem.class);
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      toolbarLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      toolbarRightView = view;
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
      // target doubles as the bound flag: null means unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.toolbar = null;
      target.provinceIndicator = null;
      target.cityIndicator = null;
      target.countyIndicator = null;
      target.selected = null;

      // Each listener is removed before the view reference is dropped, so the views no longer hold
      // listeners that reach the activity.
      provinceView.setOnClickListener(null);
      provinceView = null;
      cityView.setOnClickListener(null);
      cityView = null;
      toolbarLeftView.setOnClickListener(null);
      toolbarLeftView = null;
      toolbarRightView.setOnClickListener(null);
      toolbarRightView = null;

      this.target = null;
    }
  }
}
