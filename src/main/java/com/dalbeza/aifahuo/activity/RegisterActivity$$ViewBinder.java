/*
 * Wires RegisterActivity's layout into the activity for ButterKnife. bind builds a
 * RegisterViewHolder. Its constructor looks up each view by id and stores the text fields, the
 * register button and the toolbar on the target. It routes clicks on register, app_protocol, login
 * and toolbar_left_image to the target's single onClick, which tells them apart by view id. The
 * holder keeps its own references to the four clickable views so that unbind can detach their
 * listeners after clearing the target's fields. Binding must happen after the layout is set,
 * because every lookup here is required and fails when its id is absent.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call returns a fresh holder, and the caller keeps it to undo exactly this binding.
    return new RegisterViewHolder<>(target, finder, source);
  }

  protected static class RegisterViewHolder<T extends RegisterActivity> implements Unbinder {
    protected T target;

    private View registerView;

    private View protocolView;

    private View loginView;

    private View backView;

    /**
     * The description strings passed to the finder only appear in the error raised when a required
     * view is missing or has the wrong type.
     */
    protected RegisterViewHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", TextItem.class);
      target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", TextItem.class);
      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextItem.class);
      target.smsCode = finder.findRequiredViewAsType(source, R.id.sms_code, "field 'smsCode'", TextItem.class);
      view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
      target.register = finder.castView(view, R.id.register, "field 'register'");
      registerView = view;
      // DebouncingOnClickListener drops further clicks until the previous debounced click has been
      // handled, so a quick double tap on register does not reach onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      view = finder.findRequiredView(source, R.id.app_protocol, "method 'onClick'");
      protocolView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.login, "method 'onClick'");
      loginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      backView = view;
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
      // target is nulled at the end of the first unbind, so a second call fails here instead of
      // touching the cleared views below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.username = null;
      target.password = null;
      target.phone = null;
      target.smsCode = null;
      target.register = null;
      target.toolbar = null;

      // Listeners are removed through the holder's stored views, since the target's fields were
      // just nulled and the protocol, login and back views were never stored on the target.
      registerView.setOnClickListener(null);
      registerView = null;
      protocolView.setOnClickListener(null);
      protocolView = null;
      loginView.setOnClickListener(null);
      loginView = null;
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
