/*
 * Binds the nearby sources screen: the RecyclerView and toolbar fields, plus a click on the
 * toolbar's left image that calls the activity's onClick. The left image view is kept in the
 * unbinder, so unbind can remove that listener as well as clearing the fields.
 */
package com.dalbeza.aifahuo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class NearBySourcesActivity$$ViewBinder<T extends NearBySourcesActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new NearBySourcesUnbinder<>(target, finder, source);
    }

    protected static class NearBySourcesUnbinder<T extends NearBySourcesActivity> implements Unbinder {
        protected T target;
        private View leftImageView;

        protected NearBySourcesUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.recycler = finder.findRequiredViewAsType(source, R.id.nearbyCities, "field 'recycler'", RecyclerView.class);
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            View view;
            // The description names the target method and appears in the error thrown if the view
            // is missing.
            view = finder.findRequiredView(source, R.id.toolbar_left_image, "method 'onClick'");
            leftImageView = view;
            // DebouncingOnClickListener drops a click that follows too closely on an earlier one,
            // so a double tap calls onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.recycler = null;
            target.toolbar = null;

            // The listener refers to the target, so removing it keeps the view from holding the
            // activity after unbind.
            leftImageView.setOnClickListener(null);
            leftImageView = null;

            this.target = null;
        }
    }
}
