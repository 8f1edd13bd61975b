/*
 * Binds the refresher SwipeRefreshLayout into the layout field of a MoneyItems fragment, looking
 * it up in the source passed when the fragment's view is bound. unbind nulls that field and the
 * held target, so layout is null again afterwards and a second call throws IllegalStateException.
 */
package com.dalbeza.aifahuo.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class WalletDetailActivity$MoneyItems$$ViewBinder<T extends WalletDetailActivity.MoneyItems> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new MoneyItemsUnbinder<T>(target, finder, source);
  }

  protected static class MoneyItemsUnbinder<T extends WalletDetailActivity.MoneyItems> implements Unbinder {
    protected T target;

    protected MoneyItemsUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.layout = finder.findRequiredViewAsType(source, R.id.refresher, "field 'layout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.layout = null;

      this.target = null;
    }
  }
}
