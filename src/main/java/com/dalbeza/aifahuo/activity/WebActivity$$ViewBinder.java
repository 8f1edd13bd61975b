/*
 * Assigns the activity's toolbar and web view fields from the views with ids R.id.toolbar and
 * R.id.web when bind runs, and sets both fields back to null in unbind.
 */
package com.dalbeza.aifahuo.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.Toolbar;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new BindingUnbinder<>(target, finder, source);
    }

    protected static class BindingUnbinder<T extends WebActivity> implements Unbinder {
        protected T target;

        protected BindingUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required, and the description string names the field in the error
            // raised when the view is missing or has another type.
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.webView = finder.findRequiredViewAsType(source, R.id.web, "field 'webView'", WebView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // Unbinding works once: the target reference is cleared at the end, so a second unbind
            // throws IllegalStateException.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.webView = null;

            this.target = null;
        }
    }
}
