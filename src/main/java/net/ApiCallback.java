/*
 * Receives each API reply or failure, told apart by the request's tag.
 */
package net;

public interface ApiCallback {
    void onError(String tag);
    void onResult(String tag, String body);
}
