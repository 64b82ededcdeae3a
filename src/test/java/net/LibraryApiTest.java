/*
 * Robolectric tests cover LibraryApi, the shared request queue that hands every reply or error to
 * all registered listeners under the request's tag. A test server starts for each test, and its
 * base URL is written to the pref_server_url preference. The URL passed to enqueue names another
 * host, yet the reply comes from the configured server, or fails when nothing listens there.
 * Listeners only record calls, and await spins the main looper because that is where replies
 * arrive.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.model.ResultData;
import app.parser.ResponseParser;

import com.jaldevex.gwnu.data.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryApiTest {
    /**
     * This host is not the test server, but the request still reaches the configured server.
     */
    static final String VERSION_URL = "http://203.0.113.10/mobile/MA/xml_app_version_check.php";
    /**
     * Listeners receive this tag as their method argument, which is how a receiver tells replies
     * apart.
     */
    static final String TAG = "/xml_app_version_check.php";
    LibraryServer server;

    /** Records what a screen would be told. */
    static final class Listener implements ApiCallback {
        final List<String> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onError(String method) {
            errors.add(method);
        }

        @Override
        public void onResult(String method, String json) {
            // The method and JSON are joined with a bar and later split with a limit of 2, so any
            // bar inside the JSON survives.
            results.add(method + "|" + json);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LibraryServer.startForTests();
        pointAt(server.baseUrl());
    }

    static void pointAt(String server) {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("pref_server_url", server);
    }

    /** Runs the main looper until the listener has heard something, as Volley delivers there. */
    static void await(Listener listener) throws InterruptedException {
        // The wait is at most 200 rounds of 50 ms, about ten seconds, and stops at the first
        // result or error.
        for (int i = 0; i < 200 && listener.results.isEmpty() && listener.errors.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String checkVersion(Listener first, Listener second, String version) throws InterruptedException {
        LibraryApi api = LibraryApi.getInstance();
        api.addListener(first);
        api.addListener(second);
        RequestParams params = new RequestParams();
        params.addParam("app_version", version);
        params.addParam("device_gb", "A");
        api.enqueue(1, VERSION_URL, params, TAG);
        await(first);
        await(second);
        // The listeners are removed before any assertion, so a failing assertion still leaves the
        // singleton without them.
        api.removeListener(first);
        api.removeListener(second);
        assertEquals(1, first.results.size());
        String[] reply = first.results.get(0).split("\\|", 2);
        assertEquals(TAG, reply[0]);
        // Version 0.9 gets result code 1 from the test server.
        return ResponseParser.parse(reply[0], reply[1], ResultData.class).resultCode;
    }

    @Test
    public void replyReachesEveryListenerUnderItsTagFromTheConfiguredServer() throws Exception {
        Listener first = new Listener(), second = new Listener();
        assertEquals("1", checkVersion(first, second, "0.9"));
        assertEquals(first.results, second.results);
        assertTrue(first.errors.isEmpty());
    }

    @Test
    public void errorReachesEveryListenerUnderItsTag() throws Exception {
        // Port 0 picks a free port. Stopping the server right away leaves an address where nothing
        // listens, so the request fails.
        LibraryServer closed = new LibraryServer(0);
        closed.start();
        String address = closed.baseUrl();
        closed.stop();
        pointAt(address);
        Listener first = new Listener(), second = new Listener();
        LibraryApi api = LibraryApi.getInstance();
        api.addListener(first);
        api.addListener(second);
        api.enqueue(1, VERSION_URL, new RequestParams(), TAG);
        await(first);
        await(second);
        // Each listener hears the error exactly once, under the request's tag, and no result
        // arrives.
        assertEquals(List.of(TAG), first.errors);
        assertEquals(List.of(TAG), second.errors);
        assertTrue(first.results.isEmpty());
    }
}
