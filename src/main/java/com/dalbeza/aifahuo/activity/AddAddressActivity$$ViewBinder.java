/*
 * Wires AddAddressActivity's views. The constructor fills the addRev, addDrp and toolbar fields
 * from source. It also attaches a DebouncingOnClickListener that forwards to target.onClick on
 * four views: the two add entries plus the toolbar's left image and right text. It keeps its own
 * reference to each of those four views, so unbind() can remove their listeners after nulling the
 * target's fields. unbind() works once and then throws.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class AddAddressActivity$$ViewBinder<T extends com.dalbeza.aifahuo.activity.AddAddressActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AddAddressActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.dalbeza.aifahuo.activity.AddAddressActivity> implements Unbinder {
    protected T target;

    /**
     * These four references exist only so unbind can detach the click listeners; the two toolbar
     * buttons have no field in the activity at all.
     */
    private View addRevView;

    private View addDrpView;

    private View leftImageView;

    private View rightTextView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // One lookup serves both the field and the click binding, and castView converts the found
      // view to the field's TextItem type.
      view = finder.findRequiredView(source, R.id.add_rev, "field 'addRev' and method 'onClick'");
      target.addRev = finder.castView(view, R.id.add_rev, "field 'addRev'");
      addRevView = view;
      // The debouncing listener lets a burst of rapid taps reach onClick once instead of opening
      // several screens.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.add_drp, "field 'addDrp' and method 'onClick'");
      target.addDrp = finder.castView(view, R.id.add_drp, "field 'addDrp'");
      addDrpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The toolbar field is bound without a click listener; its clickable children are wired
      // separately below.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // The toolbar's children are looked up in the same source, so they must be part of the
      // activity's view hierarchy.
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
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

      target.addRev = null;
      target.addDrp = null;
      target.toolbar = null;

      // Listeners are removed before the references are dropped, so these views no longer call
      // into a target that has been released.
      addRevView.setOnClickListener(null);
      addRevView = null;
      addDrpView.setOnClickListener(null);
      addDrpView = null;
      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;

      this.target = null;
    }
  }
}
