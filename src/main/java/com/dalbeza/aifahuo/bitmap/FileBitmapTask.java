/*
 * Decodes an image file through BitmapTask. It first reads only the file's bounds, then decodes
 * the file with the sample size that BitmapTask computes. The path can be changed between runs, so
 * one task object can be reused.
 */
package com.dalbeza.aifahuo.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalbeza.aifahuo.request.ResponseListener;

public class FileBitmapTask extends BitmapTask {
    private String path;

    public FileBitmapTask(ResponseListener callback, int size, boolean useMinSide, String path, boolean cropSquare) {
        super(callback, size, useMinSide, cropSquare);
        this.path = path;
    }

    @Override
    protected BitmapFactory.Options createOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This is a bounds-only pass: it fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return options;
    }

    @Override
    protected Bitmap decode(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns true only when the new path is non-null, differs from the current one, and no decode
     * is running; otherwise the old path is kept.
     */
    public boolean setPath(String path){
        boolean pathChanged = false;
        if(path != null && !path.equals(this.path) && !isDecoding()){
            pathChanged = true;

            this.path = path;
        }

        return pathChanged;
    }
}
