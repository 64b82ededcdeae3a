/*
 * One Gson instance is reused for every call. fromJson takes the class first, the reverse of
 * Gson's own argument order.
 */
package com.jaldevex.gwnu.data.json;

import com.google.gson.Gson;

/**
 * Reads JSON into the given class with Gson.
 */
public final class JsonMapper {
    private final Gson gson = new Gson();

    public JsonMapper() {
    }

    public <T> T fromJson(Class<T> type, String json) {
        return gson.fromJson(json, type);
    }
}
