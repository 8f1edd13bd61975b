/*
 * Turns a response record's data string into typed objects chosen by the request code.
 * createRequest gives each ApiRequest a JsonResponseParser whose listener is this handler. Its
 * parseData switches on getCode(), decodes the record's JSON with Gson or org.json, and stores the
 * result in a fresh ApiResponse.
 */
package com.dalbeza.aifahuo.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.Address;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.BannerItem;
import com.dalbeza.aifahuo.model.GoodsSource;
import com.dalbeza.aifahuo.model.SearchStatus;
import com.dalbeza.aifahuo.view.HostView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用{@link Gson}的封装{@link BaseRequestHandler}
 * @see #createRequest(ApiRequest)
 */
public class JsonRequestHandler extends BaseRequestHandler {

    public JsonRequestHandler(HostView hostView) {
        super(hostView);
    }

    @Override
    BaseRequest createRequest(ApiRequest apiRequest) {
        return new JsonResponseParser(apiRequest, this);
    }


    public class JsonResponseParser extends BaseRequest{

        public JsonResponseParser(ApiRequest apiRequest, ResponseListener listener) {
            super(apiRequest, listener);
        }

        @Override
        public ApiResponse parseData(RecordInfo recordInfo) {
            ApiResponse apiResponse = new ApiResponse();
            // A code without a case returns the ApiResponse as constructed, without setObj; for
            // example 20341 falls straight through to the return.
            switch (getCode()) {
                case 10141:
                    // extra is declared in this first case and reused by the later ones, since all
                    // case labels share the switch block's scope.
                    String extra = recordInfo.getData();
                    // A Gson parse error is not caught here, so it propagates out of parseData.
                    GoodsSource goodsSource = new Gson().fromJson(extra, GoodsSource.class);
                    apiResponse.setObj(goodsSource);
                    break;
                case 10145:
                    extra = recordInfo.getData();
                    SearchStatus searchStatus = new Gson().fromJson(extra, SearchStatus.class);
                    apiResponse.setObj(searchStatus);
                    break;
                case 10201:
                    extra = recordInfo.getData();
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the ArrayList<Address> element type at run
                    // time, which a plain class literal would lose to erasure, so Gson builds
                    // Address objects rather than maps.
                    Type addressGroupType = new TypeToken<ArrayList<Address>>() {}.getType();
                    ArrayList<Address> addressArrayList = gson.fromJson(extra, addressGroupType);
                    apiResponse.setObj(addressArrayList);
                    break;
                case 20340:
                    extra = recordInfo.getData();
                    Gson bannerGson = new Gson();
                    Type bannerType = new TypeToken<ArrayList<BannerItem>>() {}.getType();
                    ArrayList<BannerItem> bannerItemArrayList = bannerGson.fromJson(extra, bannerType);
                    apiResponse.setObj(bannerItemArrayList);
                    break;
                case 10202:
                    try {
                        extra = recordInfo.getData();
                        JSONObject json = new JSONObject(extra);
                        // For data {"number":"5"} the object becomes the string 5 followed by the
                        // fixed suffix; a missing key or bad JSON throws JSONException.
                        String num = json.getString("number");
                        apiResponse.setObj(String.format(Locale.CHINA
                                ,"%s条新货源更新"
                                ,num));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On failure the object stays unset and status 20012 is recorded instead.
                        apiResponse.setStat(20012);
                    }
                    break;
            }
            return apiResponse;
        }
    }
}
