/*
 * Request handler for item data. Func 10223 goes out as a MultipartAudioRequest, and every other
 * func goes through ItemResponseParser, which decodes the data field with Gson by func code. The
 * handler passes itself as the ResponseListener, so parsed responses come back to it.
 */
package com.dalbeza.aifahuo.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.OrderDetail;
import com.dalbeza.aifahuo.model.QuickReply;
import com.dalbeza.aifahuo.model.TermInfo;
import com.dalbeza.aifahuo.view.HostView;

import java.util.ArrayList;

/**
 * 项目列表请求
 */
public class ItemListRequest extends BaseRequestHandler {
	public ItemListRequest(HostView hostView) {
		super(hostView);
	}
	/**
	 * Filled from the 10220 quick-reply response inside parseData, which Volley runs on its
	 * network thread before delivery.
	 */
	public ArrayList<QuickReply> items;
	public ArrayList<QuickReply> getItems() {
		return items;
	}

	public void setItems(ArrayList<QuickReply> items) {
		this.items = items;
	}

	@Override
	BaseRequest createRequest(ApiRequest apiRequest) {
		BaseRequest request;
		if (10223 == apiRequest.getFunc()) {
			request = new MultipartAudioRequest(apiRequest, this);
		}  else {
			request = new ItemResponseParser(apiRequest, this);
		}
		return request;
	}

	private class ItemResponseParser extends BaseRequest {
		public ItemResponseParser(ApiRequest apiRequest, ResponseListener listener) {
			super(apiRequest, listener);
		}

		@Override
		public ApiResponse parseData(RecordInfo record) {
			ApiResponse response = new ApiResponse();
			// 10220 gives a QuickReply list, 10226 an OrderDetail and 10227 a TermInfo; other
			// funcs return an empty ApiResponse.
			switch (getCode()) {
				case 10220: {
					ArrayList<QuickReply> replies = new Gson()
							.fromJson(record.getData(), new TypeToken<ArrayList<QuickReply>>(){}.getType());
					response.setObj(replies);
					if (response != null) {
						setItems((ArrayList<QuickReply>) response.getObj());
					}
					break;
				}
				case 10226: {
					OrderDetail detail = new Gson().fromJson(record.getData(), OrderDetail.class);
					response.setObj(detail);
					break;
				}
				case 10227: {
					TermInfo info = new Gson().fromJson(record.getData(), TermInfo.class);
					response.setObj(info);
					break;
				}
			}
			return response;
		}
	}
}
