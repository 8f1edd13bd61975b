/*
 * Binds a ChatFragment's trade management view. The bind method builds an unbinder whose
 * constructor looks up the required view, stores it on the fragment and routes its clicks to the
 * fragment's onClick through a debouncing listener. Calling unbind clears the field and the
 * listener, and a second call throws.
 */
package com.dalbeza.aifahuo.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class ChatFragment$$ViewBinder<T extends ChatFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ChatViewUnbinder<T>(target, finder, source);
  }

  protected static class ChatViewUnbinder<T extends ChatFragment> implements Unbinder {
    protected T target;

    private View tradeManagementView;

    protected ChatViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the layout has no view with this id, and the description string
      // names the field and method in that error.
      view = finder.findRequiredView(source, R.id.trade_management, "field 'tradeManagement' and method 'onClick'");
      target.tradeManagement = view;
      // Kept here so unbind can still detach the click listener after the fragment's field is set
      // to null.
      tradeManagementView = view;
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tradeManagement = null;

      tradeManagementView.setOnClickListener(null);
      tradeManagementView = null;

      this.target = null;
    }
  }
}
