/*
 * Serves as both Volley listeners for one request and passes the request's tag, plus the body on
 * success, to every ApiCallback registered on the LibraryApi.
 */
package net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * 请求的回调对象，记录发起请求的接口类和请求标记
 */
public final class RequestTag implements Response.Listener<String>, Response.ErrorListener {
    public final String tag;
    public final LibraryApi api;

    public RequestTag(LibraryApi api, String tag) {
        this.api = api;
        this.tag = tag;
    }

    @Override
    public void onResponse(String body) {
        if (api.listeners == null) return;
        // Iterating a copy lets a callback add or remove listeners during dispatch without a
        // ConcurrentModificationException.
        for (Object listener : new ArrayList(api.listeners)) {
            ((ApiCallback) listener).onResult(tag, body);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (api.listeners == null) return;
        for (Object listener : new ArrayList(api.listeners)) {
            ((ApiCallback) listener).onError(tag);
        }
    }
}
