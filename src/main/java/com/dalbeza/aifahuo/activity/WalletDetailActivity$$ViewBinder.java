/*
 * Connects WalletDetailActivity's toolbar field to the view with id toolbar and later clears it.
 * The unbinder made by bind does the required lookup in its constructor and holds the target until
 * unbind nulls the field and the target. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.dalbeza.aifahuo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class WalletDetailActivity$$ViewBinder<T extends WalletDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new WalletDetailActivityUnbinder<T>(target, finder, source);
  }

  protected static class WalletDetailActivityUnbinder<T extends WalletDetailActivity> implements Unbinder {
    protected T target;

    protected WalletDetailActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;

      this.target = null;
    }
  }
}
