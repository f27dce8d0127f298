/*
 * The Application keeps a static reference to itself in onCreate, so getInstance returns null
 * until Android has created it. The Volley RequestQueue is built from the application context the
 * first time a request is added, not at start-up.
 */
package com.ralnevio.surakshit_safar_grp.helper;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: holds the one Volley queue that the screens send their requests on.
 */
public class GRP_Application extends Application {

    private static GRP_Application instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized GRP_Application getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Built from the application context, so the queue holds no reference to any activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
