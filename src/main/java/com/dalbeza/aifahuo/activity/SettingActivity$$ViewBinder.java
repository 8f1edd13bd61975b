/*
 * Connects a SettingActivity to its layout. The unbinder's constructor looks up the toolbar into
 * its field. For the phone item, the password item, the logout button and the evaluate button, it
 * stores the view in the matching activity field and attaches a click listener that forwards to
 * the activity's onClick. The toolbar's left image gets only the listener. Each clickable view is
 * also kept in a private field so unbind can detach its listener. unbind clears the five activity
 * fields and the listeners, then nulls target, so a second call throws IllegalStateException.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SettingUnbinder<>(target, finder, source);
  }

  protected static class SettingUnbinder<T extends SettingActivity> implements Unbinder {
    protected T target;

    /**
     * This reference exists only so unbind can detach the listener; the activity has no field for
     * this view.
     */
    private View leftImageView;

    private View changePhoneView;

    private View changePwdView;

    private View logoutView;

    private View evaluateView;

    protected SettingUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // findRequiredView throws if the id is missing from the layout, and the description string
      // names the field and method in that error message.
      view = finder.findRequiredView(source, R.id.change_phone, "field 'cphone' and method 'onClick'");
      // castView converts the view found above to the field's declared type, which is TextItem for
      // cphone. The same view instance then receives the click listener.
      target.cphone = finder.castView(view, R.id.change_phone, "field 'cphone'");
      changePhoneView = view;
      // Each listener is a DebouncingOnClickListener, which ignores rapid repeat taps, so one
      // quick double tap does not open the phone screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.change_pwd, "field 'cpwd' and method 'onClick'");
      target.cpwd = finder.castView(view, R.id.change_pwd, "field 'cpwd'");
      changePwdView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.logout, "field 'logout' and method 'onClick'");
      target.logout = finder.castView(view, R.id.logout, "field 'logout'");
      logoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.evaluate, "field 'evaluate' and method 'onClick'");
      target.evaluate = finder.castView(view, R.id.evaluate, "field 'evaluate'");
      evaluateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Copying target into a local variable lets the null check and the clearing below use a
      // single reference.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.cphone = null;
      target.cpwd = null;
      target.logout = null;
      target.evaluate = null;

      changePhoneView.setOnClickListener(null);
      changePhoneView = null;
      changePwdView.setOnClickListener(null);
      changePwdView = null;
      logoutView.setOnClickListener(null);
      logoutView = null;
      evaluateView.setOnClickListener(null);
      evaluateView = null;
      leftImageView.setOnClickListener(null);
      leftImageView = null;

      this.target = null;
    }
  }
}
