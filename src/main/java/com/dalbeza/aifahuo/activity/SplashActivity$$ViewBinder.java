/*
 * Connects a SplashActivity to its layout by looking up the required bg ImageView into the ad
 * field. unbind clears that field and then target, so a second call throws IllegalStateException.
 */
package com.dalbeza.aifahuo.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SplashUnbinder<>(target, finder, source);
  }

  protected static class SplashUnbinder<T extends SplashActivity> implements Unbinder {
    protected T target;

    protected SplashUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Throws if bg is missing from the layout or is not an ImageView.
      target.ad = finder.findRequiredViewAsType(source, R.id.bg, "field 'ad'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ad = null;

      this.target = null;
    }
  }
}
