/*
 * Holds what is needed to issue one server call: an HTTP method constant, the full URL, a query
 * map, an integer func code, and two flags that are set after construction. The URL is always
 * built by putting ApiConfig.getServerUrl() in front of the path that is passed in. The
 * three-argument constructor delegates with Volley's GET constant.
 */
package com.dalbeza.aifahuo.model;

import com.android.volley.Request;
import com.dalbeza.aifahuo.util.ApiConfig;

import java.util.HashMap;

/**
 * API请求类型
 */
public class ApiRequest {
    private int method;
    private String url;
    private HashMap<String, String> queries;
    private int func;
    /**
     * Starts false because no constructor sets it, so callers must opt in through the setter.
     */
    private boolean deliverErrorMsg;
    private boolean noParams = false;

    public ApiRequest(int method, String url, HashMap<String, String> params, int func) {
        this.method = method;
        // Plain concatenation with no separator handling, so the path must join the base URL
        // exactly as written.
        this.url = ApiConfig.getServerUrl() + url;
        // Stores the caller's map reference, so later changes to that map are seen through
        // getQueries.
        this.queries = params;
        this.func = func;
    }

    /**
     * Defaults the method to GET.
     */
    public ApiRequest(String url, HashMap<String, String> params, int func){
        this(Request.Method.GET, url, params, func);
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getQueries() {
        return queries;
    }

    public int getFunc() {
        return func;
    }

    public int getMethod() {
        return method;
    }

    public boolean isDeliverErrorMsg() {
        return deliverErrorMsg;
    }

    public void setDeliverErrorMsg(boolean deliverErrorMsg) {
        this.deliverErrorMsg = deliverErrorMsg;
    }

    public boolean isNoParams() {
        return noParams;
    }

    public void setNoParams(boolean noParams) {
        this.noParams = noParams;
    }
}
