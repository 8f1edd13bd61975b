/*
 * Connects a LineDetailFragment's view fields to the views of its inflated layout and later clears
 * them again. bind creates a FieldBinder, whose constructor looks up each id in source through the
 * Finder and assigns the view to the matching field on target, cast to the declared type where one
 * is given. The returned Unbinder is the handle that nulls those same fields. It works once per
 * binding: unbind clears the stored target and refuses a repeat call.
 */
package com.dalbeza.aifahuo.fragment;

import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.ServiceView;

/**
 * Holds no state of its own, so every bind call yields a fresh FieldBinder tied to one fragment
 * and one view tree.
 */
public class LineDetailFragment$$ViewBinder<T extends LineDetailFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new FieldBinder<>(target, finder, source);
  }

  /**
   * The target reference lives only between binding and unbinding; a null target marks a binding
   * that has already been cleared.
   */
  protected static class FieldBinder<T extends LineDetailFragment> implements Unbinder {
    protected T target;

    protected FieldBinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each description string names the field, so ButterKnife can report a missing or wrongly
      // typed view by field name. A failure here ends the constructor before any later field is
      // set.
      target.company = finder.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
      target.startCity = finder.findRequiredViewAsType(source, R.id.startCity, "field 'startCity'", TextView.class);
      target.endCity = finder.findRequiredViewAsType(source, R.id.endCity, "field 'endCity'", TextView.class);
      target.frequency = finder.findRequiredViewAsType(source, R.id.frequency, "field 'frequency'", TextView.class);
      target.schedule = finder.findRequiredViewAsType(source, R.id.schedule, "field 'schedule'", TextView.class);
      target.area = finder.findRequiredViewAsType(source, R.id.area, "field 'area'", TextView.class);
      target.heavy = finder.findRequiredViewAsType(source, R.id.heavy, "field 'heavy'", TextView.class);
      target.light = finder.findRequiredViewAsType(source, R.id.light, "field 'light'", TextView.class);
      target.service = finder.findRequiredViewAsType(source, R.id.service, "field 'service'", ServiceView.class);
      target.score = finder.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
      target.trade = finder.findRequiredViewAsType(source, R.id.trade, "field 'trade'", TextView.class);
      // The authenticatedIcon, authenticatedText, tools and bottom views are bound as plain View,
      // so any view type in the layout is accepted.
      target.authenticatedIcon = finder.findRequiredView(source, R.id.authenticated_icon, "field 'authenticatedIcon'");
      target.authenticatedText = finder.findRequiredView(source, R.id.authenticated_text, "field 'authenticatedText'");
      target.duration = finder.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
      target.rev = finder.findRequiredViewAsType(source, R.id.rev, "field 'rev'", TextView.class);
      target.drp = finder.findRequiredViewAsType(source, R.id.drp, "field 'drp'", TextView.class);
      target.cardTop = finder.findRequiredViewAsType(source, R.id.cardTop, "field 'cardTop'", RelativeLayout.class);
      target.root = finder.findRequiredViewAsType(source, R.id.rootLayout, "field 'root'", ScrollView.class);
      target.tools = finder.findRequiredView(source, R.id.tools, "field 'tools'");
      target.bottom = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind on the same binder throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every bound field drops the fragment's references to the old view hierarchy, so
      // those views are not kept reachable through the fragment.
      target.company = null;
      target.startCity = null;
      target.endCity = null;
      target.frequency = null;
      target.schedule = null;
      target.area = null;
      target.heavy = null;
      target.light = null;
      target.service = null;
      target.score = null;
      target.trade = null;
      target.authenticatedIcon = null;
      target.authenticatedText = null;
      target.duration = null;
      target.rev = null;
      target.drp = null;
      target.cardTop = null;
      target.root = null;
      target.tools = null;
      target.bottom = null;

      // Cleared last so that the guard above trips on any later call.
      this.target = null;
    }
  }
}
