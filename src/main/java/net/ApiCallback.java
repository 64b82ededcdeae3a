package net;

public interface ApiCallback {
    void onError(String method);
    void onResult(String method, String json);
}
