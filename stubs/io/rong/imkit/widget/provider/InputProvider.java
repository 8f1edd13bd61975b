// Stand-in for RongCloud IMKit's InputProvider: plugins of a conversation's input extension panel.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    private final RongContext context;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public abstract static class ExtendProvider extends InputProvider {
        private Fragment fragment;
        private int requestCode;
        private String targetId;

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);

        /** Called by the conversation view that shows this plugin; results come back with requestCode. */
        public void attach(Fragment fragment, int requestCode, String targetId) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            this.targetId = targetId;
        }

        protected String getTargetId() {
            return targetId;
        }

        protected void startActivityForResult(Intent intent) {
            if (fragment != null && intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }

        /**
         * This stub gets no request code, unlike IMKit's
         * ExtendProvider.onActivityResult(requestCode, resultCode, data).
         */
        public void onActivityResult(int resultCode, Intent data) {
        }
    }
}
