// Stand-in for the library server the app talks to (which can't be had here): a plain HTTP server on loopback,
// seeded from data.json, state in memory. Requests keep the app's paths (/mobile/MA/..., /API/...) with the host
// replaced by this server's base URL; each area's endpoints register themselves under their path's last segment.
package libraryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LibraryServer {
    public record Call(String path, Map<String, String> params) {
        /** The parameter's value, "" when absent. */
        public String get(String name) {
            return params.getOrDefault(name, "");
        }
    }

    public record Reply(int status, String contentType, byte[] body) {
        public static Reply text(int status, String type, String body) {
            return new Reply(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /** An XML reply as the app's parser reads it: result_code, result_msg, then fields and containers. */
    public static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>");

        public Xml(String code, String msg) {
            add("result_code", code).add("result_msg", msg);
        }

        public Xml add(String name, Object value) {
            String v = String.valueOf(value == null ? "" : value);
            sb.append('<').append(name).append('>')
                    .append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(name).append('>');
            return this;
        }

        public Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        public Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        public Reply reply() {
            return Reply.text(200, "text/xml", sb + "</response>\n");
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static LibraryServer shared;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final int port;
    private HttpServer http;
    private volatile LibraryData data;
    /** One-time keys from /xml_user_key.php, auth keys from login, push keys, the last QR code: by user id. */
    final Map<String, String> userKeys = new ConcurrentHashMap<>();
    final Map<String, String> authKeys = new ConcurrentHashMap<>();
    final Map<String, String> pushKeys = new ConcurrentHashMap<>();
    final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    /** What each area forgets when the state goes back to the data file. */
    private final java.util.List<Runnable> resets = new java.util.ArrayList<>();

    public LibraryServer(int port) {
        this.port = port;
        this.data = LibraryData.load();
        Accounts.register(this);
        Seats.register(this);
        Rooms.register(this);
        Library.register(this);
        Memos.register(this);
        Messages.register(this);
    }

    /** Registers an endpoint under a path's last segment ("xml_login_new.php"), a full path, or a folder ("/photo/"). */
    public void on(String key, Endpoint endpoint) {
        endpoints.put(key, endpoint);
    }

    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return baseUrl();
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The server the app's tests share (one per JVM), started on a free port, its state reset to the data file. */
    public static synchronized LibraryServer startForTests() throws IOException {
        if (shared == null) {
            shared = new LibraryServer(0);
            shared.start();
        }
        shared.reset();
        return shared;
    }

    /** Back to the data file's state: reloads it and forgets every key and code. */
    public void reset() {
        data = LibraryData.load();
        userKeys.clear();
        authKeys.clear();
        pushKeys.clear();
        qrCodes.clear();
        resets.forEach(Runnable::run);
    }

    /** An area's state to be reset with the rest (run once now, and at every reset). */
    public void onReset(Runnable reset) {
        resets.add(reset);
        reset.run();
    }

    public LibraryData data() {
        return data;
    }

    /** The user's stored push key, null when none; the id plain or Base64 as the app sends it. */
    public String pushKey(String userId) {
        return pushKeys.get(userId(userId));
    }

    public String authKey(String userId) {
        return authKeys.get(userId(userId));
    }

    public String qrCode(String userId) {
        return qrCodes.get(userId(userId));
    }

    /** The user an id names: the app sends its ids plain or Base64-encoded. */
    LibraryData.User user(String sent) {
        return data.user(userId(sent));
    }

    /** The plain user id for an id sent plain or Base64-encoded; unknown ids come back as sent. */
    String userId(String sent) {
        if (data.user(sent) != null) return sent;
        try {
            String plain = new String(Base64.getDecoder().decode(sent.trim()), StandardCharsets.UTF_8);
            return data.user(plain) != null ? plain : sent;
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Endpoint e = endpoints.get(path);
            if (e == null) e = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
            if (e == null) e = endpoints.get(path.substring(0, path.lastIndexOf('/') + 1));
            reply = e == null ? Reply.text(404, "text/plain", "no such endpoint: " + path)
                    : e.handle(new Call(path, params));
        } catch (Exception e) {
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Starts the server on the port given (default: one the OS picks) and prints its base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(new LibraryServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start());
    }
}
