/*
 * Plugs a parser into BaseRequestHandler that defers entirely to BaseRequest: createRequest builds
 * one FallbackResponseParser per ApiRequest, with this handler as its listener, and parseData
 * passes the RecordInfo straight to the inherited implementation.
 */
package com.dalbeza.aifahuo.request;

import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.view.HostView;

public class FallbackRequestHandler extends BaseRequestHandler {

    //构造方法
    public FallbackRequestHandler(HostView hostView) {
        super(hostView);
    }

    //重写createRequest()
    @Override
    BaseRequest createRequest(ApiRequest apiRequest) {
        return new FallbackResponseParser(apiRequest, this);
    }

    private class FallbackResponseParser extends BaseRequest{

        public FallbackResponseParser(ApiRequest apiRequest, ResponseListener listener) {
            super(apiRequest, listener);
        }

        //重写parseData()
        @Override
        public ApiResponse parseData(RecordInfo recordInfo) {
            // Overriding only to call super keeps the inherited parsing unchanged.
            return super.parseData(recordInfo);
        }
    }
}
