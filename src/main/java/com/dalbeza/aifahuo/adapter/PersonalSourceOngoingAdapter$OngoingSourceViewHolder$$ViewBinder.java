/*
 * Butter Knife binding for an ongoing-source row. bind creates an unbinder whose constructor finds
 * seven views by id in source and stores them in the holder's fields. Its audio, edit and cancel
 * views are routed through debouncing listeners to the holder's single onClick. The unbinder keeps
 * the target and those three views so that unbind can null every field and detach the listeners.
 * It can do this only once for each bind.
 */
package com.dalbeza.aifahuo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CountDownText;

/**
 * Binder for OngoingSourceViewHolder: looks up each annotated view and wires the click handlers to onClick.
 */
public class PersonalSourceOngoingAdapter$OngoingSourceViewHolder$$ViewBinder<T extends PersonalSourceOngoingAdapter.OngoingSourceViewHolder>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Each call makes a new unbinder, so every bind is paired with its own unbind.
        return new OngoingSourceViewHolderUnbinder<>(target, finder, source);
    }

    protected static class OngoingSourceViewHolderUnbinder<T extends PersonalSourceOngoingAdapter.OngoingSourceViewHolder> implements Unbinder {
        protected T target;

        /**
         * The clickable views are held apart from the target's fields because unbind nulls those
         * fields before it removes the listeners.
         */
        private View audioView;

        private View editView;

        private View cancelView;

        protected OngoingSourceViewHolderUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails with this description if the layout lacks the id, so the row
            // layout must contain all seven ids.
            view = finder.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
            // audio is declared as a plain View, so it is stored without a cast, while edit and
            // cancel go through castView into TextView fields.
            target.audio = view;
            audioView = view;
            // The listener captures target, so clicks on audio, edit and cancel all reach one
            // onClick, which tells them apart by view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.countDown = finder.findRequiredViewAsType(source, R.id.count_down, "field 'countDown'", CountDownText.class);
            target.startAddress = finder.findRequiredViewAsType(source, R.id.startAddress, "field 'startAddress'", TextView.class);
            target.endAddress = finder.findRequiredViewAsType(source, R.id.endAddress, "field 'endAddress'", TextView.class);
            target.audioLength = finder.findRequiredViewAsType(source, R.id.audioLength, "field 'audioLength'", TextView.class);
            view = finder.findRequiredView(source, R.id.edit, "field 'edit' and method 'onClick'");
            target.edit = finder.castView(view, R.id.edit, "field 'edit'");
            editView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
            target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
            cancelView = view;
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
            // A second unbind without a new bind lands here, because the last step below clears
            // target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.audio = null;
            target.countDown = null;
            target.startAddress = null;
            target.endAddress = null;
            target.audioLength = null;
            target.edit = null;
            target.cancel = null;

            // Each listener holds target, so removing the listeners drops the views' references to
            // the holder.
            audioView.setOnClickListener(null);
            audioView = null;
            editView.setOnClickListener(null);
            editView = null;
            cancelView.setOnClickListener(null);
            cancelView = null;

            this.target = null;
        }
    }
}
