/*
 * Sets up process-wide state: onCreate publishes the application as a static context and instance,
 * then builds the URL resolver and the store and registers both with AppContextHolder. It also
 * owns one lazily created Volley queue, and every request added is tagged so a group can be
 * cancelled together.
 */
package com.belnoRen.appstorefree.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import unnamed.AppContextHolder;
import unnamed.AppStore;
import unnamed.BaseUrlResolver;

public class ContextApplication extends Application {
    public static Context context;
    private static final long CACHE_DURATION = 43200L;
    private static ContextApplication instance;
    private static final String TAG = "FileDownloadApplication";
    private BaseUrlResolver settings;
    private AppStore store;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;

        // AppContextHolder gets the context first; the resolver and store are then built from that
        // same context and registered.
        AppContextHolder.init(ContextApplication.context);
        settings = new BaseUrlResolver(context);
        store = new AppStore(context);
        AppContextHolder.setStore(store);
        AppContextHolder.setSettings(settings);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use rather than in onCreate, so cancelPendingRequests called before any
        // request was added finds null and does nothing.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public static synchronized ContextApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(final Request<T> request, final String tag) {
        // An empty or null tag falls back to TAG, so cancelPendingRequests(TAG) cancels these too.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
