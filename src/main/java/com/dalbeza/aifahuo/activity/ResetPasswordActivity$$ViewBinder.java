/*
 * Binds ResetPasswordActivity's toolbar, three password fields and the p1 view onto the activity
 * by id. Clicks on toolbar_left_image and toolbar_right_text are forwarded to the activity's
 * onClick through debouncing listeners. The holder keeps those two views so unbind can remove
 * their listeners after clearing the target's fields. After one unbind the holder cannot be
 * unbound again.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ResetPasswordViewHolder<>(target, finder, source);
  }

  protected static class ResetPasswordViewHolder<T extends ResetPasswordActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View confirmView;

    protected ResetPasswordViewHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.password_o = finder.findRequiredViewAsType(source, R.id.password_o, "field 'password_o'", EditText.class);
      target.password_n1 = finder.findRequiredViewAsType(source, R.id.password_n1, "field 'password_n1'", EditText.class);
      target.password_n2 = finder.findRequiredViewAsType(source, R.id.password_n2, "field 'password_n2'", EditText.class);
      // p1 is bound as a plain View, so any view type under that id is accepted.
      target.p1 = finder.findRequiredView(source, R.id.p1, "field 'p1'");
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      backView = view;
      // Both buttons share target.onClick, which branches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      confirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.password_o = null;
      target.password_n1 = null;
      target.password_n2 = null;
      target.p1 = null;

      // The two clickable views are not fields of the target, so they are detached through the
      // holder's own references.
      backView.setOnClickListener(null);
      backView = null;
      confirmView.setOnClickListener(null);
      confirmView = null;

      this.target = null;
    }
  }
}
