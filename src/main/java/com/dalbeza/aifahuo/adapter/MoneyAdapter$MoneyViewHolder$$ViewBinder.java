/*
 * Binds the money, action, status and time text views of a wallet-trade row into a
 * MoneyViewHolder. On unbind it nulls those four fields and then its own holder reference, so a
 * second unbind throws.
 */
package com.dalbeza.aifahuo.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class MoneyAdapter$MoneyViewHolder$$ViewBinder<T extends MoneyAdapter.MoneyViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MoneyHolderUnbinder<>(target, finder, source);
  }

  protected static class MoneyHolderUnbinder<T extends MoneyAdapter.MoneyViewHolder> implements Unbinder {
    protected T holder;

    protected MoneyHolderUnbinder(T target, Finder finder, Object source) {
      this.holder = target;

      // A missing id, or a view that is not a TextView, makes this lookup throw with the quoted
      // field description.
      target.money = finder.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
      target.action = finder.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
      target.status = finder.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = holder;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.money = null;
      target.action = null;
      target.status = null;
      target.time = null;

      this.holder = null;
    }
  }
}
