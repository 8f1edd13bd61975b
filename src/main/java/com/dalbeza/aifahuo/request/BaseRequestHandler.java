/*
 * Base class for every request handler. execute shows a progress view and lets the subclass answer
 * from cache. Otherwise it builds an ApiRequest with RequestFactory, wraps it with the subclass's
 * createRequest and queues it in RequestManager under a tag equal to the handler's class name.
 * Each result comes back through onResponse, which hides the progress, sorts the status into
 * success, error or failure callbacks on the HostView with a toast, and then calls onRequestEnd.
 * When the view is null, toasts and view callbacks are skipped.
 */
package com.dalbeza.aifahuo.request;

import android.content.Context;

import com.dalbeza.aifahuo.manager.RequestManager;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.util.NoRetryPolicy;
import com.dalbeza.aifahuo.view.ProgressView;
import com.dalbeza.aifahuo.view.HostView;

import java.util.HashMap;

/**
 * 请求处理基类
 */
public abstract class BaseRequestHandler implements ResponseListener
{
	private HostView					view;
	private ProgressDialogController	progressController;
	public BaseRequestHandler( HostView view ) {
		this.view = view;
		this.progressController = new ProgressDialogController();
	}

	@Override
	public final void onResponse( ApiResponse apiResponse ) {
		// Progress is dismissed by function code first, whatever the status.
		progressController.dismissProgress( apiResponse.getFunc() );

		switch( apiResponse.getStat() ) {
			// Both 20000 and 20008 count as success. The subclass hook runs before the view sees
			// the result.
			case 20000:
			case 20008: {
				onSuccess( apiResponse );
				if( view != null ) {
					view.onRequestResult( apiResponse );
				}
			}
			break;

			// Only 20015 and 20006 go to onError. The other listed statuses go to onRequestFailed,
			// which first passes the response through transformResult.
			case 20015: {
				showError( "文件写入缓存失败" );
				notifyError( apiResponse );
			}
			break;

			case 20001: {
				showError( "网络出错,请检查网络设置" );
				notifyFailure( apiResponse );
			}
			break;

			case 20006: {
				// The server message is shown only when it is non-empty and the caller did not ask
				// to handle error messages itself through execute's deliverErrorMsg flag.
				if( apiResponse.getServerMsg() != null && apiResponse.getServerMsg().length() > 0 ) {
					if( !apiResponse.isDeliverErrorMsg() ) {
						showError( apiResponse.getServerMsg() );
					}
				}
				notifyError( apiResponse );
			}
			break;

			case 20003: {
				showError( "服务端出错" );
				notifyFailure( apiResponse );
			}
			break;

			case 20002: {
				showError( "无法解析服务端返回值" );
				notifyFailure( apiResponse );
			}
			break;

			case 20012: {
				showError( "解析数据时出错" );
				notifyFailure( apiResponse );
			}
			break;

			case 20007: {
				showError( "服务端未返回任何内容" );
				notifyFailure( apiResponse );
			}
			break;

			case 20017: {
				showError( "文件重命名失败" );
				notifyFailure( apiResponse );
			}
			break;

			case 20016: {
				showError( "创建临时文件失败" );
				notifyFailure( apiResponse );
			}
			break;

			case 20009: {
				showError( "发起数据请求失败,检查参数" );
				notifyFailure( apiResponse );
			}
			break;

			case 20004: {
				showError( "网络请求超时" );
				notifyFailure( apiResponse );
			}
			break;

			case 20005: {
				showError( "支付出错" );
				notifyFailure( apiResponse );
			}
			break;

			case 20011: {
				showError( "未知错误" );
				notifyFailure( apiResponse );
			}
			break;
		}

		// An unlisted status gets no toast and no result callback, but onRequestEnd still fires.
		if( view != null ) {
			view.onRequestEnd();
		}
	}

	private void showError( String msg ) {
		if( view != null ) {
			view.showToast( msg );
		}
	}

	/**
	 * Lets subclasses rewrite a response before onRequestFailed receives it. The success and error
	 * paths do not use it.
	 */
	protected ApiResponse transformResult( ApiResponse response ) {
		return response;
	}

	private void notifyFailure( ApiResponse response ) {
		if( view != null ) {
			view.onRequestFailed( transformResult( response ) );
		}
	}

	private void notifyError( ApiResponse response ) {
		if( view != null ) {
			view.onError( response );
		}
	}

	protected void onRequestCreated( BaseRequest request ) {
	}

	protected void onSuccess( ApiResponse apiResponse ) {
	}

	/**
	 * A subclass returns true after it has delivered a cached response itself. Returning false
	 * makes execute go to the network.
	 */
	protected boolean loadFromCache( int code , HashMap<String, String> param ) {
		return false;
	}

	/**
	 * 请求数据,添加加载动画
	 */
	public final void request( int apiType , HashMap<String, String> parameters ) {
		// In this shortcut the handler itself shows the server's error messages.
		execute( apiType , parameters , false );
	}

	/**
	 * 添加网络请求
	 *
	 * @param deliverErrorMsg 错误消息是否自行处理
	 */
	public final void execute( int apiType , HashMap<String, String> parameters , boolean deliverErrorMsg ) {
		ProgressView progressView = null;
		if( view != null ) {
			progressView = view.getProgressView( apiType );
		}
		// Progress is shown before the cache check, so a cache hit relies on its onResponse call
		// to dismiss it again.
		progressController.showProgress( apiType , progressView );

		if( !loadFromCache( apiType , parameters ) ) {
			ApiRequest request = RequestFactory.create( apiType , parameters );
			if( request != null ) {
				request.setDeliverErrorMsg( deliverErrorMsg );
				BaseRequest baseRequest = createRequest( request );
				onRequestCreated( baseRequest );
				// Codes 20283 and 20282 are sent with NoRetryPolicy instead of the request's
				// default policy.
				if( baseRequest.getCode() == 20283
						|| baseRequest.getCode() == 20282 ) {
					baseRequest.setRetryPolicy( new NoRetryPolicy() );
				}
				Context context = null;
				if( view != null ) {
					context = view.getContext();
				}
				RequestManager.getInstance( context ).addRequest( baseRequest , getRequestTag() );
			}
			else {
				// When the factory returns no request, status 20009 goes through the same
				// onResponse path, so the progress is dismissed and the view is notified.
				onResponse( new ApiResponse( 20009 ) );
			}
		}
	}

	public HostView getView() {
		return view;
	}

	public Context getContext() {
		Context context = null;
		if( view != null ) {
			context = view.getContext();
		}
		return context;
	}

	/**
	 * Cancels by this handler's class tag rather than by code. The code only selects which
	 * progress to dismiss.
	 */
	public void cancel( int code ) {
		RequestManager.getInstance( view.getContext() ).cancelAll( getRequestTag() );
		progressController.dismissProgress( code );
	}

	private String getRequestTag() {
		// The tag is the class name, so all instances of one handler class share the same tag.
		return this.getClass().getCanonicalName();
	}

	abstract BaseRequest createRequest( ApiRequest apiRequest );
}
