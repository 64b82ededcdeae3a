package net;

/**
 * 请求的回调对象，记录发起请求的接口类和请求标记
 */
public final class RequestTag {
    public final String tag;
    public final LibraryApi api;

    public RequestTag(LibraryApi api, String tag) {
        this.api = api;
        this.tag = tag;
    }

}
