/*
 * Callback through which a BaseRequest delivers its ApiResponse on success and on failure.
 */
package com.dalbeza.aifahuo.request;

import com.dalbeza.aifahuo.model.ApiResponse;

/**
 * 返回调度接口
 */
public interface ResponseListener {
	void onResponse(ApiResponse response);
}
