/*
 * Robolectric tests for the my-page screen opened from the main menu: its two tabs, the loan
 * history with its year picker, renewal and review writing, and the study-time chart. They also
 * cover the older LoanHistoryActivity, which reads from the server's legacy path. setUp starts the
 * server, logs in a fixed user and takes the replies list after login, and the tests expect it to
 * hold only the requests made after that point. Helpers find a tab's fragment, bind RecyclerView
 * rows off screen, choose a year in the picker dialog and press OK on dialogs. Expected values
 * come from today's date or from the server's own Seats.studyMinutes.
 */
package com.jaldevex.gwnu.ui.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.mypage.LoanHistoryFragment;
import app.mypage.StudyTimeFragment;
import app.seat.MySeatStatusActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.ui.search.BookDetailActivity;
import com.jaldevex.gwnu.ui.search.ReviewWriteActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import libraryserver.LibraryServer;
import libraryserver.Seats;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    /**
     * Kept so tests can compute expected values from the server's data and point preferences at
     * its base URL.
     */
    LibraryServer server;
    List<String> replies;
    /**
     * The main menu returned by logIn. myPage() clicks its entry to open my page.
     */
    Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        main = AppHost.logIn("20231001", "kpass1", true, false);
        replies = AppHost.replies();
    }

    /** My page as the main menu's entry opens it. */
    FragmentActivity myPage() throws Exception {
        AppHost.click(main, R.id.myPageButton);
        // The screen the click started, cast because my page hosts support-library fragments.
        return (FragmentActivity) AppHost.follow(main);
    }

    static <T extends Fragment> T tab(FragmentActivity page, Class<T> type) {
        // The first fragment of the requested type wins. If none is found it throws instead of
        // returning null, so the failure names the missing class.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The loan rows as the list shows them. */
    static List<View> rows(LoanHistoryFragment loans) {
        RecyclerView list = loans.historyRecyclerView;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Creates a new holder with view type 0 for every position and binds it, so each row
            // gets its own view without a layout pass. This assumes every row uses view type 0.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static View row(LoanHistoryFragment loans, String status) {
        for (View row : rows(loans)) {
            // Matches the status text exactly and returns the first matching row only.
            if (status.equals(text(row, R.id.status_text))) {
                return row;
            }
        }
        throw new AssertionError("no row " + status);
    }

    /** Turns the loans tab to the year that many years back, as the year picker does. */
    static void pickYear(LoanHistoryFragment loans, int yearsBack) throws Exception {
        loans.getView().findViewById(R.id.year_layout).performClick();
        ListView years = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The dialog position equals the number of years back: 0 is the current year, 1 the year
        // before.
        years.performItemClick(null, yearsBack, yearsBack);
        AppHost.settle();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void myPageHasTwoTabsEachLoadingOnceWhenShown() throws Exception {
        FragmentActivity page = myPage();
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(page.getString(R.string.mypage_tab_loan), tabs.getTabAt(0).getText().toString());
        assertEquals(page.getString(R.string.mypage_tab_time), tabs.getTabAt(1).getText().toString());
        // Opening my page sends both loan-tab requests. Their order is not fixed, so they are
        // sorted before comparing. The study tab's request arrives only once its page is selected,
        // which makes three.
        assertEquals(List.of("/GetLendHistory.asp", "/GetLendInfo.asp"), replies.stream().sorted().toList());
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppHost.settle();
        assertEquals(3, replies.size());
        assertEquals("/myPageStudy.php", replies.get(2));
    }

    @Test
    public void loansShowTheirCountsAndBadges() throws Exception {
        LoanHistoryFragment loans = tab(myPage(), LoanHistoryFragment.class);
        View root = loans.getView();
        // loan_count shows the user's two current loans, while history_count must equal however
        // many history rows are bound.
        assertEquals("2권", text(root, R.id.loan_count));
        int shown = rows(loans).size();
        assertEquals(shown + "권", text(root, R.id.history_count));
        View onLoan = row(loans, "대출");
        assertEquals("운영체제의 이해", text(onLoan, R.id.title_text));
        assertEquals(View.VISIBLE, onLoan.findViewById(R.id.renew_button).getVisibility());
        assertEquals("반납예정일 : ", text(onLoan, R.id.print_title));
        // The overdue loan dates from 20 days ago. yearsBack is 0 for most of the year, but for
        // example on 10 January it is 1, because that date then falls in the previous year.
        pickYear(loans, LocalDate.now().getYear() - LocalDate.now().minusDays(20).getYear());
        View overdue = row(loans, "연체");
        // An overdue row hides its renew button and colours its status with item_overdue.
        assertEquals(View.GONE, overdue.findViewById(R.id.renew_button).getVisibility());
        assertEquals(root.getContext().getColor(R.color.item_overdue),
                ((TextView) overdue.findViewById(R.id.status_text)).getCurrentTextColor());
    }

    @Test
    public void theYearPickerReloadsTheChosenYear() throws Exception {
        LoanHistoryFragment loans = tab(myPage(), LoanHistoryFragment.class);
        pickYear(loans, 1);
        // After picking one year back, the year label, every row's period and the history count
        // must all agree on that year.
        String lastYear = "" + (LocalDate.now().getYear() - 1);
        assertEquals(lastYear + "년", text(loans.getView(), R.id.year_text));
        List<View> rows = rows(loans);
        assertTrue(rows.size() > 0);
        for (View row : rows) {
            assertTrue(text(row, R.id.period_text).startsWith(lastYear));
        }
        assertEquals(rows.size() + "권", text(loans.getView(), R.id.history_count));
    }

    @Test
    public void renewingOnceIsDoneAndASecondTimeRefused() throws Exception {
        LoanHistoryFragment loans = tab(myPage(), LoanHistoryFragment.class);
        View renew = row(loans, "대출").findViewById(R.id.renew_button);
        // Renewing asks first. After OK, the new due date must be today plus 28 days, and a second
        // renewal of the same row is refused with the server's message.
        renew.performClick();
        assertEquals(loans.getString(R.string.question_renewal), AppHost.shownMessage());
        confirm();
        AppHost.settle();
        String due = LocalDate.now().plusDays(28).toString();
        assertEquals("반납예정일이 " + due + "까지 연장되었습니다.", AppHost.shownMessage());
        renew.performClick();
        confirm();
        AppHost.settle();
        assertEquals("이미 연장한 도서입니다. 연장은 한 번만 할 수 있습니다.", AppHost.shownMessage());
    }

    static Activity writeAndComplete(Intent intent, String review) throws Exception {
        // closeTitleView acts as the complete button. Settling lets the save request finish before
        // the result is read.
        Activity write = AppHost.launch(intent);
        ((EditText) write.findViewById(R.id.review_input)).setText(review);
        AppHost.click(write, R.id.closeTitleView);
        AppHost.settle();
        return write;
    }

    @Test
    public void aReviewIsWrittenThenEdited() throws Exception {
        LoanHistoryFragment loans = tab(myPage(), LoanHistoryFragment.class);
        // The book area of an on-loan row opens review writing with the book id "100233" as
        // key_review_id.
        row(loans, "대출").findViewById(R.id.book_info_layout).performClick();
        Intent intent = shadowOf(loans.getActivity()).getNextStartedActivity();
        assertEquals(ReviewWriteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("100233", intent.getStringExtra("key_review_id"));
        Activity write = writeAndComplete(intent, "운영체제 입문으로 좋습니다.");
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertTrue(write.isFinishing());

        // Edit mode is chosen through key_write_type. Editing review 1 succeeds.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ReviewWriteActivity.class)
                .putExtra("key_write_type", "value_edit_review").putExtra("key_review_id", "1")
                .putExtra("key_review_text", "운영체제 입문으로 좋습니다.");
        Activity edited = writeAndComplete(edit, "운영체제 입문으로 아주 좋습니다.");
        assertEquals(Activity.RESULT_OK, shadowOf(edited).getResultCode());
        // putExtra changes and returns the same Intent, so this run differs only by review id 2,
        // which ends in the generic failure message.
        Activity refused = writeAndComplete(edit.putExtra("key_review_id", "2"), "없는 서평");
        assertEquals(refused.getString(R.string.val_msg_error_failed_message), AppHost.shownMessage());
    }

    @Test
    public void studyTimeChartsTheMonthsAndTotalsThisOne() throws Exception {
        FragmentActivity page = myPage();
        ((ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppHost.settle();
        StudyTimeFragment study = tab(page, StudyTimeFragment.class);
        LocalDate today = LocalDate.now();
        // The expected total comes from the server's record for this month, shown as hours and
        // two-digit minutes; for example 135 minutes gives "2" and "15".
        int minutes = Seats.studyMinutes(server, "20231001", today.getYear(), today.getMonthValue());
        assertEquals(page.getString(R.string.format_hours_minutes, "" + minutes / 60, String.format("%02d", minutes % 60)),
                text(study.getView(), R.id.total_time));
        // The bars across all data sets must add up to 12. The last entry of the last data set is
        // this month.
        List<BarDataSet> sets = ((BarChart) study.getView().findViewById(R.id.study_chart)).getData().dataSets;
        int bars = 0;
        for (BarDataSet set : sets) {
            bars += set.entries.size();
        }
        assertEquals(12, bars);
        BarDataSet thisYear = sets.get(sets.size() - 1);
        // A bar's height is hours plus minutes as truncated hundredths of an hour. For 135
        // minutes: 15*100/60 is 25 in integer division, so the height is 2.25; 50 minutes gives
        // 0.83.
        assertEquals(minutes / 60 + (minutes % 60) * 100 / 60 / 100f,
                thisYear.entries.get(thisYear.entries.size() - 1).y, 0.001);
        study.getView().findViewById(R.id.go_to_study_button).performClick();
        assertEquals(MySeatStatusActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldLoanHistoryReadsTheXmlFormAndOpensABook() throws Exception {
        // Points the app at the server's legacy path, which answers in the XML form the old screen
        // reads.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .putString("pref_server_url", server.baseUrl() + "/legacy");
        Activity history = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoanHistoryActivity.class));
        AppHost.settle();
        ListView list = history.findViewById(R.id.listView);
        int thisYear = LocalDate.now().getYear();
        assertTrue(list.getAdapter().getCount() > 0);
        // Footer views are left out of the count; every other row must be from the current year.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(text(row, R.id.period_text).startsWith("" + thisYear));
        }
        // The first row opens BookDetailActivity with the book's id and title as extras.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100233", detail.getStringExtra("bookId"));
        assertEquals("운영체제의 이해", detail.getStringExtra("bookTitle"));
    }
}
