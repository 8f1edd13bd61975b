/*
 * Copies the activity's views into its fields when the activity is bound, and clears them again on
 * unbind. bind creates the unbinder, and its constructor does every lookup against the given
 * source. unbind then nulls each field so the activity no longer holds its views, and it can run
 * only once.
 */
package com.dalbeza.aifahuo.activity;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CheckedImageWithText;
import com.dalbeza.aifahuo.custom.Toolbar;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new MainActivityUnbinder<>(target, finder, source);
    }

    protected static class MainActivityUnbinder<T extends MainActivity> implements Unbinder {
        protected T target;

        protected MainActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.item1 = finder.findRequiredViewAsType(source, R.id.item1, "field 'item1'", CheckedImageWithText.class);
            // The field names and the view ids differ here and for item4 and item5: item2 takes
            // R.id.lfc, item4 R.id.chat and item5 R.id.account, matching the annotations on the
            // activity's fields.
            target.item2 = finder.findRequiredViewAsType(source, R.id.lfc, "field 'item2'", CheckedImageWithText.class);
            target.item3 = finder.findRequiredViewAsType(source, R.id.item3, "field 'item3'", FrameLayout.class);
            target.item4 = finder.findRequiredViewAsType(source, R.id.chat, "field 'item4'", CheckedImageWithText.class);
            target.item5 = finder.findRequiredViewAsType(source, R.id.account, "field 'item5'", CheckedImageWithText.class);
            target.pager = finder.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
            // locationIcon is bound as a plain View, so no type check is made for it.
            target.locationIcon = finder.findRequiredView(source, R.id.location_icon, "field 'locationIcon'");
            target.location = finder.findRequiredViewAsType(source, R.id.location_text, "field 'location'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws instead of silently doing
            // nothing.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.toolbar = null;
            target.item1 = null;
            target.item2 = null;
            target.item3 = null;
            target.item4 = null;
            target.item5 = null;
            target.pager = null;
            target.locationIcon = null;
            target.location = null;

            this.target = null;
        }
    }
}
