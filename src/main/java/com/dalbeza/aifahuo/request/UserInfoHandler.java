/*
 * For codes 10002, 10004, 10005 and 10040, parses the reply into a UserProfile, makes it the
 * session's login state and then calls LoginHelper.setupChatSession with the code. Any other code
 * is ignored. The returned response carries no object, so callers see the new profile only through
 * UserSession.
 */
package com.dalbeza.aifahuo.request;

import com.google.gson.Gson;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.helper.LoginHelper;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.view.HostView;

/**
 * 用户信息处理器
 */
public class UserInfoHandler extends BaseRequestHandler
{
	public UserInfoHandler( HostView view ) {
		super( view );
	}

	@Override
	BaseRequest createRequest( ApiRequest request ) {
		return new UserResponseHandler( request , this );
	}

	private class UserResponseHandler extends BaseRequest
	{
		public UserResponseHandler( ApiRequest request , ResponseListener listener ) {
			super( request , listener );
		}

		@Override
		public ApiResponse parseData( RecordInfo response ) {
			ApiResponse apiResponse = new ApiResponse();
			switch( getCode() ) {
				case 10002:
				case 10004:
				case 10005:
				case 10040: {
					Gson gson = new Gson();
					UserProfile data = gson.fromJson( response.getData() , UserProfile.class );
					UserSession.getInstance().setLoginStat( data );
					// Runs only after the session already holds the new profile, and receives the
					// request code.
					LoginHelper.setupChatSession( UserInfoHandler.this.getView() , getCode() );
				}
				break;
			}


			return apiResponse;
		}
	}
}
