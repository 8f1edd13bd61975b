/*
 * Attaches FastReplyActivity's list view field from the given source and clears it again on
 * unbind. bind returns a FastReplyBinding that holds the target until unbind, so a second unbind
 * call throws because target is already null.
 */
package com.dalbeza.aifahuo.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

public class FastReplyActivity$$ViewBinder<T extends FastReplyActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new FastReplyBinding<>(target, finder, source);
  }

  protected static class FastReplyBinding<T extends FastReplyActivity> implements Unbinder {
    protected T target;

    protected FastReplyBinding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when R.id.lv_fast_reply is missing from source.
      target.lv_fast_reply = finder.findRequiredViewAsType(source, R.id.lv_fast_reply, "field 'lv_fast_reply'", ListView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_fast_reply = null;

      this.target = null;
    }
  }
}
