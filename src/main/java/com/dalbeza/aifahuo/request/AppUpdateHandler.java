/*
 * Handles update-related and session responses. createRequest sends function 20300 as a multipart
 * audio request and parses every other code with the inner UpdateResponseHandler, which uses the
 * outer handler's view and context. For code 10225 it stores a chat token on the logged-in user
 * and in the database, then runs the LoginHelper setup calls. For 20400 it compares the server vid
 * with the installed versionCode, prunes the update cache folder and broadcasts either that a
 * download is needed or that the package is already there. For 20401, parseCustom writes the
 * downloaded bytes to a temp file, renames it into place and broadcasts success.
 */
package com.dalbeza.aifahuo.request;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.dalbeza.aifahuo.manager.UserSession;
import com.dalbeza.aifahuo.database.AppDatabaseHelper;
import com.dalbeza.aifahuo.helper.LoginHelper;
import com.dalbeza.aifahuo.helper.UpdatePrefs;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.AppVersion;
import com.dalbeza.aifahuo.model.ChatToken;
import com.dalbeza.aifahuo.model.UserProfile;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.util.AppUtils;
import com.dalbeza.aifahuo.util.FileCache;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.HostView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用软件更新处理器
 */
public class AppUpdateHandler extends BaseRequestHandler
{
	public AppUpdateHandler( HostView view ) {
		super( view );
	}

	@Override
	BaseRequest createRequest( ApiRequest request ) {
		// Only function code 20300 gets the multipart audio request; every other code goes to
		// UpdateResponseHandler.
		if( request.getFunc() == 20300 ) {
			return new MultipartAudioRequest( request , this );
		}
		else {
			return new UpdateResponseHandler( request , this );
		}
	}

	public class UpdateResponseHandler extends BaseRequest
	{
		public UpdateResponseHandler( ApiRequest request , ResponseListener listener ) {
			super( request , listener );
		}

		@Override
		public ApiResponse parseData( RecordInfo response ) {
			ApiResponse apiResponse = new ApiResponse();
			switch( getCode() ) {
				case 10225: {
					UserProfile user = UserSession.getInstance().getLoginStat();
					ChatToken chatToken = new Gson().fromJson( response.getData() , ChatToken.class );
					// Tags the token with the uid of the current login before it is cached on the
					// user and saved.
					chatToken.setUid( user.getUid() );
					user.setChatToken( chatToken );

					AppDatabaseHelper dbHelper = new AppDatabaseHelper( AppUpdateHandler.this.getView().getContext() );
					dbHelper.saveToken( chatToken );
					AppUtils.incrementCounter( "chat_token_retry_count" , AppUpdateHandler.this.getContext() );
					// The LoginHelper setup calls run only after the token is on the user and
					// saved.
					LoginHelper.connectRongIM( AppUpdateHandler.this.getView() );
					LoginHelper.setJPushAlias( AppUpdateHandler.this.getView() );
				}
				break;

				case 20400: {
					AppVersion appVersion = new Gson().fromJson( response.getData() , AppVersion.class );
					// The check is marked done as soon as the version data is parsed, even when no
					// newer version exists.
					UpdatePrefs.markUpdateChecked( AppUpdateHandler.this.getContext() );
					try {
						PackageInfo info = AppUpdateHandler.this.getContext().getPackageManager().getPackageInfo(
								AppUpdateHandler.this.getContext().getPackageName() ,
								PackageManager.GET_CONFIGURATIONS );
						// Only a strictly higher server vid leads to any download work. For
						// example, vid 35 against versionCode 34 proceeds, while 34 against 34
						// sends no broadcast.
						if( appVersion.getVid() > info.versionCode ) {
							File dir = FileCache.getCacheDir( AppUpdateHandler.this.getContext() , "update" );
							if( !dir.exists() ) {
								// If the folder cannot be created, the method returns the empty
								// response and sends no broadcast.
								if( !dir.mkdirs() ) {
									Logger.error( "创建app更新文件夹失败" );
									return apiResponse;
								}
							}
							// The name depends on the new vid, so a package for the same version
							// already in the folder is kept and reused below.
							String fileName = AppUtils.getApkFileName( AppUpdateHandler.this.getContext() , appVersion.getVid() );
							Logger.debug( "new app name => " + fileName );
							File file = new File( dir , fileName );
							// Every entry whose name differs from the expected file is deleted,
							// including any leftover .tmp file from parseCustom. A failed delete
							// is only logged.
							File[] files = dir.listFiles();
							// 删除更新目录中的旧安装包
							for( File oldFile : files ) {
								if( !oldFile.getName().equals( file.getName() ) ) {
									if( !oldFile.delete() ) {
										Logger.error( "文件删除失败" );
									}
								}
							}
							// The file is missing, so listeners get the local target path and a
							// download URL built as the server filepath followed by the file name.
							if( !file.exists() ) {
								Intent intent = new Intent( "aifahuo.found_new_version" );
								intent.putExtra( "file" , file.getAbsolutePath() );
								intent.putExtra( "url" , appVersion.getFilepath() + fileName );
								android.support.v4.content.LocalBroadcastManager.getInstance( AppUpdateHandler.this.getContext() ).sendBroadcast( intent );
							}
							else {
								// The package is already on disk, so this skips straight to the
								// success broadcast with the local path.
								Intent intent = new Intent( "aifahuo.apk_download_successfully" );
								intent.putExtra( "file" , file.getAbsolutePath() );
								android.support.v4.content.LocalBroadcastManager.getInstance( AppUpdateHandler.this.getContext() ).sendBroadcast( intent );
							}
						}
					}
					catch( PackageManager.NameNotFoundException e ) {
						e.printStackTrace();
					}
					catch( NullPointerException e ) {
						e.printStackTrace();
					}
				}
				break;
			}

			return apiResponse;
		}

		@Override
		protected ApiResponse parseCustom( NetworkResponse nativeResponse ) {
			if( getCode() == 20401 ) {
				ApiResponse apiResponse = new ApiResponse();
				try {
					File apkFile = new File( getParam( "file" ) );
					// Any existing file at the target path is removed first, so the later rename
					// has a free destination.
					apkFile.delete();
					// The bytes go to a sibling .tmp file and are renamed only after a full write,
					// so a partial download never appears under the final name.
					File tempFile = new File( apkFile.getAbsolutePath() + ".tmp" );
					// createNewFile returns false when the .tmp file already exists. That case is
					// reported as status 20016.
					if( tempFile.createNewFile() ) {
						FileOutputStream fos = new FileOutputStream( tempFile );
						fos.write( nativeResponse.data );
						fos.close();
						if( tempFile.renameTo( apkFile ) ) {
							Logger.debug( "apk下载成功" );
							// The view may be gone by the time the download finishes. Without a
							// context no broadcast is sent, but the renamed file stays on disk.
							if( AppUpdateHandler.this.getContext() != null ) {
								Intent intent = new Intent( "aifahuo.apk_download_successfully" );
								intent.putExtra( "file" , apkFile.getAbsolutePath() );
								android.support.v4.content.LocalBroadcastManager.getInstance( AppUpdateHandler.this.getContext() ).sendBroadcast( intent );
							}
						}
						else {
							Logger.debug( "apk重命名失败" );
							apiResponse.setStat( 20017 );
						}
					}
					else {
						Logger.debug( "创建apk临时文件失败" );
						apiResponse.setStat( 20016 );
					}
				}
				catch( FileNotFoundException e ) {
					e.printStackTrace();
					// Both stream failures map to 20015, which the base handler shows as a
					// cache-write failure.
					apiResponse.setStat( 20015 );
				}
				catch( IOException e ) {
					e.printStackTrace();
					apiResponse.setStat( 20015 );
				}
				return apiResponse;
			}
			// Any code other than 20401 gets null from this method.
			return null;
		}
	}
}
