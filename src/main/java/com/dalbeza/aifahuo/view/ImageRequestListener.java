package com.dalbeza.aifahuo.view;

/**
 * Receives progress updates as an integer position.
 */
public interface ProgressCallback {

    void setProgress(int pos);

}
