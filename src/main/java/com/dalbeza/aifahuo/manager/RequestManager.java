package com.dalbeza.aifahuo.manager;

import android.app.Application;
import android.content.Context;

import com.android.volley.m;
import com.android.volley.n;
import com.android.volley.toolbox.k;
import com.android.volley.u;
import com.dalbeza.aifahuo.helper.AppInitializer;

public class RequestManager {
    private n queue;
    private static RequestManager instance;

    /**
     * Lazy singleton without synchronisation. Only the first context passed is used, and its
     * application context is kept so that no activity is held.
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
        u.b = true;
        queue = k.a(context);
        // Creating the manager also runs the app initializer, once per process.
        AppInitializer.getInstance(context).init();
    }

    public void addRequest(m request, String tag){
        // The tag is attached so that cancelAll(tag) can find this request later.
        request.a((Object) tag);
        queue.a(request);
    }

    public void cancelAll(String tag){
        queue.a(tag);
    }
    public void stop(){
        queue.d();
    }
}
