/*
 * Walks the group-room and carrel reservation screens and the library picker under Robolectric,
 * with a local server started before each test. Tests either follow the menu through AppHost or
 * open a screen directly with open(Class, extras). tapRow, tapDay and cell act on lists and
 * timetables, ok confirms a dialog and waits, and giveBack hands a finished screen's result to its
 * caller. A reservation is checked by reopening the table and reading the cells it should now
 * fill.
 */
package com.jaldevex.gwnu.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityWon;
import com.jaldevex.gwnu.ui.room.chooselibrary.PickLibraryActivity;
import com.jaldevex.gwnu.ui.setting.PreferNormalRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * Timetable row indexes named for their start times, one row per half hour. The tests bear
     * this out: the TEN slot plus 60 minutes ends at 11:00, and ONE sits one row after
     * HALF_PAST_TWELVE.
     */
    static final int TEN = 2, HALF_PAST_TWELVE = 7, ONE = 8, HALF_PAST_EIGHT_PM = 23;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    /**
     * Launches the screen the given one just started and waits for it to load.
     * getNextStartedActivity consumes that intent, so any peek needed for a later giveBack must
     * happen first.
     */
    static Activity open(Activity from) throws Exception {
        Activity next = AppHost.launch(shadowOf(from).getNextStartedActivity());
        AppHost.settle();
        return next;
    }

    /**
     * Extras come as key, value pairs: index i is a key and i + 1 its value, so an odd count
     * throws ArrayIndexOutOfBoundsException. A null value is put as a null String extra, which the
     * first case of libraryPickerRoutesByItsExtras uses.
     */
    static Activity open(Class<?> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity next = AppHost.launch(intent);
        AppHost.settle();
        return next;
    }

    /** Presses OK on the dialog showing now. */
    static void ok() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        AppHost.settle();
    }

    /** The text of the latest message dialog still showing (a loading dialog may show above it). */
    static String message() {
        String text = null;
        // Dialogs are walked in the order they were shown, and the last one still showing with a
        // message view wins. A loading dialog without that view is passed over, and the result is
        // null if no dialog qualifies.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_message) != null) {
                text = ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
            }
        }
        return text;
    }

    static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        // Passing no convertView asks the adapter for a new row from its current data, so this
        // reflects the adapter now rather than a view on screen.
        return view.getAdapter().getView(position, null, view);
    }

    static void tapRow(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        // The fresh row stands in for the clicked view, and the position is also used as the item
        // id.
        view.performItemClick(row(screen, list, position), position, position);
    }

    static void tapDay(Activity screen, int strip, int day) throws InterruptedException {
        ((ViewGroup) screen.findViewById(strip)).getChildAt(day).performClick();
        AppHost.settle();
    }

    /** The timetable cell of a time row and a room column. */
    static TextView cell(Activity table, int list, int time, int room) {
        // The row's tag holds one view per room column. The TextView with id seat inside it
        // carries the status text and enabled state that the tests read.
        Object cells = ((SeatGridAdapter.SeatRowHolder) row(table, list, time).getTag()).seatViews.get(room);
        return ((View) cells).findViewById(R.id.seat);
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    static void giveBack(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        // receiveResult matches the result to its request by the intent. The request must
        // therefore be the intent peeked before the finished screen was opened.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static Activity groupTable(String floor, String seats) throws Exception {
        return open(GroupScheduleActivity.class, "groupFloor", floor, "key_group_id", seats, "key_title", "4인실");
    }

    static Activity carrelTable() throws Exception {
        return open(CarrelScheduleActivity.class, "groupFloor", "C3", "key_title", "3층 캐럴");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupRoomIsReservedFromFloorToForm() throws Exception {
        Activity menu = AppHost.logIn("20231001", "kpass1", true, false);
        AppHost.click(menu, R.id.calendarButton);
        Activity floors = AppHost.follow(menu);
        assertEquals("2층 그룹스터디룸", text(row(floors, R.id.list_view, 0), R.id.titleText));
        tapRow(floors, R.id.list_view, 0);
        Activity rooms = open(floors);
        row(rooms, R.id.list_view, 0).findViewById(R.id.icon).performClick();
        assertEquals("화이트보드, 4인 테이블", AppHost.shownMessage());
        tapRow(rooms, R.id.list_view, 0);
        // Peeked rather than taken, so open below can still launch it and giveBack can later match
        // the table's result to this request.
        Intent toTable = shadowOf(rooms).peekNextStartedActivity();
        Activity table = open(rooms);
        assertEquals("스터디룸 201", text(((ViewGroup) table.findViewById(R.id.column_lists)).getChildAt(0), R.id.txt_roomName));
        tapDay(table, R.id.layout_date, 1);
        cell(table, R.id.seat_list, TEN, 0).performClick();
        Intent toForm = shadowOf(table).peekNextStartedActivity();
        Activity form = open(table);

        ViewGroup members = form.findViewById(R.id.student_forms_container);
        // A four-person room gets four member rows. The first is filled with the logged-in ID and
        // disabled.
        assertEquals(4, members.getChildCount());
        EditText me = members.getChildAt(0).findViewById(R.id.book_input_layout);
        assertEquals("20231001", me.getText().toString());
        assertFalse(me.isEnabled());
        ((EditText) members.getChildAt(1).findViewById(R.id.book_input_layout)).setText("19950012");
        ((EditText) members.getChildAt(1).findViewById(R.id.reserve_name)).setText("박교수");
        AppHost.click(form, R.id.btn_current_60);
        // Sixty minutes from the TEN slot runs to 11:00.
        assertTrue(((TextView) form.findViewById(R.id.target_duration_title)).getText().toString().endsWith("~ 11:00"));
        AppHost.click(form, R.id.btn_do_reserve);
        ok();
        assertTrue(AppHost.shownMessage().startsWith("스터디룸 201"));
        ok();
        // The form's result goes to the table and the table's result to the room list, which then
        // opens MySeatActivityGang.
        giveBack(table, toForm, form);
        giveBack(rooms, toTable, table);
        assertEquals(MySeatActivityGang.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());

        Activity again = groupTable("K2", "4");
        tapDay(again, R.id.layout_date, 1);
        String taken = again.getString(R.string.seat_status_occupied);
        // The 60-minute booking fills the TEN and TEN + 1 rows, while TEN + 2, at 11:00, stays
        // free.
        assertEquals(taken, cell(again, R.id.seat_list, TEN + 1, 0).getText().toString());
        assertEquals(again.getString(R.string.seat_status_wait), cell(again, R.id.seat_list, TEN + 2, 0).getText().toString());
    }

    @Test
    public void takenSlotsShowOccupiedAndBoundTheDuration() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity table = groupTable("K2", "4");
        tapDay(table, R.id.layout_date, 1);
        TextView taken = cell(table, R.id.seat_list, ONE, 0);
        assertEquals(table.getString(R.string.seat_status_occupied), taken.getText().toString());
        assertFalse(taken.isEnabled());
        // From HALF_PAST_TWELVE only 30 minutes fit before the taken ONE row, so the 60-minute
        // button is disabled.
        cell(table, R.id.seat_list, HALF_PAST_TWELVE, 0).performClick();
        Activity form = open(table);
        assertTrue(form.findViewById(R.id.btn_current_30).isEnabled());
        assertFalse(form.findViewById(R.id.btn_current_60).isEnabled());
        // With the 60-minute button disabled, reserving shows the no-selection error from
        // error_select_reserve_message instead of a confirm dialog.
        AppHost.click(form, R.id.btn_current_60);
        AppHost.click(form, R.id.btn_do_reserve);
        assertEquals(form.getString(R.string.error_select_reserve_message), AppHost.shownMessage());
    }

    @Test
    public void serverRefusesAGroupOfUnknownMembers() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity table = groupTable("K2", "4");
        tapDay(table, R.id.layout_date, 1);
        cell(table, R.id.seat_list, TEN, 1).performClick();
        Activity form = open(table);
        ViewGroup members = form.findViewById(R.id.student_forms_container);
        ((EditText) members.getChildAt(1).findViewById(R.id.book_input_layout)).setText("29990001");
        AppHost.click(form, R.id.btn_current_30);
        AppHost.click(form, R.id.btn_do_reserve);
        // The server refuses the unknown member ID after the confirm, and the form stays open. The
        // reopened table still shows that slot free, so nothing was booked.
        ok();
        assertEquals("등록되지 않은 사용자입니다. (29990001)", AppHost.shownMessage());
        assertFalse(form.isFinishing());
        Activity again = groupTable("K2", "4");
        tapDay(again, R.id.layout_date, 1);
        assertEquals(table.getString(R.string.seat_status_wait), cell(again, R.id.seat_list, TEN, 1).getText().toString());
    }

    @Test
    public void carrelIsReservedFromTypeToForm() throws Exception {
        Activity menu = AppHost.logIn("20231001", "kpass1", true, false);
        AppHost.click(menu, R.id.reserveButton);
        Activity types = AppHost.follow(menu);
        row(types, R.id.list_carrel, 0).findViewById(R.id.icon).performClick();
        assertEquals("개인 책상과 스탠드, 하루 단위 예약", AppHost.shownMessage());
        tapRow(types, R.id.list_carrel, 0);
        Activity table = open(types);
        tapDay(table, R.id.day_header, 1);
        cell(table, R.id.list_view, HALF_PAST_EIGHT_PM, 0).performClick();
        Intent toForm = shadowOf(table).peekNextStartedActivity();
        Activity form = open(table);
        // A carrel form has a single member row. From HALF_PAST_EIGHT_PM, 90 minutes are allowed
        // but 120 are not, and 60 minutes ends at 21:30.
        assertEquals(1, ((ViewGroup) form.findViewById(R.id.layout_members)).getChildCount());
        assertTrue(form.findViewById(R.id.btn_time_90).isEnabled());
        assertFalse(form.findViewById(R.id.btn_time_120).isEnabled());
        AppHost.click(form, R.id.btn_time_60);
        assertTrue(((TextView) form.findViewById(R.id.text_reserve_range)).getText().toString().endsWith("~ 21:30"));
        AppHost.click(form, R.id.buttonApply);
        ok();
        assertTrue(AppHost.shownMessage().startsWith("캐럴 301"));
        ok();
        // Unlike the group flow, the carrel table finishes as soon as the form's result reaches
        // it.
        giveBack(table, toForm, form);
        assertTrue(table.isFinishing());

        Activity again = carrelTable();
        tapDay(again, R.id.day_header, 1);
        // The booked hour covers the chosen row and the one after it, so HALF_PAST_EIGHT_PM + 1
        // now reads occupied.
        assertEquals(again.getString(R.string.seat_status_occupied), cell(again, R.id.list_view, HALF_PAST_EIGHT_PM + 1, 0).getText().toString());
    }

    @Test
    public void dayStripReloadsTheChosenDay() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity table = carrelTable();
        String free = table.getString(R.string.seat_status_wait), taken = table.getString(R.string.seat_status_occupied);
        // Day 2 and day 1 give different states for carrel column 1 at row 0, so each tap must
        // reload the table for the chosen day.
        tapDay(table, R.id.day_header, 2);
        assertEquals(free, cell(table, R.id.list_view, 0, 1).getText().toString());
        tapDay(table, R.id.day_header, 1);
        assertEquals(taken, cell(table, R.id.list_view, 0, 1).getText().toString());
        assertEquals(free, cell(table, R.id.list_view, 0, 0).getText().toString());
    }

    @Test
    public void theLastCarrelPageShowsOnlyItsRooms() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity table = carrelTable();
        tapDay(table, R.id.day_header, 2);
        ListView list = table.findViewById(R.id.list_view);
        View shown = row(table, R.id.list_view, 0);
        // On the first page the third column holds a free room.
        assertEquals(table.getString(R.string.seat_status_wait), ((TextView) ((View) ((SeatGridAdapter.SeatRowHolder)
                shown.getTag()).seatViews.get(2)).findViewById(R.id.seat)).getText().toString());
        // Moving to the last page leaves one room, so only the first of the three column headers
        // has a name. Names are read from every other header child.
        AppHost.click(table, R.id.weeker_forward);
        ViewGroup header = table.findViewById(R.id.room_header);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = text(header.getChildAt(2 * i), R.id.day_room_name);
        }
        assertEquals("캐럴 304,,", String.join(",", names));
        // the list hands its rows back to the adapter to be filled again
        View again = list.getAdapter().getView(0, shown, list);
        // Columns with no room on this page come back empty and disabled, so the third column's
        // earlier state does not carry over into the recycled row.
        for (int room = 1; room < 3; room++) {
            TextView slot = ((View) ((SeatGridAdapter.SeatRowHolder) again.getTag()).seatViews.get(room)).findViewById(R.id.seat);
            assertEquals("", slot.getText().toString());
            assertFalse(slot.isEnabled());
        }
    }

    @Test
    public void theEmptyViewOfAWonUserOpensWonsSeatScreen() throws Exception {
        AppHost.logIn("20222002", "wpass1", false, false);
        Activity rooms = open(GroupRoomActivity.class, "groupFloor", "W1", "key_title", "1층 스터디룸");
        // A W-campus login sends the empty view to MySeatActivityWon.
        AppHost.click(rooms, R.id.empty_view);
        assertEquals(MySeatActivityWon.class.getName(), shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carrelListReservesAFreeCarrelOfTheChosenDay() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity list = open(CarrelRoomActivity.class, "groupFloor", "C3", "key_title", "3층 캐럴");
        // There are seven day buttons, and availability follows the chosen day: carrel 302 is open
        // on day 0 and taken on day 1.
        assertEquals(7, ((ViewGroup) list.findViewById(R.id.layout_days)).getChildCount());
        assertEquals("캐럴 302 예약 가능", text(row(list, R.id.list_carrel, 1), R.id.statusText));
        tapDay(list, R.id.layout_days, 1);
        assertEquals("캐럴 302 예약 불가", text(row(list, R.id.list_carrel, 1), R.id.statusText));
        // Tapping a free row asks for confirmation. After ok the row turns unavailable for day 1
        // only, since day 0 still shows carrel 301 open.
        tapRow(list, R.id.list_carrel, 0);
        ok();
        // message() is used here because a loading dialog may still sit above the result.
        assertEquals("캐럴 301 예약이 완료되었습니다.", message());
        assertEquals("캐럴 301 예약 불가", text(row(list, R.id.list_carrel, 0), R.id.statusText));
        tapDay(list, R.id.layout_days, 0);
        assertEquals("캐럴 301 예약 가능", text(row(list, R.id.list_carrel, 0), R.id.statusText));
    }

    @Test
    public void libraryPickerOpensTheRoomsOfTheTappedLibrary() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity picker = open(PickLibraryActivity.class, "gb", "G");
        // With gb G the picker fills the group list. Its second row is the W library, which sends
        // libGB W to GroupRoomActivity.
        assertEquals("W캠퍼스 도서관", text(row(picker, R.id.list_group_card_lib, 1), android.R.id.text1));
        tapRow(picker, R.id.list_group_card_lib, 1);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(GroupRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("W", next.getStringExtra("libGB"));
    }

    @Test
    public void libraryPickerRoutesByItsExtras() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        // Each case holds gb, TYPE and the expected screen. No TYPE opens NormalRoomActivity and
        // TYPE PreferNormalRoom opens PreferNormalRoomActivity; row 0 carries libGB K in both
        // cases.
        String[][] cases = {{"N", null, NormalRoomActivity.class.getName()},
            {"N", "PreferNormalRoom", PreferNormalRoomActivity.class.getName()}};
        for (String[] c : cases) {
            Activity picker = open(PickLibraryActivity.class, "gb", c[0], "TYPE", c[1]);
            tapRow(picker, R.id.list_card_lib, 0);
            Intent next = shadowOf(picker).getNextStartedActivity();
            assertEquals(c[2], next.getComponent().getClassName());
            assertEquals("K", next.getStringExtra("libGB"));
        }
    }
}
