package com.dalbeza.aifahuo.view;

import com.dalbeza.aifahuo.model.ApiResponse;

/**
 * Callbacks for API results on item lists, covering event, failure and final result.
 */
public interface ItemActions {
    void onError(ApiResponse response);

    void onRequestFailed(ApiResponse response);

    void onRequestResult(ApiResponse response);

    void clearItems();
}
