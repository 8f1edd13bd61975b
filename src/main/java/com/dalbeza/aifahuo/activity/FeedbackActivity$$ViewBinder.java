/*
 * Binds FeedbackActivity's avatar, nickname and input fields, and routes clicks on the back image,
 * right text, help and call-us views to target.onClick. Each clickable view is kept in a field so
 * unbind can remove its listener. unbind clears the target's fields and then the target, so a
 * second call throws.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new FeedbackBinding<>(target, finder, source);
  }

  protected static class FeedbackBinding<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener set in the constructor.
     */
    private View leftImageView;

    private View rightTextView;

    private View helpView;

    private View callUsView;

    protected FeedbackBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws if its id is missing from source; the description string names
      // the field or method in that error.
      target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
      target.nickname = finder.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
      target.input = finder.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      // DebouncingOnClickListener drops a click that follows another too closely. It forwards the
      // rest to onClick with the clicked view, whose id onClick switches on.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      rightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.help, "method 'onClick'");
      helpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.call_us, "method 'onClick'");
      callUsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.avatar = null;
      target.nickname = null;
      target.input = null;

      // Listeners are removed before the references are dropped, so the views no longer call into
      // the released activity.
      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;
      helpView.setOnClickListener(null);
      helpView = null;
      callUsView.setOnClickListener(null);
      callUsView = null;

      this.target = null;
    }
  }
}
