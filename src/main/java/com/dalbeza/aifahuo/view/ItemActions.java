package com.dalbeza.aifahuo.view;

import com.dalbeza.aifahuo.model.ApiResponse;

/**
 * Callbacks for API results: an error, a failure, a result, and the end of every reply.
 */
public interface ItemActions {
    void onError(ApiResponse response);

    void onRequestFailed(ApiResponse response);

    void onRequestResult(ApiResponse response);

    void onRequestEnd();
}
