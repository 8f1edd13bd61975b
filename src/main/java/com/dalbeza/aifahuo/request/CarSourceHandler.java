/*
 * Parses car-source responses. Each request is wrapped in CarSourceResponseHandler, whose
 * parseData turns the JSON payload into a result chosen by function code. Code 10160 yields one
 * FreightLine, 10181 a message built from the number field, and 20341 a list of BannerItem. Any
 * other code returns an empty response.
 */
package com.dalbeza.aifahuo.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.BannerItem;
import com.dalbeza.aifahuo.model.FreightLine;
import com.dalbeza.aifahuo.view.HostView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源响应处理器
 */
public class CarSourceHandler extends BaseRequestHandler
{

	public CarSourceHandler( HostView view ) {
		super( view );
	}

	@Override
	BaseRequest createRequest( ApiRequest request ) {
		return new CarSourceResponseHandler( request , this );
	}

	public class CarSourceResponseHandler extends BaseRequest
	{
		public CarSourceResponseHandler( ApiRequest request , ResponseListener listener ) {
			super( request , listener );
		}

		@Override
		public ApiResponse parseData( RecordInfo response ) {
			ApiResponse apiResponse = new ApiResponse();
			switch( getCode() ) {
				case 10160: {
					Gson gson = new Gson();
					FreightLine freightLine = gson.fromJson( response.getData() , FreightLine.class );
					apiResponse.setObj( freightLine );
				}
				break;

				case 10181: {
					try {
						JSONObject json = new JSONObject( response.getData() );
						// For example, data {"number":"5"} gives "5条新车源更新". getString also turns a
						// numeric value into its text form.
						String msg = String.format( Locale.CHINA , "%s条新车源更新" , json.getString( "number" ) );
						apiResponse.setObj( msg );
					}
					catch( JSONException e ) {
						e.printStackTrace();
						// A missing or malformed number field becomes status 20012, which the base
						// handler reports as a data-parse error.
						apiResponse.setStat( 20012 );
					}
				}
				break;

				case 20341: {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds BannerItem objects instead of generic maps.
					Type type = new TypeToken<ArrayList<BannerItem>>() {
					}.getType();
					ArrayList<BannerItem> list = gson.fromJson( response.getData() , type );
					apiResponse.setObj( list );
				}
				break;
			}
			return apiResponse;
		}
	}

}
