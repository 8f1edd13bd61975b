/*
 * Decodes an image, scales it to a target size, optionally crops it to a centred square, and
 * reports through a ResponseListener. Subclasses supply createOptions, whose outWidth and
 * outHeight must hold the source dimensions, and decode, which produces the bitmap from the
 * options that decodeBitmap has filled in. run guards against re-entry with the decoding flag,
 * calls decodeBitmap, and passes a non-null result to deliverResult, which subclasses may
 * override. Failures reach the callback as an ApiResponse with code 20013.
 */
package com.dalbeza.aifahuo.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Looper;

import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.ResponseListener;
import com.dalbeza.aifahuo.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

public abstract class BitmapTask implements Runnable {
    private boolean decoding = false;
    private boolean useMinSide;
    private int size;
    private boolean cancelled = false;
    private ResponseListener callback;
    private boolean cropSquare;

    protected Logger log = Logger.create("bitmap_decoder");

    public BitmapTask(ResponseListener callback, int size, boolean useMinSide, boolean cropSquare) {
        this.size = size;
        this.useMinSide = useMinSide;
        this.callback = callback;

        this.cropSquare = cropSquare;
    }

    @Override
    public final void run() {
        // If a run is already in progress on this task, a second run returns without decoding or
        // calling back.
        if(decoding){
            return;
        }

        // A size of zero or less throws before the try block, so the exception leaves run and is
        // never sent to the callback.
        if(!isSizeValid()){
            throw new InvalidParameterException("invalid size");
        }

        // Decoding on the main thread is only logged, not prevented.
        if(Looper.myLooper() == Looper.getMainLooper()){
            log.info("decode in main thread");
        }

        try {
            decoding = true;
            Bitmap result = decodeBitmap();
            // null: decodeBitmap has already reported its failure
            if (result != null) {
                deliverResult(result);
            }
        }catch (Exception e){
            // Any exception thrown while decoding or delivering, including one thrown by the
            // listener inside deliverResult, is reported here as code 20013.
            getCallback().onResponse(new ApiResponse(20013));
        }finally {
            // Cleared even after a failure, so the task can be run again.
            decoding = false;
        }
    }

    public Bitmap decodeBitmap(){
        BitmapFactory.Options options = createOptions();

        // Clears the bounds-only flag that a subclass's createOptions may have set, so decode
        // returns pixels.
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and has no alpha, so transparency in the source is
        // not kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // whole-number ratio between the chosen side and the target size
        float scale = 1;
        // Both operands are ints, so the quotient is truncated before it becomes a float. For a
        // 4000x3000 source with size 200 this gives 3000/200 = 15 with useMinSide, or 4000/200 =
        // 20 without.
        if(useMinSide){
            scale = Math.min(options.outWidth, options.outHeight) / size;
        }else{
            scale = Math.max(options.outWidth, options.outHeight) / size;
        }

        // A ratio of 1 or less leaves inSampleSize as createOptions set it, so small sources are
        // decoded at full size and then scaled up.
        if(scale > 1){
            options.inSampleSize = (int)Math.floor(scale);
        }

        // A square source counts as portrait.
        boolean landscape = options.outWidth > options.outHeight;

        int width = 0;
        int height = 0;
        // The target box keeps the source's aspect ratio. With useMinSide the shorter side becomes
        // size; otherwise the longer side does, and the other side is worked out in integer
        // arithmetic. Example: 4000x3000 with size 200 gives 266x200 with useMinSide (800000/3000
        // truncated) and 200x150 without.
        if(useMinSide){
            if(landscape){
                height = size;
                width = options.outWidth * height / options.outHeight;
            }else{
                width = size;
                height = options.outHeight * width / options.outWidth;
            }
        }else{
            if(landscape){
                width = size;
                height = options.outHeight * width / options.outWidth;
            }else{
                height = size;
                width = options.outWidth * height /options.outHeight;
            }
        }

        // The sampled decode is resampled, with filtering, to the exact width and height computed
        // above.
        Bitmap bmp = Bitmap.createScaledBitmap(decode(options), width, height, true);

        // The scaled bitmap is encoded losslessly to PNG because BitmapRegionDecoder works on
        // encoded data, not on a Bitmap.
        if(cropSquare) {
            ByteArrayOutputStream encodeout = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, encodeout);
            byte[] encodes = encodeout.toByteArray();

            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(encodeout.toByteArray(), 0, encodes.length, true);
                Rect rect = new Rect();
                int offsetx = 0;
                int offsety = 0;
                // The crop is a square on the shorter side, centred on the longer one. For 266x200
                // the offset is 33 and the region is (33,0)-(233,200); a portrait 200x266 gives
                // (0,33)-(200,233).
                offsetx = offsety = Math.abs(width - height) / 2;
                if (width > height) {
                    rect.set(offsetx, offsety - offsety, offsetx + height, height);
                } else {
                    rect.set(offsetx - offsetx, offsety, width, offsety + width);
                }

                BitmapFactory.Options decodeParams = new BitmapFactory.Options();
                decodeParams.inPreferredConfig = Bitmap.Config.RGB_565;

                bmp = decoder.decodeRegion(rect, decodeParams);
                // Releases the decoder's native memory once the region has been taken.
                decoder.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                getCallback().onResponse(new ApiResponse(20013));

                return null;
            }
        }

        return bmp;
    }

    /**
     * Default delivery sets the bitmap as the object of an ApiResponse with code 20000.
     * BitmapDisplayTask overrides this to send a drawable instead.
     */
    protected void deliverResult(Bitmap result){
        ApiResponse r = new ApiResponse(20000);
        r.setObj(result);
        getCallback().onResponse(r);
    }

    private boolean isSizeValid(){
        return size > 0;
    }

    protected ResponseListener getCallback(){
        return this.callback;
    }

    /**
     * FileBitmapTask.setPath checks this to refuse a new path while a run is in progress.
     */
    public boolean isDecoding(){
        return decoding;
    }
    protected abstract Bitmap decode(BitmapFactory.Options options);
    protected abstract BitmapFactory.Options createOptions();
}
