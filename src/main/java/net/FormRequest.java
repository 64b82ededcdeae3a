/*
 * A Volley string request whose form body, headers and content type all come from one
 * RequestParams.
 */
package net;

import java.util.HashMap;
import java.util.Map;

/**
 * The form request LibraryApi.enqueue sends: form params (POST) and headers from RequestParams,
 * the reply handed to the RequestTags.
 */
public final class FormRequest extends StringCacheRequest {
    private final RequestParams params;

    public FormRequest(int method, String url, RequestTag listener, RequestTag errorListener,
                       RequestParams params, int paramsMethod) {
        super(method, url, listener, errorListener);
        this.params = params;
        // Caching is off, so every send goes to the server and never answers from a stored reply.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> form = new HashMap<>();
        // Each value is turned into a string. A null value is sent as an empty field, so every key
        // is kept in the form.
        for (Object key : params.params.keySet()) {
            Object value = params.params.get(key);
            form.put((String) key, value == null ? "" : value.toString());
        }
        return form;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The header map is returned as is, so Volley sends exactly the headers held in
        // RequestParams.
        return params.headers;
    }

    @Override
    public String getBodyContentType() {
        return params.contentType;
    }
}
