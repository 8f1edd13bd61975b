/*
 * Connects the views of an EditAddressActivity to its fields and click handler, and later undoes
 * that. bind creates an InnerUnbinder. Its constructor finds each view in the source, stores the
 * text items and toolbar on the target, and sends clicks on the auto and manual items and on the
 * two toolbar controls to the target's single onClick. The returned Unbinder is meant to be called
 * once: unbind nulls those fields and removes the listeners, and a second call throws.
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

public class EditAddressActivity$$ViewBinder<T extends EditAddressActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditAddressActivity> implements Unbinder {
    protected T target;

    /**
     * Views that got a listener are kept here so unbind can detach it; the toolbar text and image
     * are never stored on the target.
     */
    private View autoView;

    private View manualView;

    private View rightTextView;

    private View leftImageView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.autoAddress = finder.findRequiredViewAsType(source, R.id.auto_address, "field 'autoAddress'", TextItem.class);
      target.selectAddress = finder.findRequiredViewAsType(source, R.id.select_address, "field 'selectAddress'", TextItem.class);
      target.details = finder.findRequiredViewAsType(source, R.id.details, "field 'details'", TextItem.class);
      // findRequiredView fails when the id is missing, and the description string only names the
      // field and method in that error.
      view = finder.findRequiredView(source, R.id.auto, "field 'auto' and method 'onClick'");
      target.auto = finder.castView(view, R.id.auto, "field 'auto'");
      autoView = view;
      // The debounced listener hands the click to the activity's shared onClick, which dispatches
      // on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.manual, "field 'manual' and method 'onClick'");
      target.manual = finder.castView(view, R.id.manual, "field 'manual'");
      manualView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // select_address gets no listener here; the activity attaches one itself when manual choice
      // is enabled.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      rightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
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
      // target doubles as the bound flag: null means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.autoAddress = null;
      target.selectAddress = null;
      target.details = null;
      target.auto = null;
      target.manual = null;
      target.toolbar = null;

      autoView.setOnClickListener(null);
      autoView = null;
      manualView.setOnClickListener(null);
      manualView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;
      leftImageView.setOnClickListener(null);
      leftImageView = null;

      this.target = null;
    }
  }
}
