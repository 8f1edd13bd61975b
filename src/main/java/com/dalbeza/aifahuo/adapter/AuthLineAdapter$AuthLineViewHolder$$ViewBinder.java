/*
 * Wires the eight views of a verified-line row into an AuthLineViewHolder and later releases them.
 * bind creates an unbinder whose constructor looks up each view by id in the given source and
 * stores it in the holder's package-private field. unbind nulls those same fields and then its own
 * holder reference, so it must come after bind and may run only once.
 */
package com.dalbeza.aifahuo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class AuthLineAdapter$AuthLineViewHolder$$ViewBinder<T extends AuthLineAdapter.AuthLineViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AuthLineHolderUnbinder<>(target, finder, source);
  }

  protected static class AuthLineHolderUnbinder<T extends AuthLineAdapter.AuthLineViewHolder> implements Unbinder {
    protected T holder;

    protected AuthLineHolderUnbinder(T target, Finder finder, Object source) {
      this.holder = target;

      // Each lookup throws an exception carrying the quoted description if the id is missing from
      // the layout or the view is not of the requested class.
      target.company = finder.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
      target.startCity = finder.findRequiredViewAsType(source, R.id.startCity, "field 'startCity'", TextView.class);
      target.endCity = finder.findRequiredViewAsType(source, R.id.endCity, "field 'endCity'", TextView.class);
      target.area = finder.findRequiredViewAsType(source, R.id.area, "field 'area'", TextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
      target.score = finder.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
      target.chat_i = finder.findRequiredViewAsType(source, R.id.chat_i, "field 'chat_i'", ImageView.class);
      target.chat_t = finder.findRequiredViewAsType(source, R.id.chat_t, "field 'chat_t'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = holder;
      // holder is nulled at the end of the first unbind, so a second call reaches this check and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.company = null;
      target.startCity = null;
      target.endCity = null;
      target.area = null;
      target.price = null;
      target.score = null;
      target.chat_i = null;
      target.chat_t = null;

      this.holder = null;
    }
  }
}
