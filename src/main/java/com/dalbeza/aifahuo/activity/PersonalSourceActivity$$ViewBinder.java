/*
 * Connects PersonalSourceActivity to its layout. The unbinder fills the activity's toolbar, pager,
 * ongoing and finished fields. It gives the two tabs and the toolbar's left and right images
 * debounced listeners that forward clicks to the activity's onClick. Private fields keep each
 * clicked view so unbind can detach its listener. unbind also nulls the activity's fields and then
 * its own target, after which a further call throws.
 */
package com.dalbeza.aifahuo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class PersonalSourceActivity$$ViewBinder<T extends com.dalbeza.aifahuo.activity.PersonalSourceActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PersonalSourceUnbinder<>(target, finder, source);
  }

  protected static class PersonalSourceUnbinder<T extends PersonalSourceActivity> implements Unbinder {
    protected T target;

    private View ongoingView;

    private View finishedView;

    private View leftImageView;

    private View rightImageView;

    protected PersonalSourceUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Typed lookups fail at bind time if the view is missing or is not of the given class,
      // instead of failing later at a cast in the activity.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
      // The tab views are both fields and click targets, so one lookup feeds the cast into the
      // field and the listener alike.
      view = finder.findRequiredView(source, R.id.ongoing, "field 'ongoing' and method 'onClick'");
      target.ongoing = finder.castView(view, R.id.ongoing, "field 'ongoing'");
      ongoingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.finished, "field 'finished' and method 'onClick'");
      target.finished = finder.castView(view, R.id.finished, "field 'finished'");
      finishedView = view;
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
      view = finder.findRequiredView(source, R.id.toolbar_right_image, "method 'onClick'");
      rightImageView = view;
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

      // Clearing the activity's fields drops its references to the views, so they are not held
      // through the activity after unbinding.
      target.toolbar = null;
      target.pager = null;
      target.ongoing = null;
      target.finished = null;

      ongoingView.setOnClickListener(null);
      ongoingView = null;
      finishedView.setOnClickListener(null);
      finishedView = null;
      leftImageView.setOnClickListener(null);
      leftImageView = null;
      rightImageView.setOnClickListener(null);
      rightImageView = null;

      this.target = null;
    }
  }
}
