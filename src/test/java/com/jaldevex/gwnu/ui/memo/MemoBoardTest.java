/*
 * Tests the memo boards against the LibraryServer: the board menu, the plain board with search,
 * paging and deletion, the two-tab lost board, group boards and the memo writer. setUp logs in as
 * a campus K user so screens find a saved login. open() starts a screen with string extras and
 * settles it, row() builds a list row through the adapter, and post() sends a form straight to the
 * server, so a test can seed data or check what the app saved. Each test gets a fresh server, so
 * counts such as three memos on the plain board come from its initial data.
 */
package com.jaldevex.gwnu.ui.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.search.ReviewWriteActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import libraryserver.LibraryServer;

import memo.board.MemoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoBoardTest {
    static final Context APP = RuntimeEnvironment.getApplication();
    LibraryServer server;
    Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = AppHost.logIn("20231001", "kpass1", true, false);
    }

    /** What the stand-in answers to a form posted to one of its endpoints. */
    String post(String endpoint, String... pairs) throws Exception {
        // Pairs alternate name and value, and only values are URL-encoded, so names must already
        // be form-safe. An odd count overruns the array.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/MA/" + endpoint).openConnection();
        c.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // For example, post("memoList.php", "userID", "20231001", "memoGB", "N") sends
            // userID=20231001&memoGB=N.
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request, and an HTTP error status makes
        // getInputStream throw an IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static Activity open(Class<?> screen, String... extras) throws Exception {
        Intent intent = new Intent(APP, screen);
        // Extras come in name, value pairs, as in post().
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity activity = AppHost.launch(intent);
        AppHost.settle();
        return activity;
    }

    static View row(ListView list, int position) {
        // Asks the adapter for a fresh row with no view to reuse, so any position can be inspected
        // even if the ListView has not laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test
    public void menuMarksNewBoardsAndOpensThem() throws Exception {
        AppHost.click(main, R.id.memoButton);
        Activity menu = AppHost.follow(main);
        ListView list = menu.findViewById(R.id.list_view);
        assertEquals("전체 게시판", text(row(list, 0), R.id.text));
        // Rows 0 and 2 show the new badge and row 1 does not, as the server's data marks those
        // boards.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.new_badge).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.new_badge).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.new_badge).getVisibility());
        // performItemClick with a null view still reaches the item listener with the position.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(NormalBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("N", next.getStringExtra("key_memo_type"));
        assertEquals("전체 게시판", next.getStringExtra("key_title"));
        list.performItemClick(null, 1, 0);
        assertEquals(LostBoardActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 2, 0);
        // The group board intent is launched to prove it builds a working GroupBoardActivity.
        assertEquals(GroupBoardActivity.class, AppHost.launch(shadowOf(menu).getNextStartedActivity()).getClass());
    }

    @Test
    public void plainBoardListsMemosAndReloadsAfterWriting() throws Exception {
        NormalBoardActivity board = (NormalBoardActivity) open(NormalBoardActivity.class, "key_memo_type", "N", "key_title", "전체 게시판");
        ListView list = board.findViewById(R.id.list);
        // Three memos from the server's initial data, read through the fragment's adapter.
        assertEquals(3, board.boardFragment.adapter.getCount());
        assertEquals("열람실 난방이 너무 세요.", text(row(list, 0), R.id.text1));
        // The second line holds " | " and then the date, so a memo written today shows today's
        // date.
        assertTrue(text(row(list, 0), R.id.text2).contains(" | " + java.time.LocalDate.now() + " "));

        AppHost.click(board, R.id.lost_write_button);
        // The writer is started for a result, and that result is handed back by hand below, since
        // Robolectric does not pass results between activities.
        Intent write = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals(ReviewWriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("value_write_memo", write.getStringExtra("key_write_type"));
        Activity writer = AppHost.launch(write);
        ((EditText) writer.findViewById(R.id.review_input)).setText("새 글");
        AppHost.click(writer, R.id.closeTitleView);
        AppHost.settle();
        // Passing the writer's result code back makes the board reload, which puts the new memo on
        // top and brings the count to 4.
        shadowOf(board).receiveResult(write, shadowOf(writer).getResultCode(), null);
        AppHost.settle();
        assertEquals(4, board.boardFragment.adapter.getCount());
        assertEquals("새 글", text(row(list, 0), R.id.text1));
    }

    @Test
    public void searchFiltersAndHighlightsAndClearRestores() throws Exception {
        NormalBoardActivity board = (NormalBoardActivity) open(NormalBoardActivity.class, "key_memo_type", "N", "key_title", "전체 게시판");
        ListView list = board.findViewById(R.id.list);
        board.searchInput.setText("열람실");
        // The clear button appears as soon as the input holds text, before any search is made.
        assertEquals(View.VISIBLE, board.findViewById(R.id.lost_clear).getVisibility());
        AppHost.click(board, R.id.lost_search);
        AppHost.settle();
        // Two of the three memos contain the keyword.
        assertEquals(2, board.boardFragment.adapter.getCount());
        Spanned title = (Spanned) ((TextView) row(list, 1).findViewById(R.id.text1)).getText();
        ForegroundColorSpan[] marks = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        // Exactly one coloured span marks the keyword in row 1's title.
        assertEquals(1, marks.length);
        assertEquals("열람실", title.subSequence(title.getSpanStart(marks[0]), title.getSpanEnd(marks[0])).toString());

        board.searchInput.setText("없는 말");
        AppHost.click(board, R.id.lost_search);
        AppHost.settle();
        assertEquals(View.VISIBLE, board.findViewById(R.id.layer_empty).getVisibility());
        // A search with no match shows the empty layer, whose text begins with the keyword.
        assertEquals("없는 말 검색 결과가 없습니다.", ((TextView) board.findViewById(R.id.text_empty_body)).getText().toString());

        AppHost.click(board, R.id.lost_clear);
        AppHost.settle();
        assertEquals("", board.searchInput.getText().toString());
        // Clearing empties the input, reloads all three memos and hides the empty layer.
        assertEquals(3, board.boardFragment.adapter.getCount());
        assertEquals(View.GONE, board.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void pagingLoadsTheNextPageAtTheEndAndStopsAtTheTotal() throws Exception {
        // 100 memos on top of the initial 3 make 103; the first load shows 100, so a page holds
        // 100.
        for (int i = 0; i < 100; i++) {
            post("writeMemo.php", "userID", "20231001", "memoGB", "N", "contents", "메모 " + i);
        }
        NormalBoardActivity board = (NormalBoardActivity) open(NormalBoardActivity.class, "key_memo_type", "N", "key_title", "전체 게시판");
        MemoListFragment memos = board.boardFragment;
        ListView list = board.findViewById(R.id.list);
        assertEquals(100, memos.adapter.getCount());
        // replies collects the requests the app makes from here on, so later loads can be counted.
        List<String> replies = AppHost.replies();
        // Selecting the last row reaches the end of the list, which loads the next page: 3 more
        // memos.
        list.setSelection(list.getCount() - 1);
        AppHost.settle();
        assertEquals(103, memos.adapter.getCount());
        // Reaching the end again asks nothing, because 103 is already the total; replies still
        // holds the single page request.
        list.setSelection(list.getCount() - 1);
        AppHost.settle();
        assertEquals(List.of("/memoList.php_N"), replies);
        // No load is left pending.
        assertFalse(memos.loading);
    }

    @Test
    public void lostBoardLoadsEachTabAndWritesToTheCurrentOne() throws Exception {
        LostBoardActivity board = (LostBoardActivity) open(LostBoardActivity.class);
        // Each tab has its own MemoListFragment, taken from the pager adapter by position.
        MemoListFragment lost = (MemoListFragment) board.pagerAdapter.getItem(0);
        MemoListFragment found = (MemoListFragment) board.pagerAdapter.getItem(1);
        assertEquals(1, lost.adapter.getCount());
        assertEquals("검은색 우산을 4층 자료실에서 잃어버렸어요.", text(row(lost.getView().findViewById(R.id.list), 0), R.id.text1));
        // The second tab stays empty until it is selected, so each tab loads only when shown.
        assertEquals(0, found.adapter.getCount());
        board.tabLayout.getTabAt(1).select();
        AppHost.settle();
        assertEquals(1, found.adapter.getCount());

        board.searchInput.setText("우산");
        AppHost.click(board, R.id.lost_search);
        AppHost.settle();
        // The search ran on the selected second tab, which now has no match. The first tab holds
        // the same keyword and still has its one matching memo.
        assertEquals(0, found.adapter.getCount());
        assertEquals("우산", lost.keyword);
        assertEquals(1, lost.adapter.getCount());

        AppHost.click(board, R.id.lost_write_button);
        // Writing from the second tab passes memo type F, the current tab's type.
        assertEquals("F", shadowOf(board).getNextStartedActivityForResult().intent.getStringExtra("key_memo_type"));
    }

    @Test
    public void groupBoardCreatesAGroupAndOpensAGroupsMemos() throws Exception {
        Activity groups = open(GroupBoardActivity.class);
        ListView list = groups.findViewById(R.id.list_view);
        // The activity's own adapter holds the server's two groups; list positions come from the
        // ListView's adapter.
        assertEquals(2, ((GroupBoardActivity) groups).adapter.getCount());
        assertEquals("간호학과 독서모임", text(row(list, 1), R.id.text));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.new_badge).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.new_badge).getVisibility());

        AppHost.click(groups, R.id.memo_add);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.dialog_edit)).setText("영어 회화");
        ok();
        AppHost.settle();
        // The new group is checked on the server as well as at row 1, so new groups come first in
        // the list.
        assertTrue(post("groupMemoList.php", "userID", "20231001").contains("<groupMemoName>영어 회화</groupMemoName>"));
        assertEquals("영어 회화", text(row(list, 1), R.id.text));

        // Row 3 opens the group with id "1" in NormalBoardActivity, which lists that group's two
        // memos.
        list.performItemClick(null, 3, 0);
        Activity memos = AppHost.follow(groups);
        assertEquals(NormalBoardActivity.class, memos.getClass());
        assertEquals("1", memos.getIntent().getStringExtra("key_group_id"));
        assertEquals(2, ((NormalBoardActivity) memos).boardFragment.adapter.getCount());
    }

    @Test
    public void writingAGroupMemoSendsItAndCancellingAsksFirst() throws Exception {
        Activity write = open(ReviewWriteActivity.class, "key_write_type", "value_write_memo", "key_memo_type", "G", "key_group_id", "2");
        ((EditText) write.findViewById(R.id.review_input)).setText("모임 장소가 바뀌었어요.");
        AppHost.click(write, R.id.backTitleView);
        // Leaving with text typed asks before discarding, and cancel keeps the writer open.
        assertEquals(write.getString(R.string.msg_confirm_cancel_write_memo), AppHost.shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(write.isFinishing());

        // Close sends the memo to group 2 and finishes with RESULT_OK; the server's list for that
        // group then contains it.
        AppHost.click(write, R.id.closeTitleView);
        AppHost.settle();
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertTrue(post("groupMemoContentList.php", "userID", "20231001", "groupMemoSeq", "2").contains("모임 장소가 바뀌었어요."));
    }

    @Test
    public void anEmptyMemoIsNotSent() throws Exception {
        Activity write = open(ReviewWriteActivity.class, "key_write_type", "value_write_memo", "key_memo_type", "N");
        List<String> replies = AppHost.replies();
        AppHost.click(write, R.id.closeTitleView);
        AppHost.settle();
        // An empty memo makes no request, and the writer stays open.
        assertEquals(List.of(), replies);
        assertFalse(write.isFinishing());
        AppHost.click(write, R.id.backTitleView);
        // With nothing typed, back finishes at once without asking.
        assertTrue(write.isFinishing());
    }

    @Test
    public void ownMemoIsDeletedAfterConfirmingAndOthersHaveNoDeleteButton() throws Exception {
        NormalBoardActivity board = (NormalBoardActivity) open(NormalBoardActivity.class, "key_memo_type", "N", "key_title", "전체 게시판");
        ListView list = board.findViewById(R.id.list);
        // Only row 1, the logged-in user's memo, shows the delete button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_memo_action).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_memo_action).getVisibility());
        View mine = row(list, 1);
        assertEquals("시험기간에 정수기 물이 자주 떨어집니다.", text(mine, R.id.text1));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_memo_action).getVisibility());
        // The row of one's own memo, scrolled away and reused for another's, loses the owner's check.
        View reused = list.getAdapter().getView(2, row(list, 1), list);
        // Reuse has to clear text3's background and hide the button, or another's memo would look
        // like one's own and offer deletion.
        assertNull(reused.findViewById(R.id.text3).getBackground());
        assertEquals(View.GONE, reused.findViewById(R.id.btn_memo_action).getVisibility());
        mine.findViewById(R.id.btn_memo_action).performClick();
        // Deleting asks first, and OK sends the request.
        assertEquals("삭제할까요?", AppHost.shownMessage());
        ok();
        AppHost.settle();
        // The board reloads to 2 memos, and the server no longer lists the deleted one.
        assertEquals(2, board.boardFragment.adapter.getCount());
        assertFalse(post("memoList.php", "userID", "20231001", "memoGB", "N").contains("정수기"));

        // Deleting the lost board's only memo empties that tab and shows its empty layer.
        MemoListFragment lost = (MemoListFragment) ((LostBoardActivity) open(LostBoardActivity.class)).pagerAdapter.getItem(0);
        row(lost.getView().findViewById(R.id.list), 0).findViewById(R.id.btn_memo_action).performClick();
        ok();
        AppHost.settle();
        assertEquals(0, lost.adapter.getCount());
        assertEquals(View.VISIBLE, lost.getView().findViewById(R.id.layer_empty).getVisibility());
    }
}
