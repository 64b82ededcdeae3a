/*
 * Robolectric tests for the my-seat screens. They cover MySeatActivityGang and MySeatActivityWon,
 * with their pager of seat fragments and history tabs and their extend, return and cancel flows,
 * plus the older MySeatStatusActivity and MySeatHistoryActivity. mySeat logs in, clicks the menu
 * entry for the campus flag and launches the screen that was started. clickAndConfirm checks the
 * prompt, presses OK and waits for the reply. Some tests change server state first: useSeats posts
 * forms directly as a second client would. One test starts another server that gives a fixed
 * seat-status answer, and stops it once the screen has loaded.
 */
package com.jaldevex.gwnu.ui.myseat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.seat.BlankSeatFragment;
import app.seat.MySeatStatusActivity;
import app.seat.SeatDetailFragment2;
import app.seat.SeatStatusFragment;
import app.seat.SeatUsageFragment;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;

import gwnu.idcard.TitledFragmentPagerAdapter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySeatTest {

    LibraryServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    /** Logs in and opens "my seat" from the menu, loaded. */
    static Activity mySeat(String id, String password, boolean campusK) throws Exception {
        Activity menu = AppHost.logIn(id, password, campusK, false);
        // The campus flag picks the menu entry: carrelSeatButton when true, main_my_book when
        // false.
        AppHost.click(menu, campusK ? R.id.carrelSeatButton : R.id.main_my_book);
        Activity screen = AppHost.launch(shadowOf(menu).getNextStartedActivity());
        AppHost.settle();
        return screen;
    }

    static Fragment page(TitledFragmentPagerAdapter pages, int i) {
        // Reads the adapter's current fragment list, so the test sees whatever fragment the pager
        // now holds at that index; the page class changes after a return or cancel.
        return (Fragment) pages.fragments.get(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a button that asks first, then OK, and waits for the reply. */
    static void clickAndConfirm(View button, String prompt) throws Exception {
        button.performClick();
        // Checks that the question was shown before pressing OK, so a missing confirmation fails
        // here.
        assertEquals(prompt, AppHost.shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        AppHost.settle();
    }

    @Test
    public void mySeatKExtendsTheSeatAndCancelsTheCarrel() throws Exception {
        MySeatActivityGang screen = (MySeatActivityGang) mySeat("19950012", "kpass2", true);
        View seat = page(screen.seatListAdapter, 0).getView();
        assertEquals(SeatUsageFragment.class, page(screen.seatListAdapter, 0).getClass());
        assertEquals("제1열람실", text(seat, R.id.text_room));
        assertEquals("0", text(seat, R.id.text_ex_count));
        // Extending moves the count from 0 to 1. The fragment is looked up again afterwards
        // because the page may have been rebuilt.
        clickAndConfirm(seat.findViewById(R.id.btn_extend), screen.getString(R.string.confirm_extend));
        assertTrue(AppHost.shownMessage().endsWith("까지 연장되었습니다. (남은 연장 1회)"));
        assertEquals("1", text(page(screen.seatListAdapter, 0).getView(), R.id.text_ex_count));

        int last = screen.seatListAdapter.getCount() - 1;
        // Idling the main looper lets the pager create the last page's view before it is read.
        screen.viewPager.setCurrentItem(last);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment carrel = page(screen.seatListAdapter, last);
        assertEquals(SeatStatusFragment.class, carrel.getClass());
        clickAndConfirm(carrel.getView().findViewById(R.id.btn_cancel), screen.getString(R.string.confirm_reserve_cancel));
        // Cancelling the carrel removes its page: the count drops by one, to the old last index,
        // and page 0 is still the seat in use.
        assertEquals(last, screen.seatListAdapter.getCount());
        assertEquals(SeatUsageFragment.class, page(screen.seatListAdapter, 0).getClass());
    }

    @Test
    public void aRefusedExtensionShowsTheServersMessage() throws Exception {
        MySeatActivityGang screen = (MySeatActivityGang) mySeat("19950012", "kpass2", true);
        // The first two extensions go through and the third is refused. The server's limit message
        // is shown and the count stays at 2.
        for (int i = 0; i < 3; i++) {
            clickAndConfirm(page(screen.seatListAdapter, 0).getView().findViewById(R.id.btn_extend), screen.getString(R.string.confirm_extend));
        }
        assertEquals("연장은 2회까지 할 수 있습니다.", AppHost.shownMessage());
        assertEquals("2", text(page(screen.seatListAdapter, 0).getView(), R.id.text_ex_count));
    }

    @Test
    public void mySeatWReturnsTheSeat() throws Exception {
        // On the W screen page 0 is a SeatDetailFragment2. After the return it is replaced by
        // another kind of page.
        MySeatActivityWon screen = (MySeatActivityWon) mySeat("G2024003", "wpass2", false);
        View seat = page(screen.seatListAdapter, 0).getView();
        assertEquals(SeatDetailFragment2.class, page(screen.seatListAdapter, 0).getClass());
        assertEquals("24시간열람실", text(seat, R.id.seatDTroom));
        clickAndConfirm(seat.findViewById(R.id.seatDTbtnReturn), screen.getString(R.string.am_str_msg_req_bquit));
        assertEquals("좌석이 반납되었습니다.", AppHost.shownMessage());
        assertFalse(page(screen.seatListAdapter, 0) instanceof SeatDetailFragment2);
    }

    @Test
    public void blankPageWhenTheUserHoldsNothing() throws Exception {
        MySeatActivityGang screen = (MySeatActivityGang) mySeat("20231001", "kpass1", true);
        // A user holding nothing gets one blank page, and indicatorLayout gets no children.
        assertEquals(1, screen.seatListAdapter.getCount());
        assertEquals(BlankSeatFragment.class, page(screen.seatListAdapter, 0).getClass());
        assertEquals(0, screen.indicatorLayout.getChildCount());
    }

    static HistoryFragment tab(Activity screen, int i) {
        // Both screen classes have a tabAdapter field, so the cast is chosen by the screen's type.
        TitledFragmentPagerAdapter tabs = screen instanceof MySeatActivityGang
                ? ((MySeatActivityGang) screen).tabAdapter : ((MySeatActivityWon) screen).tabAdapter;
        return (HistoryFragment) tabs.fragments.get(i);
    }

    static View row(HistoryFragment tab, int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows already on screen.
        return tab.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void theFirstHistoryTabLoadsOnOpening() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        // the network answers before the screen's first frame
        ActivityController<MySeatActivityGang> opening = Robolectric.buildActivity(MySeatActivityGang.class).create().start().resume();
        // Settling between resume and visible() lets the reply arrive before the window is shown.
        // The first tab must still show all six rows afterwards.
        AppHost.settle();
        Activity screen = opening.visible().get();
        AppHost.settle();
        HistoryFragment returned = tab(screen, 0);
        assertEquals(6, returned.totalCount);
        assertEquals(6, returned.adapter.items.size());
        assertEquals(View.GONE, returned.emptyView.getVisibility());
        assertEquals("09:30~11:30", text(row(returned, 0), R.id.item_line_2));
        assertEquals("20번 좌석 예약", text(row(returned, 0), R.id.info_message));
    }

    @Test
    public void aHistoryRowCancelsItsReservation() throws Exception {
        Activity screen = mySeat("19950012", "kpass2", true);
        // This user's first history tab is empty. The third tab, index 2, holds their carrel
        // reservations.
        assertEquals(View.VISIBLE, tab(screen, 0).emptyView.getVisibility());
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppHost.settle();
        HistoryFragment carrels = tab(screen, 2);
        // In a history row button_use_now is the cancel button. It must disappear from that row
        // once the cancel is done.
        View button = row(carrels, 0).findViewById(R.id.button_use_now);
        assertEquals(View.VISIBLE, button.getVisibility());
        clickAndConfirm(button, screen.getString(R.string.myseat_alert_mycancel));
        assertEquals("예약이 취소되었습니다.", AppHost.shownMessage());
        assertEquals(View.GONE, row(carrels, 0).findViewById(R.id.button_use_now).getVisibility());
    }

    @Test
    public void aCarrelReturnLostOnTheNetworkSaysSoAndClosesTheProgress() throws Exception {
        AppHost.logIn("19950012", "kpass2", true, false);
        // Answers the status list with only a carrel in state 7, so page 0 is that carrel and
        // shows its return button.
        LibraryServer other = AppHost.startServerAnswering("xml_mySeat_status_list_gang.php", c -> new LibraryServer.Xml("0", "OK")
                .open("library").add("libDataEmpty", "Y").close("library")
                .open("studyRoom").add("sRoomDataEmpty", "Y").close("studyRoom")
                .open("carrel").add("cRoomDataEmpty", "N").add("cRoomReserveNo", "1002").add("cRoomMainChkj", "Y")
                .add("cRoomNm", "캐럴 302").add("cRoomLoc", "3층").add("cRoomUseDt", "2024-05-02").add("cRoomUseStm", "09:00")
                .add("cRoomUseEtm", "22:00").add("cRoomStat", "7").add("cRoomStatNm", "이용 중").close("carrel").reply());
        MySeatActivityGang screen;
        try {
            screen = Robolectric.buildActivity(MySeatActivityGang.class).setup().get();
            AppHost.settle();
        } finally {
            // Stopped in finally once the screen has loaded, so the return request that follows
            // gets no answer. The stop also runs if the launch throws.
            other.stop();
        }
        View carrel = page(screen.seatListAdapter, 0).getView();
        assertEquals(View.VISIBLE, carrel.findViewById(R.id.btn_return).getVisibility());
        clickAndConfirm(carrel.findViewById(R.id.btn_return), screen.getString(R.string.confirm_return));
        // A failed return must both close the progress dialog and show the server-failure message.
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(screen.getString(R.string.mypage_alert_server_fail), AppHost.shownMessage());
    }

    /** Takes a seat and returns it, n times, as another client of the server would: n more rows of history. */
    static void useSeats(LibraryServer server, String user, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each pair takes seat 1 in room 2 and returns it, adding one history row.
            post(server, "setSeat.php", "real_id=" + user + "&room_no=2&seat_no=1&campus_gb=K");
            post(server, "xml_mySeat_return.php", "real_id=" + user);
        }
    }

    static void post(LibraryServer server, String path, String form) throws Exception {
        // Reading the whole response waits until the server has finished with the post, so the
        // posts in useSeats run one after another.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/MA/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
    }

    static void scrollToEnd(HistoryFragment tab) {
        tab.recyclerView.scrollToPosition(tab.adapter.getItemCount() - 1);
        // Idling runs the scroll listener, which decides whether to show the footer and ask for
        // the next page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagingStopsAtTheTotal() throws Exception {
        // The six existing rows plus 95 more make 101. The first page holds 100, so scrolling to
        // the end shows the footer and settling loads row 101. At the total, a second scroll shows
        // no footer.
        useSeats(server, "20231001", 95);
        HistoryFragment returned = tab(mySeat("20231001", "kpass1", true), 0);
        assertEquals(101, returned.totalCount);
        assertEquals(100, returned.adapter.items.size());
        scrollToEnd(returned);
        assertTrue(returned.showingFooter);
        AppHost.settle();
        assertEquals(101, returned.adapter.items.size());
        scrollToEnd(returned);
        assertFalse(returned.showingFooter);
    }

    @Test
    public void oldSeatScreensExtendReturnAndShowTheHistory() throws Exception {
        AppHost.logIn("G2024003", "wpass2", false, false);
        // The old status screen for the W user shows the room and seat 3 in use. Extending, then
        // returning, leaves text_empty visible. The history screen then lists that seat.
        Activity status = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MySeatStatusActivity.class));
        AppHost.settle();
        assertEquals("24시간열람실", text(status.getWindow().getDecorView(), R.id.status_room));
        assertEquals("3 번 사용 중", text(status.getWindow().getDecorView(), R.id.status_usage));
        clickAndConfirm(status.findViewById(R.id.btn_extend), status.getString(R.string.confirm_extend));
        assertTrue(AppHost.shownMessage().endsWith("까지 연장되었습니다. (남은 연장 1회)"));
        clickAndConfirm(status.findViewById(R.id.btn_return_status), status.getString(R.string.confirm_return));
        assertEquals("좌석이 반납되었습니다.", AppHost.shownMessage());
        assertEquals(View.VISIBLE, status.findViewById(R.id.text_empty).getVisibility());
        AppHost.click(status, R.id.btn_history);
        Activity history = AppHost.follow(status);
        assertEquals(MySeatHistoryActivity.class, history.getClass());
        android.widget.ListView rows = history.findViewById(R.id.z_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("24시간열람실 3번", text(row, R.id.historyseatID));
        assertEquals("24시간열람실", text(row, R.id.seatDTnumber));
    }
}
