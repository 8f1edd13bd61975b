/*
 * Binds RoleSwitchActivity's two role choices and two hint images onto the activity by id. Clicks
 * on the two choices and on the toolbar's left image and right text go to the activity's onClick
 * through debouncing listeners. All four share that one method, which separates them by view id.
 * unbind clears the four target fields and removes the four listeners through the holder's own
 * view references. It then marks the holder cleared, so a repeat call throws.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class RoleSwitchActivity$$ViewBinder<T extends RoleSwitchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new RoleSwitchViewHolder<>(target, finder, source);
  }

  protected static class RoleSwitchViewHolder<T extends RoleSwitchActivity> implements Unbinder {
    protected T target;

    private View carrierView;

    private View consignorView;

    private View leftView;

    private View rightView;

    protected RoleSwitchViewHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.carrier, "field 'carrier' and method 'onClick'");
      // castView casts the found view to the field's type, so a layout whose carrier view is not a
      // CheckedImageWithText fails here with the given description.
      target.carrier = finder.castView(view, R.id.carrier, "field 'carrier'");
      carrierView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.consignor, "field 'consignor' and method 'onClick'");
      target.consignor = finder.castView(view, R.id.consignor, "field 'consignor'");
      consignorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.hint_fahuo = finder.findRequiredViewAsType(source, R.id.hint_fahuo, "field 'hint_fahuo'", ImageView.class);
      target.hint_zhaohuo = finder.findRequiredViewAsType(source, R.id.hint_zhaohuo, "field 'hint_zhaohuo'", ImageView.class);
      // The toolbar buttons are bound for their clicks only, and they are kept in the holder
      // rather than on the target.
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      rightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so calling it twice throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.carrier = null;
      target.consignor = null;
      target.hint_fahuo = null;
      target.hint_zhaohuo = null;

      carrierView.setOnClickListener(null);
      carrierView = null;
      consignorView.setOnClickListener(null);
      consignorView = null;
      leftView.setOnClickListener(null);
      leftView = null;
      rightView.setOnClickListener(null);
      rightView = null;

      this.target = null;
    }
  }
}
