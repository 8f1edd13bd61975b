/*
 * Parses list responses into typed ArrayLists. parseData picks a Gson element type by function
 * code and unwraps paged payloads that carry totalCount and datas fields. It then deserializes the
 * list into the response object. Goods-source lists also update ApiConfig.lastRequestTime from the
 * first item. Responses start with status 20008, which the base handler treats as success.
 */
package com.dalbeza.aifahuo.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.FreightLine;
import com.dalbeza.aifahuo.model.GoodsSource;
import com.dalbeza.aifahuo.model.RegionInfo;
import com.dalbeza.aifahuo.model.WalletTrade;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.HostView;
import com.dalbeza.aifahuo.view.MessageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表数据处理者
 */
public class ListDataHandler extends BaseRequestHandler
{
	private Logger		log;
	private MessageView	listener;

	public ListDataHandler( HostView view , MessageView listener ) {
		super( view );
		this.log = Logger.create( "list_data" );
		this.listener = listener;
	}

	@Override
	BaseRequest createRequest( ApiRequest request ) {
		return new ListResponseHandler( request , this );
	}

	public class ListResponseHandler extends BaseRequest
	{
		public ListResponseHandler( ApiRequest request , ResponseListener listener ) {
			super( request , listener );
		}

		@Override
		public ApiResponse parseData( RecordInfo response ) {
			// Status 20008 instead of 20000 marks list results; the base handler passes both to
			// onSuccess.
			ApiResponse apiResponse = new ApiResponse( 20008 , getCode() );
			// Stays null for unlisted codes or a failed unwrap, and then no list is parsed.
			Type type = null;
			switch( getCode() ) {
				case 10107: {
					type = new TypeToken<ArrayList<WalletTrade>>() {
					}.getType();
				}
				break;

				case 10140: {
					type = new TypeToken<ArrayList<GoodsSource>>() {
					}.getType();
				}
				break;

				case 10200: {
					type = new TypeToken<ArrayList<GoodsSource>>() {
					}.getType();
					try {
						JSONObject jsonObject = new JSONObject( response.getData() );
						// For the paged codes 10200, 10180 and 10182, totalCount goes to extra and
						// the RecordInfo data is replaced with the text of datas, so the shared
						// Gson step below reads only the list.
						apiResponse.setExtra( jsonObject.getString( "totalCount" ) );
						response.setData( jsonObject.getString( "datas" ) );
					}
					catch( JSONException e ) {
						e.printStackTrace();
						apiResponse.setStat( 20012 );
						// Clearing the type skips parsing, so a bad envelope yields status 20012
						// with no object.
						type = null;
					}
				}
				break;

				case 10180: {
					type = new TypeToken<ArrayList<FreightLine>>() {
					}.getType();
					try {
						JSONObject jsonObject = new JSONObject( response.getData() );
						apiResponse.setExtra( jsonObject.getString( "totalCount" ) );
						response.setData( jsonObject.getString( "datas" ) );
					}
					catch( JSONException e ) {
						e.printStackTrace();
						apiResponse.setStat( 20012 );
						type = null;
					}
				}
				break;

				case 10182: {
					type = new TypeToken<ArrayList<FreightLine>>() {
					}.getType();
					try {
						JSONObject jsonObject = new JSONObject( response.getData() );
						apiResponse.setExtra( jsonObject.getString( "totalCount" ) );
						response.setData( jsonObject.getString( "datas" ) );
					}
					catch( JSONException e ) {
						e.printStackTrace();
						apiResponse.setStat( 20012 );
						type = null;
					}
				}
				break;

				case 20360: {
					type = new TypeToken<ArrayList<RegionInfo>>() {
					}.getType();
				}
				break;
			}

			if( type != null ) {
				Gson gson = new Gson();
				ArrayList items = gson.fromJson( response.getData() , type );

				// An empty list leaves lastRequestTime unchanged.
				if( items.size() > 0 ) {
					if( getCode() == 10200 || getCode() == 10140 ) {
						GoodsSource sourceItem = (GoodsSource) items.get( 0 );
						// Stores the server's now minus the local clock. For example, a server
						// 1000 ms ahead of the device gives 1000.
						ApiConfig.lastRequestTime = sourceItem.getNow() - System.currentTimeMillis();
					}
				}
				apiResponse.setObj( items );
			}
			return apiResponse;
		}
	}

}
