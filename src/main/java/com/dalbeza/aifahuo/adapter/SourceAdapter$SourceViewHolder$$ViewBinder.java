/*
 * Butter Knife binding for a goods-source row. The unbinder created by bind fills ten holder
 * fields from views found by id in source. It routes five of those views (audio, i1, query, chat
 * and i2) through debouncing listeners to the holder's onClick. It keeps its own references to
 * those five views, so unbind can still detach their listeners after nulling every holder field.
 * unbind then clears target, so calling it a second time fails.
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

public class SourceAdapter$SourceViewHolder$$ViewBinder<T extends SourceAdapter.SourceViewHolder>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // A new unbinder for each call ties every bind to exactly one later unbind.
        return new SourceViewHolderUnbinder<>(target, finder, source);
    }

    protected static class SourceViewHolderUnbinder<T extends SourceAdapter.SourceViewHolder> implements Unbinder {
        protected T target;

        /**
         * Separate handles on the five clickable views, needed because unbind nulls the target's
         * fields before it removes the listeners.
         */
        private View audioView;

        private View nearbyIconView;

        private View queryView;

        private View chatView;

        private View chatIconView;

        protected SourceViewHolderUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // Display-only views are found and cast in one step; a missing id makes the lookup
            // fail with the given field description.
            target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
            target.startAddress = finder.findRequiredViewAsType(source, R.id.startAddress, "field 'startAddress'", TextView.class);
            target.endAddress = finder.findRequiredViewAsType(source, R.id.endAddress, "field 'endAddress'", TextView.class);
            target.countDown = finder.findRequiredViewAsType(source, R.id.count_down, "field 'countDown'", CountDownText.class);
            // audio is a plain View in the holder, so the found view is stored without castView.
            view = finder.findRequiredView(source, R.id.audio, "field 'audio' and method 'onClick'");
            target.audio = view;
            audioView = view;
            // Each listener captures the final target, so all five clickable views end in the one
            // onClick, which branches on the view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.audioLength = finder.findRequiredViewAsType(source, R.id.audioLength, "field 'audioLength'", TextView.class);
            // The view with id i1 fills nearbyIcon, and further down the view with id i2 fills
            // chatIcon; both are clickable as well as displayed.
            view = finder.findRequiredView(source, R.id.i1, "field 'nearbyIcon' and method 'onClick'");
            target.nearbyIcon = finder.castView(view, R.id.i1, "field 'nearbyIcon'");
            nearbyIconView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.query, "field 'query' and method 'onClick'");
            target.query = finder.castView(view, R.id.query, "field 'query'");
            queryView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.chat, "field 'chat' and method 'onClick'");
            target.chat = finder.castView(view, R.id.chat, "field 'chat'");
            chatView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.i2, "field 'chatIcon' and method 'onClick'");
            target.chatIcon = finder.castView(view, R.id.i2, "field 'chatIcon'");
            chatIconView = view;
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
            // A null target means unbind already ran for this binding; the check relies on the
            // last step below clearing target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // All ten fields are cleared, so the holder must not touch its views after unbind
            // until it is bound again.
            target.name = null;
            target.startAddress = null;
            target.endAddress = null;
            target.countDown = null;
            target.audio = null;
            target.audioLength = null;
            target.nearbyIcon = null;
            target.query = null;
            target.chat = null;
            target.chatIcon = null;

            // The listeners hold target through their captured closures, so removing them drops
            // the views' references to the holder.
            audioView.setOnClickListener(null);
            audioView = null;
            nearbyIconView.setOnClickListener(null);
            nearbyIconView = null;
            queryView.setOnClickListener(null);
            queryView = null;
            chatView.setOnClickListener(null);
            chatView = null;
            chatIconView.setOnClickListener(null);
            chatIconView = null;

            this.target = null;
        }
    }
}
