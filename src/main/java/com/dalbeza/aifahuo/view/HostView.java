package com.dalbeza.aifahuo.view;

import android.content.Context;

/**
 * Host screen contract that combines item callbacks, a title setter, session and token access.
 */
public interface HostView extends ItemActions, TitleSetter {
    Context getContext();
    String getSessionName();
    ProgressView getProgressView(int pos);
    String getToken();
}
