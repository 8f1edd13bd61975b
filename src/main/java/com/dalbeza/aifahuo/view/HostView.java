package com.dalbeza.aifahuo.view;

import android.content.Context;

/**
 * Host screen contract that combines item callbacks, a title setter, the progress view of a request and
 * the chat token and user id.
 */
public interface HostView extends ItemActions, TitleSetter {
    Context getContext();
    String getChatToken();
    ProgressView getProgressView(int requestCode);
    String getChatUserId();
}
