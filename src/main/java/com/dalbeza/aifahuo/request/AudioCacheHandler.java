/*
 * Serves audio from a local file cache. Before any network request, loadFromCache looks up the
 * full server URL in FileCache and, on a hit, answers at once with the local path. On a miss the
 * base handler queues CacheWriteHandler, which saves the downloaded bytes into the cache and
 * answers with the new path. Both paths reply with function 20380 and the path as the object.
 */
package com.dalbeza.aifahuo.request;

import com.android.volley.NetworkResponse;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.ApiConfig;
import com.dalbeza.aifahuo.util.FileCache;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.HostView;

import java.io.IOException;
import java.util.HashMap;

/**
 * 语音下载处理
 */
public class AudioCacheHandler extends BaseRequestHandler
{
	private Logger		log;
	private FileCache	cache;

	public AudioCacheHandler( HostView view ) {
		super( view );
		this.log = Logger.create( "audio_download" );
		this.cache = new FileCache();
	}

	@Override
	protected boolean loadFromCache( int code , HashMap<String, String> param ) {
		// The lookup key is the server base URL joined with the request's url parameter. A null
		// path means a cache miss.
		String path = cache.getAudioPath( getContext() , ApiConfig.getServerUrl() + param.get( "url" ) );
		if( path == null ) {
			log.info( "cache miss" );
			return false;
		}
		else {
			log.info( "cache hit" );
			ApiResponse response = new ApiResponse();
			response.setFunc( 20380 );
			response.setObj( path );
			// Delivers the cached result through the normal onResponse flow. Returning true stops
			// execute from building a network request.
			onResponse( response );
			return true;
		}
	}

	@Override
	BaseRequest createRequest( ApiRequest request ) {
		return new CacheWriteHandler( request , this );
	}

	private class CacheWriteHandler extends BaseRequest
	{
		public CacheWriteHandler( ApiRequest request , ResponseListener listener ) {
			super( request , listener );
		}

		@Override
		protected ApiResponse parseCustom( NetworkResponse nativeResponse ) {
			log.info( getUrl() );
			ApiResponse response = new ApiResponse();
			try {
				log.info( "download succeed,start to write cache" );
				// Saves under the request's own URL and returns the path of the written file.
				String path = cache.saveAudio( AudioCacheHandler.this.getContext() , getUrl() , nativeResponse.data );
				log.info( "write cache succeed" );
				response.setObj( path );
				response.setFunc( 20380 );
			}
			catch( IOException e ) {
				e.printStackTrace();
				// A write failure leaves no path and sets status 20015.
				response.setStat( 20015 );
			}
			return response;
		}
	}
}
