/*
 * Sends the library service calls (user info, login, push key, lending history, seat, carrel and
 * study room actions) through one Volley queue and passes every reply to all registered
 * ApiCallback listeners. The single shared instance must get init(context) before any call, since
 * init creates the listener list, the queue and the session that the calls read the user id from.
 * Each call fills a RequestParams, picks a URL and a tag, and hands them to enqueue. For GET,
 * enqueue appends the parameters to the URL, then builds a FormRequest whose RequestTag callbacks
 * report the tag. reset() tears the queue down and drops the instance.
 */
package net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jaldevex.gwnu.data.AppPreferences;

import query.QueryBuilder;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

/**
 * 座位、书房、讨论间及借阅历史等接口的调用类，单例模式，请求通过自建的volley请求队列发送
 */
public final class LibraryApi {
    /**
     * Set by init; the request methods read the user id from it and throw NullPointerException if
     * init has not run.
     */
    public AppPreferences session;
    public static final Object lock = new Object();
    public static LibraryApi instance = null;
    /**
     * Creates the instance lazily under lock, so concurrent first calls share one object; that
     * object still needs init before its requests work.
     */
    public static LibraryApi getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new LibraryApi();
            }
            return instance;
        }
    }

    /**
     * Raw list of ApiCallback objects, null until init; RequestTag iterates a copy of it for every
     * reply.
     */
    public ArrayList listeners;
    /**
     * Before init the list is null and the listener is silently not registered; adding the same
     * listener twice makes it receive each reply twice.
     */
    public final void addListener(ApiCallback v) {

        if (this.listeners != null) {
            this.listeners.add(v);
        }
    }

    /**
     * 重置后台请求队列、侦听队列，单例设为空
     */
    public final void reset() {
        if (listeners != null) {
            this.listeners.clear();
        }
        // The filter accepts every request, so all queued and running requests are cancelled and
        // their listeners are not called; stop() then ends the queue's dispatcher threads.
        if (requestQueue != null) {
            //cancel all requests in the queue
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        // Only the static reference is cleared, so the next getInstance builds a new object that
        // needs init again.
        LibraryApi.instance = null;
    }

    /**
     * Created and started by init; while it is null, enqueue drops the request without notice.
     */
    public RequestQueue requestQueue;

    /**
     * 构造请求并加入请求队列
     */
    public final void enqueue(int method, String url, RequestParams params,
                         String tag) {
        // 5000 ms first timeout and 3 retries; with Volley's default multiplier of 1 each retry
        // doubles the timeout, giving attempts of 5000, 10000, 20000 and 40000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // 如果是get方法（method为0），直接拼接参数
        if (method == Request.Method.GET) {
            // get方法情况下，拼接参数到url里
            if (params.params != null && !params.params.isEmpty()) {
                // Every key and value must be a String, or the cast throws ClassCastException, and
                // a null key or value throws NullPointerException; pairs come in HashMap order,
                // not insertion order.
                Set<Map.Entry> entrySet = params.params
                        .entrySet();
                for (Map.Entry entry : entrySet) {
                    try {
                        String keyString = URLEncoder.encode(((String) entry
                                .getKey()).toString(), "UTF-8");
                        String valueString = URLEncoder.encode(((String) entry
                                .getValue()).toString(), "UTF-8");
                        // The first pair is joined with ? unless the URL already has one, later
                        // pairs with &; params a=1 and b=x y give url?a=1&b=x+y, since URLEncoder
                        // turns spaces into +.
                        if (!url.contains("?")) {
                            url += "?" + keyString + "=" + valueString;
                        } else {
                            url += "&" + keyString + "=" + valueString;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Objects.toString(params.headers);
        Objects.toString(params.params);

        //build the request
        Request request = new FormRequest(method, url, new RequestTag(this, tag), new RequestTag(this, tag),
                params, method);
        if (tag != null) {
            TextUtils.isEmpty(tag.toString());
        }
        // The request gets two RequestTag instances, one for success and one for error, both
        // carrying the same tag, so listeners can tell which endpoint answered.
        request.setRetryPolicy(retryPolicy);
        //add the request to the queue
        if (requestQueue != null) {
            // Volley runs the request on its network threads, and its default delivery posts the
            // RequestTag callbacks to the main thread.
            requestQueue.add(request);
        }
    }

    /**
     * 获取用户信息
     */
    public final void getUserInfo() {
        RequestParams params = new RequestParams();
        String username = session.getUserId();

        params.addParam("real_id", username);

        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_userinfo.php";

        // The endpoint file name doubles as the tag that listeners use to match onResult and
        // onError calls to this request.
        enqueue(Request.Method.POST, url, params, "/xml_userinfo.php");
    }

    /**
     * 借阅历史，year为空时不传该参数
     */
    public final void getLendHistory(String year) {
        RequestParams params = new RequestParams();
        String username = session.getUserId();

        params.addParam("user_id", username);

        // TextUtils.isEmpty covers both null and an empty string, so in either case the request is
        // sent without a year.
        if (!TextUtils.isEmpty(year)) {
            params.addParam("year", year);
        }
        String url = "http://203.0.113.20:8011/API"
                + "/GetLendHistory.asp";

        // This is the only GET call here, so enqueue URL-encodes user_id and the optional year
        // into the query string.
        enqueue(Request.Method.GET, url, params, "/GetLendHistory.asp");
    }

    /**
     * 当前用户在指定校区的座位情况列表
     */
    public final void getWonSeatStatus(String campusGb) {
        RequestParams params = new RequestParams();
        String username = session.getUserId();

        params.addParam("campus_gb", campusGb);
        params.addParam("real_id", username);

        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_mySeat_status_list_won.php";

        enqueue(Request.Method.POST, url, params, "/xml_mySeat_status_list_won.php");
    }

    /**
     * 指定校区的座位情况列表
     */
    public final void getSeatStatusList(String campusGb) {
        RequestParams params = new RequestParams();

        // Unlike the other seat calls, this one sends no user id, only the campus code.
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_seat_status_list_new.php";

        enqueue(Request.Method.POST, url, params, "/xml_seat_status_list_new.php");
    }

    /**
     * Replaces the listener list, so listeners added earlier are lost, and builds and starts a new
     * queue on every call.
     */
    public final void init(Context context) {
        this.listeners = new ArrayList();
        // Volley's disk cache lives in a volley folder under the app cache directory;
        // StringCacheRequest decides how long each reply stays there.
        File cacheDir = new File(context.getCacheDir(), "volley");

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // HurlStack asks rewriteUrl for the final URL of every request just before connecting, so
        // a changed server setting applies to later requests without rebuilding the queue.
        HurlStack stack = new HurlStack(this::rewriteUrl);
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // session is assigned only after the queue starts; rewriteUrl's null check keeps URL
        // rewriting working in that window.
        queue.start();

        this.requestQueue = queue;
        this.session = AppPreferences.getInstance(context);
    }

    /**
     * The server setting: with pref_server_url set, every request goes to that server, keeping its path.
     */
    public final String rewriteUrl(String url) {
        // Reads the setting on every call rather than caching it; a missing session or an empty
        // pref_server_url leaves the URL unchanged.
        String server = session == null ? null : session.preferences.getString("pref_server_url", null);
        // The pattern matches the scheme and everything up to the first slash, port included, and
        // replaces it with the setting, so the path and query are kept; a setting that ends in a
        // slash gives a double slash before the path.
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public final void login(String realId, String password) {
        RequestParams params = new RequestParams();

        params.addParam("real_id", realId);
        params.addParam("pass_wd", password);
        params.addParam("device_gb", "A");

        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_login_new.php";

        enqueue(Request.Method.POST, url, params, "/xml_login_new.php");
    }

    public final void registerPushKey(String userId, String pushKey) {
        RequestParams params = new RequestParams();

        params.addParam("real_id", userId);
        params.addParam("device_gb", "A");
        params.addParam("push_key", pushKey);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_pushkey_insert.php";
        enqueue(Request.Method.POST, url, params, "/xml_pushkey_insert.php");
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener added twice must be removed
     * twice; does nothing before init.
     */
    public final void removeListener(ApiCallback v) {

        if (this.listeners != null) {
            this.listeners.remove(v);
        }
    }

    /**
     * 取消书房预约
     */
    public final void cancelCarrel(String reserveNo, String campusGb) {
        RequestParams params = new RequestParams();
        // QueryBuilder.putUserIdAndValue receives the session, the real_id and reserve_no keys and
        // reserveNo; campus_gb is added after it, as in the other reservation calls.
        QueryBuilder.putUserIdAndValue(session, params, "real_id", "reserve_no", reserveNo);
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_carrel_cancel.php";

        enqueue(Request.Method.POST, url, params, "/xml_carrel_cancel.php");
    }

    /**
     * 归还书房
     */
    public final void returnCarrel(String reserveNo, String campusGb) {
        RequestParams params = new RequestParams();
        QueryBuilder.putUserIdAndValue(session, params, "real_id", "reserve_no", reserveNo);
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_carrel_return.php";

        enqueue(Request.Method.POST, url, params, "/xml_carrel_return.php");
    }

    /**
     * 归还讨论间
     */
    public final void returnStudyRoom(String reserveNo, String campusGb) {
        RequestParams params = new RequestParams();
        QueryBuilder.putUserIdAndValue(session, params, "real_id", "reserve_no", reserveNo);
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_Study_Room_Return.php";

        enqueue(Request.Method.POST, url, params, "/xml_Study_Room_Return.php");
    }

    /**
     * 取消讨论间
     */
    public final void cancelStudyRoom(String reserveNo, String campusGb) {
        RequestParams params = new RequestParams();
        QueryBuilder.putUserIdAndValue(session, params, "real_id", "reserve_no", reserveNo);
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_Study_Room_Cancel.php";

        enqueue(Request.Method.POST, url, params, "/xml_Study_Room_Cancel.php");
    }

    /**
     * Extends the use of the user's seat.
     */
    public final void extendSeat(String room, String seat, String campusGb) {
        RequestParams params = new RequestParams();
        // Same helper as the reservation calls, but with room_no as the second key; seat_no and
        // campus_gb follow.
        QueryBuilder.putUserIdAndValue(session, params, "real_id", "room_no", room);
        params.addParam("seat_no", seat);
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_mySeat_cont.php";

        enqueue(Request.Method.POST, url, params, "/xml_mySeat_cont.php");
    }

    /**
     * 退座
     */
    public final void returnSeat(String room, String seat, String campusGb) {
        RequestParams params = new RequestParams();
        QueryBuilder.putUserIdAndValue(session, params, "real_id", "room_no", room);
        params.addParam("seat_no", seat);
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/xml_mySeat_return.php";

        enqueue(Request.Method.POST, url, params, "/xml_mySeat_return.php");
    }

    /**
     * 设置座位
     */
    public final void setSeat(String room, String seat, String campusGb) {
        RequestParams params = new RequestParams();
        QueryBuilder.putUserIdAndValue(session, params, "real_id", "room_no", room);
        params.addParam("seat_no", seat);
        params.addParam("campus_gb", campusGb);
        String url = "http://203.0.113.10/mobile/MA"
                + "/setSeat.php";

        enqueue(Request.Method.POST, url, params, "/setSeat.php");
    }
}
