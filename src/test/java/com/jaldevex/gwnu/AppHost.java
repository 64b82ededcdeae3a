/*
 * Test helper that runs the app under Robolectric against a LibraryServer on loopback. startServer
 * points pref_server_url at the server and starts watching LibraryApi's Volley queue; settle then
 * advances the main looper until every queued request has finished. launch, follow and logIn drive
 * screens as Android would, calling settle between steps so replies arrive before the next started
 * activity is read. The remaining helpers click past the double-tap guard, read the showing
 * dialog, collect reply tags and deliver a push to the messaging service.
 */
package com.jaldevex.gwnu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jaldevex.gwnu.data.AppPreferences;

import java.io.IOException;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import libraryserver.LibraryServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app in its host: the library server stand-in, the server setting, screens started as Android starts them. */
public final class AppHost {
    /** The requests the app has sent and not yet had answered and delivered, on the queue followed. */
    private static final Set<Request<?>> IN_FLIGHT = ConcurrentHashMap.newKeySet();
    /**
     * The queue the listener is attached to. It is kept so that each queue gets only one listener,
     * and a different queue resets IN_FLIGHT.
     */
    private static RequestQueue followed;

    private AppHost() {
    }

    /** Follows the app's request queue: Volley tells when a request is queued, and finished once delivered. */
    private static void followRequests() {
        // The queue may not exist yet (null), so this check is repeated on every settle.
        RequestQueue queue = net.LibraryApi.getInstance().requestQueue;
        if (queue != null && queue != followed) {
            followed = queue;
            // Requests tracked from an earlier queue would never finish on the new one and would
            // hold settle to its full timeout.
            IN_FLIGHT.clear();
            // settle reads IN_FLIGHT while this listener writes it, which is why the set is
            // concurrent.
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    IN_FLIGHT.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    IN_FLIGHT.remove(request);
                }
            });
        }
    }

    /** Starts (or resets) the stand-in and points the app's server setting at it. */
    public static LibraryServer startServer() throws IOException {
        LibraryServer server = LibraryServer.startForTests();
        followRequests();
        // All later requests go to this base URL until the setting is changed again.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("pref_server_url", server.baseUrl());
        return server;
    }

    /**
     * Starts a second stand-in whose answer to one call is replaced by an answer the shared one never gives, and
     * points the app's server setting at it (the next startServer points it back). Stop it when done.
     */
    public static LibraryServer startServerAnswering(String call, LibraryServer.Endpoint answer) throws IOException {
        LibraryServer other = new LibraryServer(0);
        other.on(call, answer);
        other.start();
        // Unlike startServer, this does not call followRequests; settle does that itself.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("pref_server_url", other.baseUrl());
        return other;
    }

    /** Runs what a seat-map page's script calls, on a thread of its own as a WebView's bridge does; then idles. */
    public static void fromPage(java.util.concurrent.Callable<?> bridgeCall) throws Exception {
        // A one-slot array lets the lambda hand its throwable back, since a local captured by a
        // lambda must be effectively final.
        Throwable[] thrown = {null};
        Thread bridge = new Thread(() -> {
            try {
                bridgeCall.call();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        // join waits for the call to end. A failure is then rethrown on the test thread, where
        // JUnit reports it.
        bridge.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call failed off the main thread", thrown[0]);
        }
        // Work that the call posted to the main looper runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a GET of a URL answers, as a WebView would load it. */
    public static String fetch(String url) throws IOException {
        // Opens the URL with java.net's own connection, outside the app's request queue, so it is
        // never counted in IN_FLIGHT.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Gives the network and the main looper's timers time to run, as the device would: at least a second, then until
     * every request the app has sent is answered and delivered (at most 30 s more).
     */
    public static void settle() throws InterruptedException {
        followRequests();
        // The deadline is 31 s from now. The minimum 40 rounds of 25 ms sleep take about 1 s,
        // which leaves about 30 s more for requests still in flight.
        long end = System.nanoTime() + Duration.ofSeconds(31).toNanos();
        // && binds tighter than ||, so the loop always runs 40 rounds, then continues only while
        // requests are outstanding and the deadline is ahead. Each round moves the looper's clock
        // 100 ms, so the minimum is 4 s of device time in about 1 s of real time.
        for (int i = 0; i < 40 || !IN_FLIGHT.isEmpty() && System.nanoTime() < end; i++) {
            // The real sleep gives the network threads time to answer.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. An implicit intent has none, so getComponent() returns
        // null and this line throws a NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, postCreate, resume and visible, in that
        // order.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The manifest's launcher activity. */
    public static Activity launchApp() throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the manifest's launcher activity. A null result would
        // fail inside launch.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Logs in on the login screen as a user would; returns the screen the app then shows. */
    public static Activity logIn(String id, String password, boolean campusK, boolean savePassword) throws Exception {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), com.jaldevex.gwnu.ui.login.LoginActivity.class));
        ((android.widget.EditText) login.findViewById(R.id.idInput)).setText(id);
        ((android.widget.EditText) login.findViewById(R.id.passwordInput)).setText(password);
        // The K campus is taken as the screen's choice unless campusOtherLayout is clicked.
        if (!campusK) {
            login.findViewById(R.id.campusOtherLayout).performClick();
        }
        if (savePassword) {
            login.findViewById(R.id.checkLayout).performClick();
        }
        login.findViewById(R.id.loginButton).performClick();
        // Login may pass through several screens; follow returns the last one.
        return follow(login);
    }

    /** Clicks a view as a user would: after the screen's double-tap guard has passed. */
    public static void click(Activity screen, int id) {
        // Advancing the looper one second first makes sure the guard does not drop this tap as too
        // close to the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /** The text of the message dialog showing now, null when none shows. */
    public static String shownMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, since getLatestDialog can return one already
        // dismissed.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Expects the dialog to contain R.id.dialog_message. A dialog without it would give null
        // here and throw.
        return ((android.widget.TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** The tags of the replies the app hears from now on, as its screens hear them. */
    public static java.util.List<String> replies() {
        java.util.List<String> tags = new java.util.ArrayList<>();
        // The listener stays registered for the rest of the test, and the list fills as replies
        // arrive. Call this before the action whose replies you want.
        net.LibraryApi.getInstance().addListener(new net.ApiCallback() {
            @Override
            public void onResult(String tag, String body) {
                // Successes and errors both record only the tag, so the list does not tell them
                // apart.
                tags.add(tag);
            }

            @Override
            public void onError(String tag) {
                tags.add(tag);
            }
        });
        return tags;
    }

    /** The app's preferences. */
    public static android.content.SharedPreferences prefs() {
        return AppPreferences.getInstance(RuntimeEnvironment.getApplication()).preferences;
    }

    /** Delivers a push to the app's service; returns what a tap on its notification starts. */
    public static Intent deliver(Intent push) {
        // startCommand(0, 0) hands the push intent to the service as a system start would; the
        // service must post a notification.
        Robolectric.buildService(com.jaldevex.gwnu.gcm.MyFirebaseMessagingService.class, push).create().startCommand(0, 0);
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        java.util.List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        // The last notification is taken as the one this push made. An empty list throws here.
        android.app.Notification last = shown.get(shown.size() - 1);
        org.junit.Assert.assertEquals("JEJU_CHANNEL", last.getChannelId());
        org.junit.Assert.assertEquals(push.getStringExtra("msg"), shadowOf(last).getContentText().toString());
        // The saved intent is what a tap on the notification would start, returned for the caller
        // to launch.
        return shadowOf(last.contentIntent).getSavedIntent();
    }

    /** Follows the screens each screen starts, until one starts no other. */
    public static Activity follow(Activity screen) throws Exception {
        // At most 10 hops, which guards against screens that keep starting each other; after that
        // the current screen is returned.
        for (int i = 0; i < 10; i++) {
            // Settling first gives the screen's requests time to be answered, which may start the
            // next screen.
            settle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                return screen;
            }
            screen = launch(next);
        }
        return screen;
    }
}
