/*
 * A lazily created singleton that runs work on a fixed pool of four threads. submitBitmap wraps a
 * bitmap in a BitmapDisplayTask, while execute and post both submit a Runnable in the same way.
 */
package com.dalbeza.aifahuo.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dalbeza.aifahuo.bitmap.BitmapDisplayTask;
import com.dalbeza.aifahuo.request.ResponseListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {

    private ThreadPoolExecutor pool;

    private static TaskExecutor instance;

    public static TaskExecutor getInstance(){
        if(instance == null){
            instance = new TaskExecutor();
        }

        return instance;
    }

    private TaskExecutor(){
        pool = (ThreadPoolExecutor)Executors.newFixedThreadPool(4);
    }

    public void submitBitmap(int size, ResponseListener callback, Resources resources, Bitmap bitmap){
        pool.submit(new BitmapDisplayTask(callback, size, resources, bitmap));
    }

    public void execute(Runnable r){
        // submit stores any exception the task throws in the returned Future, which is not kept
        // here, so the pool thread does not report it.
        pool.submit(r);
    }

    public void post(Runnable r){
        pool.submit(r);
    }
}
