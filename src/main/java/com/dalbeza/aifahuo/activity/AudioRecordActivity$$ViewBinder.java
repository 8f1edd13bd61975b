/*
 * Connects AudioRecordActivity to its layout. bind builds a Bindings object that looks up eight
 * views in source by resource id and stores them in the activity's package-visible fields. unbind
 * clears those fields again. The fields must be bound before the activity touches any of them,
 * which its onCreate does right after setContentView.
 */
package com.dalbeza.aifahuo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class AudioRecordActivity$$ViewBinder<T extends AudioRecordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Bindings<T>(target, finder, source);
  }

  protected static class Bindings<T extends AudioRecordActivity> implements Unbinder {
    protected T target;

    protected Bindings(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView throws when the id is absent from source, and the AsType variant also
      // checks the view against the given class. So a layout change that drops or retypes one of
      // these views fails here at bind time, not later.
      target.record = finder.findRequiredView(source, R.id.record, "field 'record'");
      target.progress = finder.findRequiredView(source, R.id.progress, "field 'progress'");
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.countDown = finder.findRequiredViewAsType(source, R.id.count_down, "field 'countDown'", TextView.class);
      target.icon = finder.findRequiredView(source, R.id.icon, "field 'icon'");
      target.yuan = finder.findRequiredViewAsType(source, R.id.yuan, "field 'yuan'", ImageView.class);
      target.hint = finder.findRequiredViewAsType(source, R.id.progress_hint, "field 'hint'", TextView.class);
      target.huatong = finder.findRequiredViewAsType(source, R.id.huatong, "field 'huatong'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each Bindings may be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.record = null;
      target.progress = null;
      target.toolbar = null;
      target.countDown = null;
      target.icon = null;
      target.yuan = null;
      target.hint = null;
      target.huatong = null;

      this.target = null;
    }
  }
}
