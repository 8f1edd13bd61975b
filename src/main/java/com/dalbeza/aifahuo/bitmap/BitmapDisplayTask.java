/*
 * Runs an already-decoded Bitmap through BitmapTask's scale and square-crop steps and hands the
 * result to the listener as a circular RoundedBitmapDrawable. createOptions reports the bitmap's
 * real size, decode returns the same bitmap so nothing is read again, and deliverResult replaces
 * the default plain-Bitmap delivery.
 */
package com.dalbeza.aifahuo.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;

import com.dalbeza.aifahuo.model.ApiResponse;
import com.dalbeza.aifahuo.request.ResponseListener;

public class BitmapDisplayTask extends BitmapTask {
    private Resources resources;
    private Bitmap bitmap;

    public BitmapDisplayTask(ResponseListener callback, int size, Resources resources, Bitmap bmp) {
        // Both useMinSide and cropSquare are fixed to true, so the shorter side is scaled to size
        // and the result is cut to a size-by-size square.
        super(callback, size, true, true);

        this.resources = resources;
        bitmap = bmp;
    }

    @Override
    protected BitmapFactory.Options createOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = bitmap.getWidth();
        options.outHeight = bitmap.getHeight();

        return options;
    }

    @Override
    protected Bitmap decode(BitmapFactory.Options options) {
        return bitmap;
    }

    @Override
    protected void deliverResult(Bitmap result) {
        RoundedBitmapDrawable drawable = RoundBitmapHelper.toRoundDrawable(result, resources);
        ApiResponse r = new ApiResponse(20000);
        r.setObj(drawable);
        getCallback().onResponse(r);
    }
}
