/*
 * Assigns the ten views of a carrier-line row to a LineViewHolder and releases them again. The
 * unbinder's constructor fills each package-private field from the source by id. unbind sets every
 * one of them back to null before dropping its own holder reference, so the holder stops pointing
 * at views it no longer owns.
 */
package com.dalbeza.aifahuo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class LineAdapter$LineViewHolder$$ViewBinder<T extends LineAdapter.LineViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new LineHolderUnbinder<>(target, finder, source);
  }

  protected static class LineHolderUnbinder<T extends LineAdapter.LineViewHolder> implements Unbinder {
    protected T holder;

    protected LineHolderUnbinder(T target, Finder finder, Object source) {
      this.holder = target;

      target.startCity = finder.findRequiredViewAsType(source, R.id.startCity, "field 'startCity'", TextView.class);
      // locationArrow is fetched without a type because the holder declares it as a plain View;
      // the other lookups also check that the view is the field's class.
      target.locationArrow = finder.findRequiredView(source, R.id.location_arrow, "field 'locationArrow'");
      target.endCity = finder.findRequiredViewAsType(source, R.id.endCity, "field 'endCity'", TextView.class);
      target.duration = finder.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
      target.area = finder.findRequiredViewAsType(source, R.id.area, "field 'area'", TextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
      target.frequency = finder.findRequiredViewAsType(source, R.id.frequency, "field 'frequency'", TextView.class);
      target.schedule = finder.findRequiredViewAsType(source, R.id.schedule, "field 'schedule'", TextView.class);
      target.chat_t = finder.findRequiredViewAsType(source, R.id.chat_t, "field 'chat_t'", TextView.class);
      target.chat_i = finder.findRequiredViewAsType(source, R.id.chat_i, "field 'chat_i'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = holder;
      // Blocks a second unbind, because the first call ends by nulling holder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.startCity = null;
      target.locationArrow = null;
      target.endCity = null;
      target.duration = null;
      target.area = null;
      target.price = null;
      target.frequency = null;
      target.schedule = null;
      target.chat_t = null;
      target.chat_i = null;

      this.holder = null;
    }
  }
}
