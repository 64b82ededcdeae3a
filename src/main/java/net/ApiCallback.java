package net;

public interface ApiCallback {
    void onError(String method);
    void onResult(String json, String method);
}
