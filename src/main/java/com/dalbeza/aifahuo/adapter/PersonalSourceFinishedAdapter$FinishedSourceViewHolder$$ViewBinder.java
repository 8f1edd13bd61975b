/*
 * Connects a FinishedSourceViewHolder to the views of its row and undoes that connection on
 * unbind. The three clickable views are also kept in the unbinder, because unbind must remove
 * their listeners as well as clear the holder's fields. Without that, each view would keep a
 * listener that still refers to the holder. As with the other binders, unbind works once and then
 * throws.
 */
package com.dalbeza.aifahuo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;

/**
 * Binder for FinishedSourceViewHolder; it sets the fields and attaches debounced click listeners for the audio, delete
 * and re-search views.
 */
public class PersonalSourceFinishedAdapter$FinishedSourceViewHolder$$ViewBinder<T extends PersonalSourceFinishedAdapter.FinishedSourceViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FinishedSourceViewHolderUnbinder<>(target, finder, source);
  }

  protected static class FinishedSourceViewHolderUnbinder<T extends PersonalSourceFinishedAdapter.FinishedSourceViewHolder> implements Unbinder {
    protected T holder;

    private View audioView;

    private View deleteView;

    private View reSearchView;

    protected FinishedSourceViewHolderUnbinder(T target, Finder finder, Object source) {
      this.holder = target;

      View view;
      view = finder.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
      target.audio = view;
      audioView = view;
      // The debouncing listener drops taps that follow too quickly after a previous one, so a
      // double tap reaches onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // target is the constructor parameter captured by the listener, so it keeps calling the
          // same holder until unbind removes the listener.
          target.onClick(p0);
        }
      });
      target.created = finder.findRequiredViewAsType(source, R.id.created, "field 'created'", TextView.class);
      target.startAddress = finder.findRequiredViewAsType(source, R.id.startAddress, "field 'startAddress'", TextView.class);
      target.endAddress = finder.findRequiredViewAsType(source, R.id.endAddress, "field 'endAddress'", TextView.class);
      target.audioLength = finder.findRequiredViewAsType(source, R.id.audioLength, "field 'audioLength'", TextView.class);
      view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
      // delete and reSearch are first found as plain views, so the same View can get a listener
      // and also be cast through castView to the field's TextView type.
      target.delete = finder.castView(view, R.id.delete, "field 'delete'");
      deleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.re_, "field 'reSearch' and method 'onClick'");
      target.reSearch = finder.castView(view, R.id.re_, "field 'reSearch'");
      reSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = holder;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.audio = null;
      target.created = null;
      target.startAddress = null;
      target.endAddress = null;
      target.audioLength = null;
      target.delete = null;
      target.reSearch = null;

      // Listeners are removed through the saved views, because the holder's fields were just
      // nulled and the anonymous listeners still reference target.
      audioView.setOnClickListener(null);
      audioView = null;
      deleteView.setOnClickListener(null);
      deleteView = null;
      reSearchView.setOnClickListener(null);
      reSearchView = null;

      this.holder = null;
    }
  }
}
