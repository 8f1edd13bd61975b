/*
 * Uploads one image as multipart form data. getBody decodes the image at imagePath to imageSize
 * and writes an optional picUsed text part. It then writes the full bitmap and a thumbnail scaled
 * down by sampleSize, both as PNG, and closes the body with the end boundary. The stage field
 * records which image part is being written, so computeProgress can map each part's byte count
 * onto one overall fraction. parseData checks that the reply is JSON and, for code 10240, turns it
 * into ImageVariants.
 */
package com.dalbeza.aifahuo.request;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.dalbeza.aifahuo.bitmap.BitmapTask;
import com.dalbeza.aifahuo.bitmap.FileBitmapTask;
import com.dalbeza.aifahuo.model.ApiRequest;
import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.model.ImageVariants;
import com.dalbeza.aifahuo.manager.RecordInfo;
import com.dalbeza.aifahuo.util.Logger;
import com.dalbeza.aifahuo.view.UploadProgressView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传请求
 */
public class ImageUploadHandler extends BaseRequest
{
	public ImageUploadHandler( ApiRequest request , ResponseListener listener , int imageSize ) {
		super( request , listener );
		// Target size passed to FileBitmapTask when the image is decoded.
		this.imageSize = imageSize;
	}

	/**
	 * Random for each request, so every upload gets its own part separator, which also appears in
	 * the content type.
	 */
	private final String	boundary	= UUID.randomUUID().toString();
	private final String	prefix		= "--";
	private final String	lineEnd		= "\r\n";
	private int				imageSize;
	/**
	 * The thumbnail is 1/sampleSize of the original in each dimension. computeProgress also uses
	 * sampleSize as the assumed byte ratio between the two image parts.
	 */
	private int				sampleSize	= 4;
	private UploadProgressView		progressListener;
	/**
	 * Holds 0 before any image part, 1 while the full image is written and 2 during the thumbnail.
	 */
	private int				stage		= 0;
	private Logger			log			= Logger.create( "ImageUpload" );

	@Override
	public String getBodyContentType() {
		return "multipart/form-data;boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		log.info( "get body" );
		// Reads imagePath, which is required, and imageUsage, which is optional, from the request
		// params.
		Map<String, String> params = getParams();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream( bos );

		BitmapTask task = new FileBitmapTask( null , imageSize , true , params.get( "imagePath" ) , false );

		ByteArrayOutputStream baosOrigin = null;
		ByteArrayOutputStream baosThumbnail = null;

		try {
			if( params.get( "imageUsage" ) != null ) {
				writeTextPart( dos , "picUsed" , params.get( "imageUsage" ) );
			}

			baosOrigin = new ByteArrayOutputStream();
			Bitmap origin = task.decodeBitmap();
			// PNG is lossless, so the quality argument has no effect and this part keeps full
			// resolution.
			origin.compress( Bitmap.CompressFormat.PNG , 100 , baosOrigin );// 100表示不压缩
			// The stage must be set before the part is written, because progress callbacks fire
			// during writeImagePart.
			stage = 1;
			writeImagePart( dos , baosOrigin.toByteArray() , buildFileName( "compressed" ) , "compressedImg" );

			baosThumbnail = new ByteArrayOutputStream();
			// Integer division: a 1000x750 bitmap gives a 250x187 thumbnail.
			Bitmap thumbnail = Bitmap.createScaledBitmap( origin , origin.getWidth() / sampleSize ,
					origin.getHeight() / sampleSize , true );
			thumbnail.compress( Bitmap.CompressFormat.PNG , 100 , baosThumbnail );
			stage = 2;
			writeImagePart( dos , baosThumbnail.toByteArray() , buildFileName( "thumbnail" ) , "thumbnailImg" );

			writeEndBoundary( dos );
		}
		catch( IOException e ) {
			// After an IOException, the returned body holds only the parts written before the
			// failure.
			e.printStackTrace();
		}
		finally {
			closeQuietly( baosOrigin );
			closeQuietly( baosThumbnail );
		}

		return bos.toByteArray();
	}

	private void closeQuietly( OutputStream stream ) {
		if( stream != null ) {
			try {
				stream.close();
			}
			catch( IOException e ) {
				e.printStackTrace();
				Logger.error( "OutputStream close exception" );
			}
		}
	}

	private void closeQuietly( InputStream inputStream ) {
		if( inputStream != null ) {
			try {
				inputStream.close();
			}
			catch( IOException e ) {
				e.printStackTrace();
				Logger.error( "OutputStream close exception" );
			}
		}
	}

	@Override
	public ApiResponse parseData( RecordInfo response ) {
		// Starts as success with the request's code. Only a non-JSON reply changes the status.
		ApiResponse apiResponse = new ApiResponse( 20000 , getCode() );
		try {
			// 校验返回内容是否为JSON
			new JSONObject( response.getData() );
			switch( getCode() ) {
				case 10041: {
					log.info( "submit avatar succeed" );
				}
				break;

				case 10240: {
					Gson gson = new Gson();
					ImageVariants imageVariants = gson.fromJson( response.getData() , ImageVariants.class );
					apiResponse.setObj( imageVariants );
				}
				break;
			}
		}
		catch( JSONException e ) {
			e.printStackTrace();
			Logger.error( e.getLocalizedMessage() );
			// 无法解析服务端返回值
			apiResponse.setStat( 20002 );
		}

		return apiResponse;
	}

	private void writeImagePart( DataOutputStream dos , byte[] data , String fileName , String fieldName )
			throws IOException {
		// Part header: the boundary line, the form field and file name, the PNG content type, then
		// a blank line before the raw bytes.
		dos.writeBytes( prefix + boundary + lineEnd );
		dos.writeBytes( "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName
				+ "\"" + lineEnd );
		dos.writeBytes( "Content-Type: image/png; charset=UTF-8" + lineEnd );
		dos.writeBytes( lineEnd );

		// 为图片数据创建InputStream
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( data );

		try {
			// 将图片字节写入DataOutputStream
			byte[] buffer = new byte[ 10240 ];
			int length = 0;
			int progress = 0;
			while( ( length = byteArrayInputStream.read( buffer , 0 , buffer.length ) ) != -1 ) {
				if( progressListener != null ) {
					progress += length;
					progressListener.setUploadProgress( computeProgress( data.length , progress ) );
				}
				dos.write( buffer , 0 , length );
			}
		}
		catch( IOException e ) {
			e.printStackTrace();
			Logger.error( e.getLocalizedMessage() );
		}
		finally {
			closeQuietly( byteArrayInputStream );
		}
		// The CRLF after the bytes ends the part before the next boundary line.
		dos.writeBytes( lineEnd );
	}

	private void writeTextPart( DataOutputStream dos , String key , String value ) throws IOException {
		dos.writeBytes( prefix + boundary + lineEnd );
		dos.writeBytes( "Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd );
		dos.writeBytes( "Content-Type: text/plain; charset=UTF-8" + lineEnd );
		dos.writeBytes( lineEnd );
		dos.writeBytes( value + lineEnd );
	}

	private void writeEndBoundary( DataOutputStream dos ) throws IOException {
		// A CRLF followed by --boundary-- closes the multipart body.
		dos.writeBytes( lineEnd );
		dos.writeBytes( prefix );
		dos.writeBytes( boundary );
		dos.writeBytes( prefix );
		dos.writeBytes( lineEnd );
	}

	private String buildFileName( String prefix ) {
		// Gives the prefix, then a yyyyMMdd_HHmmss timestamp, then .png. The parameter hides the
		// prefix field inside this method.
		return prefix + new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() ) + ".png";
	}

	/**
	 * Counts the full image as sampleSize shares and the thumbnail as one share of sampleSize+1.
	 * With sampleSize 4 and a 1000-byte full image, 500 bytes sent gives 2000/5000 = 0.4, and that
	 * part ends at 0.8. With a 250-byte thumbnail, 125 bytes sent gives (125+1000)/1250 = 0.9.
	 */
	private float computeProgress( int totalSize , int uploadedSize ) {
		if( stage == 1 ) {
			uploadedSize *= sampleSize;
			totalSize *= ( sampleSize + 1 );
			return (float) uploadedSize / totalSize;
		}
		else {
			uploadedSize += sampleSize * totalSize;
			totalSize *= ( sampleSize + 1 );
			return (float) uploadedSize / totalSize;
		}
	}
}
