package com.dalbeza.aifahuo.view;

import android.content.Context;

/**
 * Host screen contract that combines the request callbacks, a toast, the progress view of a request and
 * the chat token and user id.
 */
public interface HostView extends ItemActions, ToastView {
    Context getContext();
    String getChatToken();
    ProgressView getProgressView(int requestCode);
    String getChatUserId();
}
