/*
 * Wires BankSelectorActivity's list field and its two toolbar clicks. Binding stores the list view
 * in the activity and forwards clicks on the left image and the right text to the activity's
 * onClick. unbind reverses all of this.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class BankSelectorActivity$$ViewBinder<T extends BankSelectorActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Bindings<T>(target, finder, source);
  }

  protected static class Bindings<T extends BankSelectorActivity> implements Unbinder {
    protected T target;

    private View viewToolbarLeftImage;

    private View viewToolbarRightText;

    protected Bindings(final T target, Finder finder, Object source) {
      this.target = target;

      target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
      // Both toolbar views are required, and the message names the method they serve, so a missing
      // id is reported against onClick.
      viewToolbarLeftImage = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot confirm or
      // finish twice.
      viewToolbarLeftImage.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      viewToolbarRightText = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      viewToolbarRightText.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.listView = null;

      // Listeners are removed as well as fields nulled, so the views stop holding a reference back
      // to the activity through the anonymous listeners.
      viewToolbarLeftImage.setOnClickListener(null);
      viewToolbarLeftImage = null;
      viewToolbarRightText.setOnClickListener(null);
      viewToolbarRightText = null;

      this.target = null;
    }
  }
}
