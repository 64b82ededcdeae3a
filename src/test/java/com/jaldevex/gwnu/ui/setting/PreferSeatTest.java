/*
 * Robolectric tests cover preferred seats. One test registers a seat through a chain of
 * result-returning activities (library list, room list, seat map) and then deletes it from the
 * settings row. Others check that a fourth seat is refused and that the push opening a popup lets
 * the user take one of the registered seats. The seat map is a WebView page, and the tests call
 * the Java object it exposes under the name "mobile" instead of running the page script. Each
 * screen in the chain finishes with RESULT_OK, and the test passes each result down to the screen
 * below by hand.
 */
package com.jaldevex.gwnu.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.push.PushPreferSeatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferSeatTest {
    /**
     * This is the base URL of this test's server, used to check the exact map page address.
     */
    String server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer().baseUrl();
    }

    /** The seat map of a room for a preferred seat, as the room list opens it. */
    static PreferSeatTicketingActivity seatMap(String room) throws Exception {
        // room_gb is always W here, which matches the searchGB=W query the first test sees on the
        // map page.
        return (PreferSeatTicketingActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(),
                PreferSeatTicketingActivity.class).putExtra("room_no", room).putExtra("room_gb", "W"));
    }

    /** Taps a seat on the map: the page calls the app's bridge `mobile.setSeat(name, room, seat)`, on its thread. */
    static void tapSeat(PreferSeatTicketingActivity map, String name, String room, String seat) throws Exception {
        WebView web = map.findViewById(R.id.webView);
        // The page's calls go to the object the activity registered on the WebView under "mobile",
        // so the cast fails if that object's class changes.
        PreferSeatTicketingActivity.SeatBridge bridge = (PreferSeatTicketingActivity.SeatBridge) shadowOf(web).getJavascriptInterface("mobile");
        // A real WebView runs bridge methods off the main thread, so the call goes through
        // AppHost.fromPage, and settle then runs whatever UI work it posted.
        AppHost.fromPage(() -> {
            bridge.setSeat(name, room, seat);
            return null;
        });
        AppHost.settle();
    }

    static String row(Activity screen, int label) {
        return ((TextView) screen.findViewById(label)).getText().toString();
    }

    @Test
    public void aSeatIsAddedThroughRoomListAndMapAndDeletedFromTheList() throws Exception {
        Activity settings = SettingActivityTest.openSettings("20231001", "kpass1", true);
        AppHost.click(settings, R.id.setting_seat_text);
        Activity prefer = AppHost.launch(shadowOf(settings).getNextStartedActivity());
        AppHost.settle();
        // With nothing registered yet, the row shows the no-data text.
        assertEquals(prefer.getString(R.string.mylibrary_seat_set_nodata), row(prefer, R.id.lblAtt18));

        AppHost.click(prefer, R.id.btnUncheck0);
        // Each request intent is kept so the same intent can be handed back to receiveResult at
        // the end of the chain.
        ShadowActivity.IntentForResult toLibraries = shadowOf(prefer).getNextStartedActivityForResult();
        Activity libraries = AppHost.launch(toLibraries.intent);
        AppHost.settle();
        ListView libraryList = libraries.findViewById(R.id.list_card_lib);
        assertEquals(2, libraryList.getAdapter().getCount());
        libraryList.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toRooms = shadowOf(libraries).getNextStartedActivityForResult();
        // Row 0 of the two libraries is campus K, which reaches the rooms screen as libGB.
        assertEquals("K", toRooms.intent.getStringExtra("libGB"));
        Activity rooms = AppHost.launch(toRooms.intent);
        AppHost.settle();
        ListView list = rooms.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult toMap = shadowOf(rooms).getNextStartedActivityForResult();
        PreferSeatTicketingActivity map = (PreferSeatTicketingActivity) AppHost.launch(toMap.intent);
        String page = shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl();
        // Room 1 opens the map page with roomNo=1 and searchGB=W.
        assertEquals(server + "/mobile/MA/xml_seat_map.php?roomNo=1&searchGB=W", page);
        // The served page must contain the same bridge call that the tap below imitates, which
        // keeps the test and the page in step.
        assertTrue(AppHost.fetch(page).contains("window.mobile.setSeat('제1열람실','1','12')"));
        tapSeat(map, "제1열람실", "1", "12");
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Results pass down from the top of the chain: map to rooms, rooms to libraries, then
        // libraries to the preferred-seat screen. Each screen finishes once it gets RESULT_OK.
        shadowOf(rooms).receiveResult(toMap.intent, Activity.RESULT_OK, null);
        assertTrue(rooms.isFinishing());
        shadowOf(libraries).receiveResult(toRooms.intent, shadowOf(rooms).getResultCode(), null);
        assertTrue(libraries.isFinishing());
        shadowOf(prefer).receiveResult(toLibraries.intent, shadowOf(libraries).getResultCode(), null);
        AppHost.settle();
        // The row text is the room name, a space and the seat number, followed by the suffix
        // string. For room 1, seat 12, that is the room name plus " 12" plus the suffix.
        assertEquals("제1열람실 12" + prefer.getString(R.string.mylibrary_seat_set_suf), row(prefer, R.id.lblAtt18));

        // Deleting the only registered seat sends the row back to the no-data text.
        AppHost.click(prefer, R.id.btnCheck0);
        AppHost.settle();
        assertEquals(prefer.getString(R.string.mylibrary_seat_set_nodata), row(prefer, R.id.lblAtt18));
    }

    @Test
    public void aFourthPreferredSeatIsRefused() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        // Three seats in room 2 fill the limit, and each one is taken on its own map screen.
        for (String seat : new String[] {"1", "2", "3"}) {
            tapSeat(seatMap("2"), "제2열람실", "2", seat);
        }
        PreferSeatTicketingActivity map = seatMap("2");
        tapSeat(map, "제2열람실", "2", "4");
        assertEquals("선호좌석은 3개까지 등록할 수 있습니다.", AppHost.shownMessage());
        // A refused seat leaves the map open instead of finishing it with a result.
        assertFalse(map.isFinishing());
    }

    @Test
    public void thePreferredSeatPushOpensThePopupWhichTakesAUsableSeatAndCloses() throws Exception {
        // Two seats are registered in room 1 before the push arrives: seat 5 and then seat 8.
        AppHost.logIn("20231001", "kpass1", true, true);
        tapSeat(seatMap("1"), "제1열람실", "1", "5");
        tapSeat(seatMap("1"), "제1열람실", "1", "8");
        // deliver hands the app an incoming FCM message with pushGB P003 and returns the intent
        // that the app builds for it. capmpusGB is the extra name as the app reads it.
        Intent tap = AppHost.deliver(new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("msg", "선호좌석 알림")
                .putExtra("pushGB", "P003").putExtra("capmpusGB", "K").putExtra("from", "sender"));
        assertEquals(PushPreferSeatActivity.class.getName(), tap.getComponent().getClassName());
        Activity popup = AppHost.launch(tap);
        AppHost.settle();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView list = choices.findViewById(R.id.dialog_list);
        // Position 0 is disabled and cannot be chosen. Position 1 is seat 8, as the confirmation
        // message below shows.
        assertFalse(list.getAdapter().isEnabled(0));
        assertTrue(list.getAdapter().isEnabled(1));
        list.performItemClick(null, 1, 1);
        AppHost.settle();
        assertTrue(AppHost.shownMessage().startsWith("제1열람실 8번 좌석이 배정되었습니다."));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Closing the confirmation dialog finishes the popup activity.
        assertTrue(popup.isFinishing());
    }
}
