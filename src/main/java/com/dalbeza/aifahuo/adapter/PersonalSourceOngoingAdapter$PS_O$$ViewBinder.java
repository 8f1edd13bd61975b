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
 * Binder for PS_O: looks up each annotated view and wires the click handlers to onClick.
 */
public class PersonalSourceOngoingAdapter$PS_O$$ViewBinder<T extends PersonalSourceOngoingAdapter.PS_O>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The returned unbinder keeps the click views so their listeners can be removed later.
        return new PsoUnbinder<>(target, finder, source);
    }

    protected static class PsoUnbinder<T extends PersonalSourceOngoingAdapter.PS_O> implements Unbinder {
        protected T target;

        private View viewView;

        private View viewView2;

        private View viewView3;

        protected PsoUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView fails at bind time if the layout lacks this id, so layout and
            // fields must stay in step.
            view = finder.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
            target.audio = view;
            viewView = view;
            // The debouncing listener drops a repeated click that comes right after another, so a
            // double tap does not send two broadcasts.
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
            // castView checks the found view is a TextView before storing it in the field.
            target.edit = (TextView) finder.castView(view, R.id.edit, "field 'edit'");
            viewView2 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
            target.cancel = (TextView) finder.castView(view, R.id.cancel, "field 'cancel'");
            viewView3 = view;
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
            // Calling unbind twice throws, because target is cleared at the end of the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.audio = null;
            target.countDown = null;
            target.startAddress = null;
            target.endAddress = null;
            target.audioLength = null;
            target.edit = null;
            target.cancel = null;

            // Listeners are removed before the references are dropped so the views no longer call
            // back into the holder.
            viewView.setOnClickListener(null);
            viewView = null;
            viewView2.setOnClickListener(null);
            viewView2 = null;
            viewView3.setOnClickListener(null);
            viewView3 = null;

            this.target = null;
        }
    }
}
