/*
 * Robolectric tests for the message screens, run against the server that AppHost starts before
 * each test. They cover the plain message list and its detail screen, the two campus category
 * lists with their category picker and paging, and the route a push notification takes into the
 * app. Each test logs in a fixed user through AppHost, launches a screen from an explicit Intent
 * and lets pending work finish with AppHost.settle. It then reads views, or the next started
 * Intent. The push tests build a messaging Intent with push(), pass it to AppHost.deliver and
 * check which screen the returned tap Intent targets.
 */
package com.jaldevex.gwnu.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.login.LoginActivity;

import java.time.LocalDate;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * The application context, shared by every test and used only to build explicit Intents.
     */
    static final Context APP = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The text a list row shows in its view id. */
    static String row(ListView list, int position, int id) {
        // Asks the adapter for a new row view with no convertView, so the row can be read even
        // when the list has not laid it out. The cast fails if the id is not a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void messageListShowsTheUsersMessagesAndOpensOne() throws Exception {
        // The third flag matches the campus choice used elsewhere; the last flag is off here and
        // is turned on only in the auto-login test.
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity screen = AppHost.launch(new Intent(APP, MessageActivity.class).putExtra("msg", "안내"));
        AppHost.settle();
        ListView list = screen.findViewById(R.id.listView);
        // This user has four messages. The dates are today minus a fixed number of days, so the
        // expected text is computed from LocalDate.now() rather than written as a constant.
        assertEquals(4, list.getCount());
        assertEquals("겨울방학 도서관 이용 시간 변경 안내", row(list, 0, R.id.text_msg_title));
        assertEquals(LocalDate.now().minusDays(5) + " 08:40", row(list, 0, R.id.text_msg_date));
        // A null view is enough because performItemClick only hands it to the listener. Position
        // 3, the fourth row, must open the detail screen with that message's pushSeq "1" as a
        // string.
        list.performItemClick(null, 3, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pushSeq"));
    }

    @Test
    public void messageDetailShowsTheMessage() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        Activity screen = AppHost.launch(new Intent(APP, MessageDetailsActivity.class).putExtra("pushSeq", "2"));
        AppHost.settle();
        // titleView holds the message's date and time, 25 days back at 14:30, not a title.
        assertEquals(LocalDate.now().minusDays(25) + " 14:30", ((TextView) screen.findViewById(R.id.titleView)).getText().toString());
        assertEquals("대출하신 도서의 반납예정일이 3일 남았습니다.", ((TextView) screen.findViewById(R.id.contentView)).getText().toString());
        AppHost.click(screen, R.id.button);
        // The button only closes the screen; no other screen is started.
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void categoryListReloadsFromPageOneWhenTheCategoryChanges() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        MessageActivityGang screen = (MessageActivityGang) AppHost.launch(new Intent(APP, MessageActivityGang.class));
        AppHost.settle();
        ListView list = screen.findViewById(R.id.messageGangListView);
        // The category label starts on the first option, and the server's total matches the four
        // rows shown.
        assertEquals("전체", ((TextView) screen.findViewById(R.id.recyclerViewGang)).getText().toString());
        assertEquals(4, screen.adapter.getCount());
        assertEquals(4, screen.totalCount);
        assertEquals(LocalDate.now().minusDays(5) + " 08:40", row(list, 0, R.id.text_line1));
        assertEquals("겨울방학 도서관 이용 시간 변경 안내", row(list, 0, R.id.text_line2));

        AppHost.click(screen, R.id.common_button);
        // This campus offers four categories. Picking index 1 must replace the rows with that
        // category's two, not add them to the four already shown. That is the reload from page one
        // the test name refers to.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(4, options.getCount());
        options.performItemClick(null, 1, 0);
        AppHost.settle();
        assertEquals("일정", ((TextView) screen.findViewById(R.id.recyclerViewGang)).getText().toString());
        assertEquals(2, screen.adapter.getCount());
        assertEquals(LocalDate.now().minusDays(43) + " 09:00", row(list, 1, R.id.text_line1));
    }

    @Test
    public void campusWListHasItsThreeCategories() throws Exception {
        // This user logs in with the campus flag false, so the W list and its picker are used.
        AppHost.logIn("20222002", "wpass1", false, false);
        MessageActivityWon screen = (MessageActivityWon) AppHost.launch(new Intent(APP, MessageActivityWon.class));
        AppHost.settle();
        assertEquals(1, screen.adapter.getCount());
        AppHost.click(screen, R.id.common_button);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(3, options.getCount());
        options.performItemClick(null, 1, 0);
        AppHost.settle();
        // A category with no messages shows emptyLayout instead of a blank list.
        assertEquals(0, screen.adapter.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void pagingStopsAtTheTotal() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        // The list is taken before the launch and checked after it, so it collects the paths the
        // server answers later.
        List<String> replies = AppHost.replies();
        MessageActivityGang screen = (MessageActivityGang) AppHost.launch(new Intent(APP, MessageActivityGang.class));
        AppHost.settle();
        ListView list = screen.findViewById(R.id.messageGangListView);
        // Selecting the last row reaches the end of the list. With four rows and a total of four,
        // no second page is requested, so replies holds only the first list call and loading stays
        // false.
        list.setSelection(list.getCount() - 1);
        AppHost.settle();
        assertEquals(4, screen.adapter.getCount());
        assertEquals(List.of("/xml_my_push_list_gang.php"), replies);
        assertFalse(screen.loading);
    }

    static Intent push(String campus) {
        // Mimics an FCM delivery: pushSeq "4" and the campus code under the key "capmpusGB",
        // spelled as the app reads it.
        return new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("msg", "좌석 반납 안내")
                .putExtra("pushGB", "S").putExtra("capmpusGB", campus).putExtra("pushSeq", "4").putExtra("from", "sender");
    }

    @Test
    public void pushNotificationOpensLoginWhichLeadsToTheMessages() throws Exception {
        // Without auto-login the tap leads to the login screen. Logging in there goes on to
        // MessageActivity, which still carries the push's msg text.
        Intent tap = AppHost.deliver(push("K"));
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        Activity login = AppHost.launch(tap);
        ((EditText) login.findViewById(R.id.idInput)).setText("20231001");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("kpass1");
        login.findViewById(R.id.loginButton).performClick();
        Activity screen = AppHost.follow(login);
        assertEquals(MessageActivity.class, screen.getClass());
        assertEquals("좌석 반납 안내", screen.getIntent().getStringExtra("msg"));
        assertEquals(4, ((ListView) screen.findViewById(R.id.listView)).getCount());
    }

    @Test
    public void withAutoLoginTheTapOpensTheCampusMessageScreen() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, true);
        Intent tap = AppHost.deliver(push("K"));
        // With auto-login, campus "K" skips login and opens MessageActivityGang, with pushGB
        // copied to the key PUSHBG_GB. Campus "W", or no campus extra at all, falls back to
        // MessageActivity.
        assertEquals(MessageActivityGang.class.getName(), tap.getComponent().getClassName());
        assertEquals("S", tap.getStringExtra("PUSHBG_GB"));
        assertEquals("4", tap.getStringExtra("pushSeq"));
        assertEquals(MessageActivity.class.getName(), AppHost.deliver(push("W")).getComponent().getClassName());
        Intent noCampus = push("K");
        noCampus.removeExtra("capmpusGB");
        assertEquals(MessageActivity.class.getName(), AppHost.deliver(noCampus).getComponent().getClassName());
    }
}
