/*
 * Butter Knife view binder for WithdrawActivity. bind returns a Binding whose constructor looks up
 * each annotated view by id in source and assigns it to the activity's package-visible fields; a
 * missing view makes findRequiredView throw. unbind sets the same fields and its own target
 * reference to null, and a second unbind throws IllegalStateException.
 */
package com.dalbeza.aifahuo.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.PasswordLayout;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class WithdrawActivity$$ViewBinder<T extends WithdrawActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends WithdrawActivity> implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.input = finder.findRequiredViewAsType(source, R.id.input, "field 'input'", TextItem.class);
      target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", PasswordLayout.class);
      target.hint = finder.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
      target.passwordArea = finder.findRequiredView(source, R.id.password_area, "field 'passwordArea'");
      target.keyboard = finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'");
    }

    @Override public void unbind() {
      T target = this.target;
      // The null target marks an already-cleared binding, so calling unbind twice fails here
      // instead of silently passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.input = null;
      target.password = null;
      target.hint = null;
      target.passwordArea = null;
      target.keyboard = null;

      this.target = null;
    }
  }
}
