package com.dalbeza.aifahuo.view;

import com.dalbeza.aifahuo.model.ApiResponse;

/**
 * Callbacks for API results on item lists, covering event, failure and final result.
 */
public interface ItemActions {
    void handleEvent(ApiResponse response);

    void handleFailure(ApiResponse response);

    void handleResult(ApiResponse response);

    void clearItems();
}
