/*
 * Binds the views of an AccountInfoActivity to its fields and clears them again. bind() builds an
 * InnerUnbinder whose constructor looks up each view by id in source through the Finder and
 * assigns it to the matching target field. unbind() nulls those same fields and drops the target,
 * so it can succeed only once per binding.
 */
package com.dalbeza.aifahuo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class AccountInfoActivity$$ViewBinder<T extends com.dalbeza.aifahuo.activity.AccountInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AccountInfoActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.dalbeza.aifahuo.activity.AccountInfoActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is a required one, and the description string names the field for the error
      // Butter Knife raises when the id is not found in source.
      target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
      // head is fetched as a plain View without a type cast, matching its declared field type.
      target.head = finder.findRequiredView(source, R.id.head, "field 'head'");
      target.tradeCount = finder.findRequiredViewAsType(source, R.id.tradeCount, "field 'tradeCount'", TextView.class);
      target.score = finder.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
      target.description = finder.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already cleared by the end of the first call and throws instead
      // of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.avatar = null;
      target.name = null;
      target.time = null;
      target.head = null;
      target.tradeCount = null;
      target.score = null;
      target.description = null;

      this.target = null;
    }
  }
}
