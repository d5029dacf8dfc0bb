// Stand-in for the device-cloud SDK's Business: hands each API call to the device-cloud stand-in
// (ThingCloudApi), off the main thread, and answers the listener on the main thread with the result
// parsed by gson. onDestroy drops the answers still to come. Called members only.
package com.calverex.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.base.ApiParams;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.home.sdk.ThingCloudApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Business {
    private static final ExecutorService NET = Executors.newCachedThreadPool(r -> new Thread(r, "Business"));
    private static final Gson GSON = new Gson();
    private volatile boolean destroyed;

    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T data, String apiName);

        void onSuccess(BusinessResponse response, T data, String apiName);
    }

    public <T> void asyncRequest(ApiParams params, Class<T> type, ResultListener<T> listener) {
        request(params, type, listener);
    }

    public <T> void asyncArrayList(ApiParams params, Class<T> type, ResultListener<ArrayList<T>> listener) {
        request(params, TypeToken.getParameterized(ArrayList.class, type).getType(), listener);
    }

    public <T> void asyncHashMap(ApiParams params, Class<T> type, ResultListener<? extends java.util.Map<String, T>> listener) {
        request(params, TypeToken.getParameterized(HashMap.class, String.class, type).getType(), listener);
    }

    /** A call whose answer nobody waits for. */
    public void asyncRequest(ApiParams params) {
        request(params, String.class, null);
    }

    public void asyncRequestBoolean(ApiParams params, ResultListener<Boolean> listener) {
        request(params, Boolean.class, listener);
    }

    public void onDestroy() {
        destroyed = true;
    }

    @SuppressWarnings("unchecked")
    private <T> void request(ApiParams params, Type type, ResultListener<T> listener) {
        NET.execute(() -> {
            BusinessResponse response;
            T data = null;
            try {
                String json = ThingCloudApi.call(params.getApiName(), params.getApiVersion(), params.getPostData(),
                        params.getGid(), params.isSessionRequire());
                response = new BusinessResponse(true, null, null, json);
                data = (T) (type == String.class ? json : GSON.fromJson(json, type));
            } catch (ThingCloudApi.ApiError e) {
                response = new BusinessResponse(false, e.code, e.getMessage(), null);
            }
            BusinessResponse r = response;
            T d = data;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (destroyed || listener == null) return;
                if (r.success) listener.onSuccess(r, d, params.getApiName());
                else listener.onFailure(r, null, params.getApiName());
            });
        });
    }
}
