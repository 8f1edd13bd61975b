/*
 * Connects RechargeActivity to its layout. The unbinder fills the activity's input field with the
 * EditText whose id is input. It gives the toolbar's left image and right text debounced listeners
 * that forward clicks to the activity's onClick. unbind nulls that field, detaches both listeners
 * and clears its target, and a second call throws.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class RechargeActivity$$ViewBinder<T extends com.dalbeza.aifahuo.activity.RechargeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new RechargeUnbinder<>(target, finder, source);
  }

  protected static class RechargeUnbinder<T extends RechargeActivity> implements Unbinder {
    protected T target;

    /**
     * Held only for unbind; the activity keeps no field for the toolbar views.
     */
    private View leftImageView;

    private View rightTextView;

    protected RechargeUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The typed lookup throws during binding if the view is absent or is not an EditText, so
      // onCreate can use input right after binding.
      target.input = finder.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      leftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      rightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.input = null;

      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;

      this.target = null;
    }
  }
}
