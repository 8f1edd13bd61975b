/*
 * Request handler for the user's account, profile, scores and bank cards. createRequest sends
 * funcs 10041 and 10240 through ImageUploadHandler and all others through ResponseParser, which
 * decodes the data field with Gson by func code. Some results are returned in the response and
 * others are stored in UserSession. The stored bank list lets loadFromCache answer 10108 locally.
 */
package com.dalbeza.aifahuo.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.model.AccountInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.BankCard;
import com.dalbeza.aifahuo.model.BankInfo;
import com.dalbeza.aifahuo.model.CertificationInfo;
import com.dalbeza.aifahuo.model.PayNotice;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.model.UserScore;
import com.dalbeza.aifahuo.model.VerifyCredentials;
import com.dalbeza.aifahuo.helper.LoginHelper;
import com.dalbeza.aifahuo.view.HostView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户相关请求
 */
public class UserRequest extends BaseRequestHandler {

	public UserRequest(HostView view) {
		super(view);
	}
	public void requestRole(int role) {
		// Does nothing when no user is logged in; the 10042 result is stored in UserSession as
		// AccountInfo rather than returned.
		if (UserSession.getInstance().isLoggedIn()) {
			HashMap<String, String> params = new HashMap<>(1);
			params.put("userRole", String.valueOf(role));
			request(10042, params);
		}
	}
	@Override
	BaseRequest createRequest(ApiRequest apiRequest) {
		BaseRequest request;
		switch (apiRequest.getFunc()) {
			case 10041: {
				request = new ImageUploadHandler(apiRequest, this, 540);
				break;
			}
			case 10240: {
				request = new ImageUploadHandler(apiRequest, this, 1080);
				break;
			}
			default: {
				request = new ResponseParser(apiRequest, this);
				break;
			}
		}
		return request;
	}

	@Override
	protected boolean loadFromCache(int func, HashMap<String, String> param) {
		boolean hasCache = false;
		// the bank list is answered from the session once loaded
		if (func == 10108 && UserSession.getInstance().getSupportBanks() != null) {
			hasCache = true;
			// The cached answer carries only func 10108 and no obj, so listeners read the banks
			// from UserSession, just as after a network load.
			ApiResponse response = new ApiResponse();
			response.setFunc(func);
			onResponse(response);
		}
		return hasCache;
	}

	private class ResponseParser extends BaseRequest {

		public ResponseParser(ApiRequest apiRequest, ResponseListener listener) {
			super(apiRequest, listener);
		}

		@Override
		public ApiResponse parseData(RecordInfo record) {
			ApiResponse response = new ApiResponse();
			// Runs on Volley's network thread, so the UserSession writes below happen before the
			// response is delivered.
			switch (getCode()) {
				case 10021:
				case 10082:
				case 10101: {
					VerifyCredentials verify = new Gson().fromJson(record.getData(), VerifyCredentials.class);
					response.setObj(verify);
					break;
				}
				case 10040: {
					UserProfile user = new Gson().fromJson(record.getData(), UserProfile.class);
					// A uid param means another user's profile, returned in obj. Without it this
					// is the logged-in user's own profile: it is saved as the login state and used
					// to set up the chat session, and obj is left empty.
					if (getParam("uid") != null) {
						response.setObj(user);
					} else {
						UserSession.getInstance().setLoginStat(user);
						LoginHelper.setupChatSession(getView(), getCode());
					}
					break;
				}
				case 10042: {
					AccountInfo info = new Gson().fromJson(record.getData(), AccountInfo.class);
					UserSession.getInstance().setAccountInfo(info);
					break;
				}
				case 10060:
				case 10061: {
					UserScore score = new Gson().fromJson(record.getData(), UserScore.class);
					// Without uid, the score is attached to the current login state, so
					// getLoginStat() must already be set.
					if (getParam("uid") != null) {
						response.setObj(score);
					} else {
						UserSession.getInstance().getLoginStat().setTradeStatic(score);
					}
					break;
				}
				// 10104 and 20282 hand back the raw data string.
				case 10104: {
					response.setObj(record.getData());
					break;
				}
				// Stored so that later 10108 calls are answered by loadFromCache.
				case 10108: {
					ArrayList<BankInfo> items = new Gson().fromJson(record.getData(), new TypeToken<ArrayList<BankInfo>>(){}.getType());
					UserSession.getInstance().setSupportBanks(items);
					break;
				}
				case 10109: {
					ArrayList<BankCard> items = new Gson().fromJson(record.getData(), new TypeToken<ArrayList<BankCard>>(){}.getType());
					response.setObj(items);
					break;
				}
				case 10120: {
					CertificationInfo info = new Gson().fromJson(record.getData(), CertificationInfo.class);
					response.setObj(info);
					break;
				}
				case 20281: {
					PayNotice notice = new Gson().fromJson(record.getData(), PayNotice.class);
					response.setObj(notice);
					break;
				}
				case 20282: {
					response.setObj(record.getData());
					break;
				}
			}
			return response;
		}
	}
}
