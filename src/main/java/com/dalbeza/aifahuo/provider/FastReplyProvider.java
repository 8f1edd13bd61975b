/*
 * Adds a quick-reply entry, with its own icon and title, to the io.rong input extension panel.
 * Tapping it sends a local broadcast with action "aifahuo.fastreply" and leaves the reply UI to a
 * receiver registered for that action.
 */
package com.dalbeza.aifahuo.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalbeza.aifahuo.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class FastReplyProvider extends InputProvider.ExtendProvider {

    /**
     * Each provider instance starts its own thread in the constructor and never stops it; the
     * handler is not used.
     */
    HandlerThread handlerThread = new HandlerThread("RongDemo");
    Handler handler;
    public FastReplyProvider(RongContext context) {
        super(context);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_kuaijiehuifu);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "快捷回复";
    }

    @Override
    public void onPluginClick(View view) {
        // The intent has no extras, so receivers get only the action; LocalBroadcastManager keeps
        // it inside this app's process.
        Intent intent = new Intent("aifahuo.fastreply");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
