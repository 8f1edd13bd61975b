/*
 * A lazily created singleton around one Volley RequestQueue. Requests are added under a tag so
 * that a whole group can be cancelled together.
 */
package com.dalbeza.aifahuo.manager;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyLog;
import com.dalbeza.aifahuo.helper.AppInitializer;

public class RequestManager {
    private RequestQueue queue;
    private static RequestManager instance;

    /**
     * The first caller's context decides how the manager is built. Its application context is used
     * so the singleton does not hold an Activity; later calls ignore the argument.
     */
    public static RequestManager getInstance(Context context){
        if(instance != null){
            return instance;
        }

        if(context instanceof Application){
            instance = new RequestManager(context);
        }else{
            instance = new RequestManager(context.getApplicationContext());
        }

        return instance;
    }

    private RequestManager(Context context){
        // Turns on Volley's debug logging for the whole process, then creates the queue and runs
        // AppInitializer's install with the same context.
        VolleyLog.DEBUG = true;
        queue = Volley.newRequestQueue(context);
        AppInitializer.getInstance(context).install();
    }

    public void addRequest(Request request, String tag){
        request.setTag(tag);
        queue.add(request);
    }

    public void cancelAll(String tag){
        queue.cancelAll(tag);
    }
    /**
     * Stops the queue's dispatchers; getInstance still returns this same manager afterwards.
     */
    public void stop(){
        queue.stop();
    }
}
