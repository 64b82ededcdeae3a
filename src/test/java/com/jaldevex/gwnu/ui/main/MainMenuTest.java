/*
 * Checks the two campus menus: each button must start the expected screen, some with a campus code
 * or room number extra, and two open web addresses. clickOpens clicks a button and compares the
 * started intent's target with a class name. The remaining tests cover the back press that must
 * come twice to finish the menu, and a msg extra that makes the menu forward straight to
 * MessageActivity.
 */
package com.jaldevex.gwnu.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.ebook.EJournal;
import com.jaldevex.gwnu.ui.ebook.Ebook;
import com.jaldevex.gwnu.ui.idcard.IdCardGang;
import com.jaldevex.gwnu.ui.loan.BookLoanActivity;
import com.jaldevex.gwnu.ui.memo.MemoBoardActivity;
import com.jaldevex.gwnu.ui.message.MessageActivity;
import com.jaldevex.gwnu.ui.message.MessageActivityGang;
import com.jaldevex.gwnu.ui.message.MessageActivityWon;
import com.jaldevex.gwnu.ui.mypage.MyPageActivity;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityGang;
import com.jaldevex.gwnu.ui.myseat.MySeatActivityWon;
import com.jaldevex.gwnu.ui.room.CarrelPickFloorActivity;
import com.jaldevex.gwnu.ui.room.GroupPickFloorActivity;
import com.jaldevex.gwnu.ui.room.NormalRoomActivityGang;
import com.jaldevex.gwnu.ui.room.SeatTicketingActivity;
import com.jaldevex.gwnu.ui.search.BookSearchActivity;
import com.jaldevex.gwnu.ui.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    /**
     * Returns the started intent so callers can check its extras. When the intent names no
     * component, its data string is what gets compared with the class name.
     */
    static Intent clickOpens(Activity menu, int button, Class<?> screen) {
        AppHost.click(menu, button);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName());
        return next;
    }

    @Test
    public void menuKOpensEachScreen() throws Exception {
        Activity menu = AppHost.logIn("20231001", "kpass1", true, false);
        clickOpens(menu, R.id.menu_iv_student_id_card, IdCardGang.class);
        // Both campuses use NormalRoomActivityGang for the reading room; only the libGB extra
        // tells them apart.
        assertEquals("K", clickOpens(menu, R.id.menu_iv_reading_room, NormalRoomActivityGang.class).getStringExtra("libGB"));
        clickOpens(menu, R.id.calendarButton, GroupPickFloorActivity.class);
        clickOpens(menu, R.id.reserveButton, CarrelPickFloorActivity.class);
        clickOpens(menu, R.id.searchButton, BookSearchActivity.class);
        clickOpens(menu, R.id.checkedOutButton, BookLoanActivity.class);
        clickOpens(menu, R.id.carrelSeatButton, MySeatActivityGang.class);
        clickOpens(menu, R.id.ebookButton, Ebook.class);
        clickOpens(menu, R.id.ejournalButton, EJournal.class);
        clickOpens(menu, R.id.msgButton, MessageActivityGang.class);
        clickOpens(menu, R.id.memoButton, MemoBoardActivity.class);
        clickOpens(menu, R.id.myPageButton, MyPageActivity.class);
        assertEquals("K", clickOpens(menu, R.id.settingButton, SettingActivity.class).getStringExtra("libGB"));
        AppHost.click(menu, R.id.isangButton);
        // This button opens a web address rather than a screen, so the data string is checked
        // directly.
        assertEquals("https://portal.example/", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuWOpensEachScreen() throws Exception {
        Activity menu = AppHost.logIn("20222002", "wpass1", false, false);
        // Campus W's menu also opens IdCardGang, NormalRoomActivityGang and
        // GroupPickFloorActivity, so those screens are shared between the campuses.
        clickOpens(menu, R.id.main_id_card, IdCardGang.class);
        assertEquals("W", clickOpens(menu, R.id.main_room, NormalRoomActivityGang.class).getStringExtra("libGB"));
        clickOpens(menu, R.id.main_book_ticket, GroupPickFloorActivity.class);
        // Campus W's reserve button goes straight to SeatTicketingActivity with room_no "7"
        // instead of a floor picker.
        assertEquals("7", clickOpens(menu, R.id.main_reserve_ticket, SeatTicketingActivity.class).getStringExtra("room_no"));
        clickOpens(menu, R.id.main_search, BookSearchActivity.class);
        clickOpens(menu, R.id.main_loan, BookLoanActivity.class);
        // My-seat, message and setting screens differ by campus, while search, loan, e-book, memo
        // and my page are shared.
        clickOpens(menu, R.id.main_my_book, MySeatActivityWon.class);
        clickOpens(menu, R.id.main_e_book, Ebook.class);
        clickOpens(menu, R.id.main_e_journal, EJournal.class);
        clickOpens(menu, R.id.main_message, MessageActivityWon.class);
        clickOpens(menu, R.id.main_memo, MemoBoardActivity.class);
        clickOpens(menu, R.id.main_my_page, MyPageActivity.class);
        assertEquals("W", clickOpens(menu, R.id.main_setting, SettingActivity.class).getStringExtra("libGB"));
        AppHost.click(menu, R.id.main_e_edu);
        assertEquals("https://elearning.example/campus/#/", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceExits() throws Exception {
        Activity menu = AppHost.logIn("20231001", "kpass1", true, false);
        // The first press leaves the menu open and the second, with no time passing between them,
        // finishes it.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void pushMessageOpensTheMessageScreen() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        // A menu started with a msg extra forwards that text to MessageActivity as soon as it
        // opens.
        Intent push = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivityGang.class).putExtra("msg", "좌석 반납 안내");
        Activity menu = AppHost.launch(push);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("좌석 반납 안내", next.getStringExtra("msg"));
    }
}
