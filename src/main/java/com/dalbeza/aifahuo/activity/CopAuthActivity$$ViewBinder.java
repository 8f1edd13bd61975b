/*
 * Binds CopAuthActivity to its layout. The binding fills six of the activity's fields with views
 * looked up by id. It sends clicks on the toolbar's left image and the call-us view to the
 * activity's onClick. The activity attaches its other click listeners itself, including the
 * toolbar's right text and the three image controls. unbind nulls the six fields, detaches both
 * listeners and drops the activity, so a second call throws.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.custom.UploadImageView;

public class CopAuthActivity$$ViewBinder<T extends CopAuthActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new CopAuthBinding<>(target, finder, source);
  }

  protected static class CopAuthBinding<T extends CopAuthActivity> implements Unbinder {
    protected T activity;

    private View leftImageView;

    private View callUsView;

    protected CopAuthBinding(final T activity, Finder finder, Object source) {
      this.activity = activity;

      // Every lookup is required: a missing id fails with the quoted description rather than
      // leaving a null field.
      activity.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      activity.license = finder.findRequiredViewAsType(source, R.id.license, "field 'license'", UploadImageView.class);
      activity.identity_front = finder.findRequiredViewAsType(source, R.id.identity_front, "field 'identity_front'", UploadImageView.class);
      activity.identity_back = finder.findRequiredViewAsType(source, R.id.identity_back, "field 'identity_back'", UploadImageView.class);
      activity.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextItem.class);
      activity.authResult = finder.findRequiredViewAsType(source, R.id.auth_result, "field 'authResult'", ImageView.class);
      View view;
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      // The debouncing listener ignores a second click that arrives before the first is handled,
      // so a double tap on back calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          activity.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.call_us, "method 'onClick'");
      callUsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          activity.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T activity = this.activity;
      // The activity reference is cleared last, so this check catches a repeated unbind.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");

      activity.toolbar = null;
      activity.license = null;
      activity.identity_front = null;
      activity.identity_back = null;
      activity.phone = null;
      activity.authResult = null;

      leftImageView.setOnClickListener(null);
      leftImageView = null;
      callUsView.setOnClickListener(null);
      callUsView = null;

      this.activity = null;
    }
  }
}
