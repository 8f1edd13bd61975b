/*
 * Fills WalletActivity's five view fields from the layout and clears them again. bind creates an
 * unbinder whose constructor does every lookup at once. That unbinder keeps the target until
 * unbind nulls the same five fields and then drops the target, so a second unbind throws.
 */
package com.dalbeza.aifahuo.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class WalletActivity$$ViewBinder<T extends WalletActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new WalletActivityUnbinder<T>(target, finder, source);
  }

  protected static class WalletActivityUnbinder<T extends WalletActivity> implements Unbinder {
    protected T target;

    protected WalletActivityUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the id must resolve to a view of the given class, and the quoted
      // field name is the text used in the error when it does not.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.money = finder.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
      target.recharge = finder.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", TextItem.class);
      target.withdraw = finder.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", TextItem.class);
      target.tradePwd = finder.findRequiredViewAsType(source, R.id.trade_pwd, "field 'tradePwd'", TextItem.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.money = null;
      target.recharge = null;
      target.withdraw = null;
      target.tradePwd = null;

      this.target = null;
    }
  }
}
