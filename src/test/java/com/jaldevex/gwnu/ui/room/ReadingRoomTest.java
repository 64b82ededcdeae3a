/*
 * Drives the reading-room screens end to end under Robolectric, against the local server that
 * setUp starts before each test. The static helpers chain into one path. roomList logs in and
 * opens the campus's room list, and openRoom taps a row to reach the seat map. pickSeat replays
 * the page's seat call through the WebView bridge, and ok confirms the dialog showing now. Each
 * step that reaches the server is followed by AppHost.settle before its results are read.
 */
package com.jaldevex.gwnu.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;
import com.jaldevex.gwnu.ui.room.item.TextProgressBar;

import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadingRoomTest {
    /**
     * Base URL of this test's server, kept so expected seat-map addresses can be built from it.
     */
    String server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer().baseUrl();
    }

    /** The reading-room list of the campus the menu hands on, after its reply. */
    static Activity roomList(String id, String password, boolean campusK) throws Exception {
        Activity menu = AppHost.logIn(id, password, campusK, false);
        // The campusK flag chooses between the two menus' views for the reading-room entry.
        AppHost.click(menu, campusK ? R.id.menu_iv_reading_room : R.id.main_room);
        Activity list = AppHost.launch(shadowOf(menu).getNextStartedActivity());
        AppHost.settle();
        return list;
    }

    /** Taps a room as the user would; returns the seat map it opens, loaded. */
    static Activity openRoom(Activity list, int row) throws Exception {
        ListView rooms = list.findViewById(R.id.seat_list);
        shadowOf(rooms).performItemClick(row);
        Activity map = AppHost.launch(shadowOf(list).getNextStartedActivity());
        AppHost.settle();
        return map;
    }

    /** Picks a seat as the seat-map page does: through the bridge the screen registers as "mobile", on its thread. */
    static void pickSeat(Activity map, int webView, String roomName, String roomNo, String seatNo) throws Exception {
        // getJavascriptInterface gives back a plain Object, so setSeat is found by name and three
        // String parameters. A change to that signature fails here at run time, not at compile
        // time.
        Object bridge = shadowOf((WebView) map.findViewById(webView)).getJavascriptInterface("mobile");
        AppHost.fromPage(() -> bridge.getClass().getMethod("setSeat", String.class, String.class, String.class)
                .invoke(bridge, roomName, roomNo, seatNo));
    }

    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void roomListShowsEachRoomsUse() throws Exception {
        Activity list = roomList("20231001", "kpass1", true);
        ListView rooms = list.findViewById(R.id.seat_list);
        assertEquals(3, rooms.getAdapter().getCount());
        View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("제1열람실", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        TextProgressBar bar = row.findViewById(R.id.seatProgress);
        // In row 0, 48 seats with 1 in use reads as 1/48 and 47 free. The bar's level of 2 does
        // not follow from those counts alone: the next test keeps 1/48 but gets 0 once use_rate is
        // empty.
        assertEquals("1/48", bar.getText());
        assertEquals(2, bar.getProgress());
        assertEquals("47", ((TextView) row.findViewById(R.id.countText)).getText().toString());
    }

    @Test
    public void aRoomWithNoUseRateStillShowsItsCounts() throws Exception {
        Activity menu = AppHost.logIn("20231001", "kpass1", true, false);
        // A second server replaces the reply to the room-status request with one whose use_rate is
        // empty. It is stopped in finally so it does not outlive the test.
        LibraryServer other = AppHost.startServerAnswering("xml_seat_status_list_new.php", c -> new LibraryServer.Xml("0", "OK")
                .open("item").add("room_no", "1").add("room_name", "제1열람실").add("total_seat", 48).add("use_seat", 1)
                .add("use_rate", "").close("item").reply());
        try {
            AppHost.click(menu, R.id.menu_iv_reading_room);
            Activity list = AppHost.launch(shadowOf(menu).getNextStartedActivity());
            AppHost.settle();
            ListView rooms = list.findViewById(R.id.seat_list);
            TextProgressBar bar = rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.seatProgress);
            assertEquals("1/48", bar.getText());
            assertEquals(0, bar.getProgress());
        } finally {
            other.stop();
        }
    }

    @Test
    public void pickingAFreeSeatTakesItAndOpensMySeat() throws Exception {
        Activity list = roomList("20231001", "kpass1", true);
        Activity map = openRoom(list, 1);
        String page = shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server + "/mobile/PA/xml_seat_map.php?param_room_no=2&campus_gb=K&room_gb=1", page);
        // The served map page holds the setSeat call for seat 7, so pickSeat below replays what
        // tapping that seat in the page would send.
        assertTrue(AppHost.fetch(page).contains("window.mobile.setSeat('제2열람실','2','7')"));
        pickSeat(map, R.id.webView, "제2열람실", "2", "7");
        assertEquals("제2열람실 7번 좌석을 발권할까요?", AppHost.shownMessage());
        ok();
        AppHost.settle();
        assertTrue(AppHost.shownMessage().startsWith("제2열람실 7번 좌석이 배정되었습니다."));
        ok();
        // Assigning the seat ends the map with RESULT_OK. Handing that result back to the list
        // makes it open MySeatActivityGang, whose first page carries seat 7.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertTrue(map.isFinishing());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        MySeatActivityGang mine = (MySeatActivityGang) AppHost.follow(list);
        assertEquals("7", ((Fragment) mine.seatListAdapter.fragments.get(0)).getArguments().getString("seatNo"));
    }

    @Test
    public void aTakenSeatIsRefused() throws Exception {
        Activity menu = AppHost.logIn("20222002", "wpass1", false, false);
        AppHost.click(menu, R.id.main_reserve_ticket);
        // For this campus the menu goes straight to the map of room 7, with no room list in
        // between.
        Activity map = AppHost.launch(shadowOf(menu).getNextStartedActivity());
        String page = shadowOf((WebView) map.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server + "/mobile/PA/xml_seat_map.php?param_room_no=7&campus_gb=W&room_gb=1", page);
        // Seat 3 is marked taken in the page, yet pickSeat calls the bridge anyway. The refusal
        // below therefore comes from the server's reply, and the map stays open.
        assertTrue(AppHost.fetch(page).contains("<s>3</s>"));
        pickSeat(map, R.id.web_view, "24시간열람실", "7", "3");
        assertEquals("24시간열람실 3번 좌석을 발권할까요?", AppHost.shownMessage());
        ok();
        AppHost.settle();
        assertEquals("이미 사용 중인 좌석입니다.", AppHost.shownMessage());
        ok();
        assertFalse(map.isFinishing());
    }
}
