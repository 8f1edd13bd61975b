package com.dalbeza.aifahuo.view;

/**
 * Shows and dismisses the progress indicator of a request, given the request's code.
 */
public interface ProgressView {
    /**
     * The code lets an implementer treat requests differently; LoginActivity starts its countdown
     * on 10001.
     */
    void showProgress(int requestCode);

    void dismissProgress(int requestCode);
}
