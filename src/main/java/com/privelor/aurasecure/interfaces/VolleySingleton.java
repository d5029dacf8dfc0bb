/*
 * getInstance builds the queue lazily on its first call. Later calls ignore their context and
 * return the same object, and addToRequestQueue hands requests to the queue that is already
 * running.
 */
package com.privelor.aurasecure.interfaces;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One Volley request queue for the whole app, bound to the application context.
 */
public class VolleySingleton {
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // Only the cache directory comes from the context; the context itself is not kept.
        File cache = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
        // Starts the queue's dispatchers once, so requests added later run without further setup.
        requestQueue.start();
    }

    /**
     * synchronized keeps two threads from each building a queue on first use.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
