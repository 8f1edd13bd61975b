/*
 * Volley request base that turns an ApiRequest into an HTTP call and every outcome into an
 * ApiResponse for a ResponseListener. Queries go out as form params, or in the URL for GET, unless
 * the request is marked noParams. A body is parsed by parseCustom if a subclass supplies one.
 * Otherwise it is unpacked from its result, error, msg and data JSON and mapped to a status, with
 * parseData building the success case. deliver stamps each response with the func code and
 * error-message flag.
 */
package com.dalbeza.aifahuo.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.util.NoRetryException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求基类
 */
public abstract class BaseRequest extends Request {
	private ResponseListener listener;
	private int code;
	private HashMap<String, String> params;
	private boolean deliverErrorMsg;
	private Logger logger = Logger.create("BaseVolleyRequest");
	private boolean noParams;
	/**
	 * Volley hands over the ApiResponse returned by parseNetworkResponse on its delivery thread.
	 */
	@Override
	protected void deliverResponse(Object obj) {
		deliver((ApiResponse) obj);
	}
	public BaseRequest(ApiRequest request, ResponseListener listener) {
		super(request.getMethod(), request.getUrl(), null);
		this.listener = listener;
		this.params = request.getQueries();
		this.code = request.getFunc();
		this.deliverErrorMsg = request.isDeliverErrorMsg();
		// When isNoParams is set, the queries are not sent as form params; they are still readable
		// through getParam.
		this.noParams = request.isNoParams();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// With noParams, Volley's default of null is used, so no form body is built.
		return !noParams ? params : super.getParams();
	}

	/**
	 * Volley sends no body for GET, so a GET's params travel URL-encoded in the query instead.
	 */
	@Override
	public String getUrl() {
		if (getMethod() != Method.GET || noParams || params == null) {
			return super.getUrl();
		}
		// Example: base url /api with params {page=2} becomes /api?page=2, with values
		// URL-encoded.
		Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.toString();
	}

	/**
	 * Final, so subclasses customise parsing only through parseCustom and parseData; both paths
	 * take cache headers from the response.
	 */
	@Override
	protected final Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
		ApiResponse custom = parseCustom(response);
		return custom != null ? Response.success(custom, HttpHeaderParser.parseCacheHeaders(response))
				: Response.success(convertResponse(packRecord(response)), HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * Result codes map to statuses: "-3" (empty body) gives 20007 and "-2" (unreadable body) gives
	 * 20002. "-1" gives 20005 and "1" gives 20006 with the server's error, msg and func. "0" is
	 * success, built by parseData, or an empty ApiResponse if that returns null.
	 */
	ApiResponse convertResponse(RecordInfo record) {
		ApiResponse result = null;
		try {
			switch (record.getResult()) {
				case "-3": {
					result = new ApiResponse(20007);
					break;
				}
				case "-2": {
					result = new ApiResponse(20002);
					break;
				}
				case "-1": {
					result = new ApiResponse(20005);
					result.setFunc(getCode());
					break;
				}
				case "0": {
					result = parseData(record);

					if (result == null) {
						result = new ApiResponse();
					}
					break;
				}
				case "1": {
					result = new ApiResponse(20006);
					result.setErrorCode(record.getError());
					result.setFunc(getCode());
					result.setServerMsg(record.getMsg());
					break;
				}
			}
		} catch (Exception e) {
			// Any exception from parseData, such as data that does not fit a Gson model, becomes
			// status 20012, with the func code logged.
			logger.info(String.valueOf(getCode()));
			e.printStackTrace();
			result = new ApiResponse(20012);
		}
		return result;
	}

	/**
	 * 自定义解析方式，子类可覆盖；返回null时按默认方式解析
	 */
	protected ApiResponse parseCustom(NetworkResponse response) {
		return null;
	}

	private RecordInfo packRecord(NetworkResponse response) {
		RecordInfo record = new RecordInfo();
		try {
			// The charset comes from the Content-Type header and falls back to utf-8.
			String body = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers,"utf-8"));

			if (body.length() > 0) {
				JSONObject json = new JSONObject(body);
				// getString throws when a key is missing, so a body without all four fields is
				// treated as unreadable ("-2").
				record.setResult(json.getString("result"));
				record.setError(json.getString("error"));
				record.setMsg(json.getString("msg"));
				record.setData(json.getString("data"));
				logger.info(record.toString());
				logger.info(record.getData());
			} else {
				record.setResult("-3");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			logger.warn(e.getLocalizedMessage());
			record.setResult("-2");
		} catch (JSONException e) {
			e.printStackTrace();
			logger.warn(e.getLocalizedMessage());
			record.setResult("-2");
		}
		return record;
	}

	public String getParam(String key) {
		return params.get(key);
	}
	public ApiResponse parseData(RecordInfo record) {
		return new ApiResponse();
	}

	/**
	 * Without a listener the response is dropped; func is always set from this request,
	 * overwriting any earlier value.
	 */
	protected void deliver(ApiResponse response) {
		if (listener != null) {
			response.setDeliverErrorMsg(deliverErrorMsg);
			response.setFunc(getCode());
			listener.onResponse(response);
		}
	}

	/**
	 * Each Volley error type gets its own status: no connection 20001, parse 20002, server 20003,
	 * timeout 20004, NoRetryException 20010, anything else 20011.
	 */
	@Override
	public void deliverError(VolleyError error) {
		if (error instanceof NoConnectionError) {
			deliver(new ApiResponse(20001));
		} else if (error instanceof ParseError) {
			deliver(new ApiResponse(20002));
		} else if (error instanceof ServerError) {
			deliver(new ApiResponse(20003));
		} else if (error instanceof TimeoutError) {
			deliver(new ApiResponse(20004));
		} else if (error instanceof NoRetryException) {
			deliver(new ApiResponse(20010));
		} else {
			deliver(new ApiResponse(20011));
		}
	}

	public int getCode() {
		return code;
	}
}
