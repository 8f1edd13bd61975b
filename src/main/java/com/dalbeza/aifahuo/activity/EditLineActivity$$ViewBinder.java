/*
 * Connects EditLineActivity's layout to its fields and click handling with ButterKnife. bind
 * creates an ActivityUnbinder whose constructor looks up each view by id and stores it in the
 * activity's field. It routes clicks on eight of those views to the activity's single onClick. The
 * unbinder keeps its own references to those eight clickable views so that unbind can later detach
 * their listeners, clear the activity's fields and drop the target. unbind works once per bind.
 */
package com.dalbeza.aifahuo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.TextItem;
import com.dalbeza.aifahuo.custom.Toolbar;

public class EditLineActivity$$ViewBinder<T extends EditLineActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Binding happens entirely in the unbinder's constructor, so the returned object holds the
    // results of the lookups and is also the handle that undoes them.
    return new EditLineActivity$$ViewBinder.ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends EditLineActivity> implements Unbinder {
    protected T target;

    /**
     * These view fields exist so unbind can remove the listeners; toolbarLeftImage and
     * toolbarRightText have no field on the activity and are referenced only from here.
     */
    private View startCityView;

    private View serviceView;

    private View frequencyView;

    private View departureView;

    private View addDeliveryView;

    private View addContactView;

    private View toolbarLeftImageView;

    private View toolbarRightTextView;

    protected ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView and findRequiredViewAsType fail when the id is absent, so every view
      // bound here must already be in the activity's content view when bind runs.
      target.company = finder.findRequiredViewAsType(source, R.id.company, "field 'company'", TextItem.class);
      view = finder.findRequiredView(source, R.id.startCity, "field 'startCity' and method 'onClick'");
      // castView converts the looked-up view to the field's declared type, and the same View
      // instance is kept below for listener removal.
      target.startCity = finder.castView(view, R.id.startCity, "field 'startCity'");
      startCityView = view;
      // Every listener in this constructor forwards to target.onClick, which dispatches on the
      // view id; the debouncing base class suppresses rapid repeated clicks.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.heavy = finder.findRequiredViewAsType(source, R.id.heavy, "field 'heavy'", EditText.class);
      target.light = finder.findRequiredViewAsType(source, R.id.light, "field 'light'", EditText.class);
      view = finder.findRequiredView(source, R.id.service, "field 'service' and method 'onClick'");
      target.service = finder.castView(view, R.id.service, "field 'service'");
      serviceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.duration = finder.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextItem.class);
      view = finder.findRequiredView(source, R.id.frequency, "field 'frequency' and method 'onClick'");
      target.frequency = finder.castView(view, R.id.frequency, "field 'frequency'");
      frequencyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.departure, "field 'departure' and method 'onClick'");
      // departure is declared as a plain View on the activity, so it is assigned without a cast.
      target.departure = view;
      departureView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      // The departure label is found under the id din, not under an id matching the field name.
      target.departureText = finder.findRequiredViewAsType(source, R.id.din, "field 'departureText'", TextView.class);
      view = finder.findRequiredView(source, R.id.add_delivery, "field 'addDelivery' and method 'onClick'");
      target.addDelivery = finder.castView(view, R.id.add_delivery, "field 'addDelivery'");
      addDeliveryView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.add_contact, "field 'addContact' and method 'onClick'");
      target.addContact = finder.castView(view, R.id.add_contact, "field 'addContact'");
      addContactView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // Both toolbar views are bound only for their clicks, with no activity field.
      view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
      toolbarLeftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick'");
      toolbarRightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of working on fields that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // After this the activity's bound fields read as null, so activity code must not use them
      // once unbind has run.
      target.company = null;
      target.startCity = null;
      target.heavy = null;
      target.light = null;
      target.service = null;
      target.duration = null;
      target.frequency = null;
      target.departure = null;
      target.departureText = null;
      target.addDelivery = null;
      target.addContact = null;
      target.toolbar = null;

      // The listeners capture target, so they are detached before the view references are dropped.
      startCityView.setOnClickListener(null);
      startCityView = null;
      serviceView.setOnClickListener(null);
      serviceView = null;
      frequencyView.setOnClickListener(null);
      frequencyView = null;
      departureView.setOnClickListener(null);
      departureView = null;
      addDeliveryView.setOnClickListener(null);
      addDeliveryView = null;
      addContactView.setOnClickListener(null);
      addContactView = null;
      toolbarLeftImageView.setOnClickListener(null);
      toolbarLeftImageView = null;
      toolbarRightTextView.setOnClickListener(null);
      toolbarRightTextView = null;

      this.target = null;
    }
  }
}
