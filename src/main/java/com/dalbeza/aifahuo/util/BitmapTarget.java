/*
 * Glide target that receives a decoded bitmap and hands it, together with a size, a callback and
 * Resources, to TaskExecutor.submitBitmap. Further processing happens there and not in Glide's
 * callback, and results reach the ResponseListener through the executor.
 */
package com.dalbeza.aifahuo.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalbeza.aifahuo.manager.TaskExecutor;
import com.dalbeza.aifahuo.request.ResponseListener;

/**
 * 自定义Bitmap资源，在获取到位图后提交给任务执行器处理
 */
public class BitmapTarget extends SimpleTarget<Bitmap> {

    private Resources resources;

    private ResponseListener callback;

    /**
     * Passed unchanged to the executor with each bitmap.
     */
    private int size;


    public BitmapTarget(int size, ResponseListener callback, Resources resources) {
        this.size = size;
        this.callback = callback;
        this.resources = resources;
    }

    /**
     * Called by Glide once the image is loaded; the glideAnimation argument is ignored.
     */
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        TaskExecutor.getInstance().submitBitmap(size, callback, resources, resource);
    }
}
