/*
 * Supplies BaseRequestHandler with a parser that adds nothing of its own: createRequest wraps each
 * ApiRequest in an inner BaseRequest subclass, registers this handler as its ResponseListener, and
 * leaves response parsing to BaseRequest.parseData.
 */
package com.dalbeza.aifahuo.request;

import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.view.HostView;

/**
 * {@link BaseRequestHandler}的默认封装，解析交给{@link BaseRequest}
 */
public class DefaultRequestHandler extends BaseRequestHandler {

    public DefaultRequestHandler(HostView hostView) {
        super(hostView);
    }

    @Override
    BaseRequest createRequest(ApiRequest apiRequest) {
        // A new parser is built on every call, and passing this as the listener ties that parser
        // back to this handler instance.
        return new DefaultResponseParser(apiRequest, this);
    }

    private class DefaultResponseParser extends BaseRequest{

        public DefaultResponseParser(ApiRequest apiRequest, ResponseListener listener) {
            super(apiRequest, listener);
        }

        @Override
        public ApiResponse parseData(RecordInfo recordInfo) {
            return super.parseData(recordInfo);
        }
    }
}
