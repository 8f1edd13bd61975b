package com.dalbeza.aifahuo.view;

/**
 * A progress view that is also told what fraction of an upload has been sent.
 */
public interface UploadProgressView extends ProgressView {
    /**
     * Sent during an upload, between the per-code show and dismiss calls.
     */
    void setUploadProgress(float fraction);
}
