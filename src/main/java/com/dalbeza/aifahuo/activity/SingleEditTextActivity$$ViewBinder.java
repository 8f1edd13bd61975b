/*
 * Connects a SingleEditTextActivity to its layout. The unbinder's constructor fills the toolbar
 * and input fields. It also attaches click listeners to the toolbar's left image, its right text
 * and the delete view, and all three forward to the activity's onClick. The three clickable views
 * are held privately so unbind can detach their listeners after clearing the two fields. target is
 * nulled last, so calling unbind a second time throws IllegalStateException.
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

public class SingleEditTextActivity$$ViewBinder<T extends SingleEditTextActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SingleEditTextUnbinder<>(target, finder, source);
  }

  protected static class SingleEditTextUnbinder<T extends SingleEditTextActivity> implements Unbinder {
    protected T target;

    private View leftImageView;

    private View rightTextView;

    private View deleteView;

    protected SingleEditTextUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // findRequiredViewAsType throws if the input id is missing or the view is not an EditText,
      // so the activity can use input without null checks.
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
      // The right text is the activity's submit action, and debouncing keeps a rapid double tap
      // from sending the rename request twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.delete, "method 'onClick'");
      deleteView = view;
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

      target.toolbar = null;
      target.input = null;

      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightTextView.setOnClickListener(null);
      rightTextView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;

      this.target = null;
    }
  }
}
