/*
 * Keeps a static reference to the running application and lazily builds one Volley request queue
 * from the application context. Callers reach it through getInstance and hand requests to
 * addToRequestQueue, which tags them first. getInstance returns null until onCreate has run.
 */
package com.renrovia.init;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application named in the manifest. It holds the one Volley request queue that every screen
 * and HttpService adds its requests to.
 */
public class AppController extends Application {

    private static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        // Created on first use, so start-up does not open the queue's threads.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets requests be cancelled together by that key through Volley; the one-argument
        // overload uses the class's simple name.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }
}
