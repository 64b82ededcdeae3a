/*
 * Decodes a reply as text and builds Volley's cache entry from the HTTP caching headers. The
 * entry's soft and hard expiry come from Cache-Control when that header exists, and from Date and
 * Expires otherwise. ETag and Last-Modified are stored for revalidation.
 */
package net;

import android.text.TextUtils;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Objects;

public class StringCacheRequest extends StringRequest {
    public StringCacheRequest(int method, String url, RequestTag listener,
                              RequestTag errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public final Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        byte[] data = response.data;
        String parsed;
        try {
            // Uses the charset named in Content-Type, or Volley's default charset when none is
            // named.
            parsed = new String(data, HttpHeaderParser.parseCharset(headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(data);
        }
        Objects.toString(headers);
        // 按3000字符分段截取响应内容（截取结果未被使用）
        if (!TextUtils.isEmpty(parsed)) {
            int len = parsed.length();
            int count;
            if (len >= 3000 && (count = len / 3000) >= 0) {
                for (int j = 0; j <= count; ++j) {
                    if (j < count) {
                        parsed.substring(j * 3000, (j + 1) * 3000);
                    } else {
                        parsed.substring(j * 3000, len);
                    }
                }
            }
        }

        long now = System.currentTimeMillis();

        long finalExpire = 0;
        // Date lets the Expires case measure lifetime against the server's clock rather than the
        // device's; 0 means unknown.
        String serverDateStr = headers.get("Date");
        long serverDate = 0;
        if (serverDateStr != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(serverDateStr);
        }

        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean mustRevalidate = false;

        boolean hasCacheControl = false;

        String headerValue;
        headerValue = headers.get("Cache-Control");
        if (headerValue != null) {
            // Tokens are trimmed, so "max-age=60, must-revalidate" parses; a malformed number is
            // ignored and leaves the value at 0.
            String[] tokens = headerValue.split(",");
            int tokenCount = 0;
            while (true) {
                if (tokenCount < tokens.length) {
                    String token = tokens[tokenCount].trim();
                    // no-cache or no-store stops parsing at once with a null entry, which Volley's
                    // dispatcher does not write to the cache.
                    if (token.equals("no-cache") || token.equals("no-store")) {
                        // Not cacheable: return the response without a cache entry
                        return Response.success(parsed, null);
                    } else if (token.startsWith("max-age=")) {
                        try {
                            maxAge = Long.parseLong(token.substring(8));
                        } catch (Exception e) {
                        }
                    } else if (token.startsWith("stale-while-revalidate=")) {
                        try {
                            staleWhileRevalidate = Long
                                    .parseLong(token.substring(23));
                        } catch (Exception e) {
                        }
                    } else if (token.equals("must-revalidate") || token.equals
                            ("proxy-revalidate")) {
                        mustRevalidate = true;
                    }
                    ++tokenCount;
                    continue;
                }
                break;
            }
            // Set even when no recognised directive appears, so a bare public header makes the
            // entry expire right away and Expires is ignored.
            hasCacheControl = true;
        }

        long serverExpire = 0;

        headerValue = headers.get("Expires");
        if (headerValue != null) {
            serverExpire = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        long lastModified = 0;
        headerValue = headers.get("Last-Modified");
        if (headerValue != null) {
            lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        String serverEtag = null;
        serverEtag = headers.get("ETag");

        long softExpire = 0;
        // Example: max-age=60 with stale-while-revalidate=30 gives softTtl now+60000 ms and ttl
        // now+90000 ms, and adding must-revalidate makes ttl now+60000 ms; a passed softTtl
        // triggers a refresh, a passed ttl stops the entry being served.
        if (hasCacheControl) {
            // Cache-Control present: the response is stale once max-age is exceeded.
            softExpire = now + maxAge * 1000;
            // Immediately stale when a client uses must-revalidate
            finalExpire = mustRevalidate ? softExpire : (softExpire + (staleWhileRevalidate * 1000));
        } else if (serverDate > 0 && serverExpire >= serverDate) {
            // Without Cache-Control the Expires header gives both expiry times.
            softExpire = now + (serverExpire - serverDate);
            // Example: Date at T and Expires at T+300 s set both times to now+300000 ms; an
            // Expires before Date, or no Date, leaves both at 0, so the entry is already expired.
            finalExpire = softExpire;
        }

        // Stores the raw bytes, not the decoded text, so a cache hit is decoded again through this
        // method.
        Cache.Entry entry = new Cache.Entry();
        entry.data = data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;

        return Response.success(parsed, entry);
    }
}
