/*
 * Connects a TradePasswordActivity's fields to its views and later clears them. bind hands the
 * work to an InnerUnbinder, whose constructor looks up each view by id in the source and assigns
 * it to the target. unbind nulls the same six fields and drops the held target, so the object can
 * be unbound only once.
 */
package com.dalbeza.aifahuo.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.PasswordLayout;
import com.dalbeza.aifahuo.custom.Toolbar;

public class TradePasswordActivity$$ViewBinder<T extends TradePasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TradePasswordActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TradePasswordActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails if the view is absent or of the wrong type, and the quoted
      // field name goes into the message. The title field is bound to the hint id.
      target.title = finder.findRequiredViewAsType(source, R.id.hint, "field 'title'", TextView.class);
      target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", PasswordLayout.class);
      target.error = finder.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
      target.forgot = finder.findRequiredViewAsType(source, R.id.forgot, "field 'forgot'", TextView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // The keyboard is bound as a plain View with no type check.
      target.keyboard = finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds the target already null and throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title = null;
      target.password = null;
      target.error = null;
      target.forgot = null;
      target.toolbar = null;
      target.keyboard = null;

      this.target = null;
    }
  }
}
