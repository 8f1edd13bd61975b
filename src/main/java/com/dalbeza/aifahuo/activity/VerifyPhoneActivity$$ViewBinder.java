/*
 * Connects the phone item, the SMS code item and the toolbar of a VerifyPhoneActivity, and later
 * clears them. bind creates an InnerUnbinder that does the lookups in its constructor. Its unbind
 * nulls the three fields and the target, so a second unbind throws.
 */
package com.dalbeza.aifahuo.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class VerifyPhoneActivity$$ViewBinder<T extends VerifyPhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new VerifyPhoneActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends VerifyPhoneActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A required lookup fails on an absent or wrongly typed view, and the error names the quoted
      // field.
      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextItem.class);
      target.smsCode = finder.findRequiredViewAsType(source, R.id.sms_code, "field 'smsCode'", TextItem.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.phone = null;
      target.smsCode = null;
      target.toolbar = null;

      this.target = null;
    }
  }
}
