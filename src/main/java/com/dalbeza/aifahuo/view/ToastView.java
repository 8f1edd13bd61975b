package com.dalbeza.aifahuo.view;

/**
 * Shows a short message as a toast.
 */
public interface ToastView {
    /**
     * Takes finished text only; callers pass literal messages such as login results.
     */
    void showToast(String text);
}
