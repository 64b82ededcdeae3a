/*
 * Exercises book search, book detail with holdings, the saved-books list, the shelf location
 * screen with its QR scan, and the e-book and e-journal link lists under Robolectric. setUp starts
 * the local server and logs in a K-campus user before each test, and the static server field keeps
 * its base URL for expected map addresses. open, book and location build intents and extras, next
 * checks which screen a tap starts, and scan replays a QR scan by returning a result to the
 * location screen. Results are read back through views, adapters, WebView shadows, toasts and
 * dialogs.
 */
package com.jaldevex.gwnu.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.LibraryColumnView;
import com.jaldevex.gwnu.ui.ebook.EJournal;
import com.jaldevex.gwnu.ui.ebook.Ebook;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.book.BookDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {
    static String server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer().baseUrl();
        AppHost.logIn("20231001", "kpass1", true, false);
    }

    /**
     * A null bundle launches the screen with no extras, as BookSearchActivity and MyBookActivity
     * are opened.
     */
    static Activity open(Class<?> screen, Bundle extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Activity activity = AppHost.launch(intent);
        AppHost.settle();
        return activity;
    }

    static Intent next(Activity screen, Class<?> expected) {
        // Takes the next started intent, asserts that it targets expected, and returns it so its
        // extras can be checked.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static BookSearchActivity search(String keyword) throws Exception {
        BookSearchActivity search = (BookSearchActivity) open(BookSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
        AppHost.click(search, R.id.btn_search);
        AppHost.settle();
        return search;
    }

    static Bundle book(String id, String title) {
        // bookId and bookTitle vary per test, while author and publisher are fixed.
        Bundle extras = new Bundle();
        extras.putString("bookId", id);
        extras.putString("bookTitle", title);
        extras.putString("author", "오민석, 류지현");
        extras.putString("publisher", "새봄미디어");
        return extras;
    }

    static BookDetailFragment holdings(Activity detail) {
        // The holdings fragment is taken as the first fragment held by the detail screen's support
        // manager.
        return (BookDetailFragment) ((androidx.fragment.app.FragmentActivity) detail)
                .getSupportFragmentManager().getFragments().get(0);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static Activity location(String barcode) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("bookTitle", "별을 세는 밤의 정원");
        extras.putString("barcode", barcode);
        extras.putString("circulationState", "대출가능");
        return open(BookLocationActivity.class, extras);
    }

    static void scan(Activity location, String qr) throws Exception {
        AppHost.click(location, R.id.btn_my_location);
        // The location screen must start MyLocationActivity for a result. The scan is faked by
        // returning RESULT_OK with the code under SCAN_RESULT.
        Intent scan = shadowOf(location).getNextStartedActivityForResult().intent;
        assertEquals(MyLocationActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(location).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        AppHost.settle();
    }

    @Test
    public void searchListsCountsClearsAndOpens() throws Exception {
        BookSearchActivity search = (BookSearchActivity) open(BookSearchActivity.class, null);
        EditText input = search.findViewById(R.id.edit_search);
        input.setText("정원");
        // The keyboard's search action runs the same search as the button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
        assertEquals(search.getString(R.string.label_book_search_count, "2"), text(search, R.id.text_result_count));
        assertEquals(2, search.adapter.getCount());
        ListView list = search.findViewById(R.id.list_view);
        // Position 1 of the two results is book 100231.
        list.performItemClick(null, 1, 0);
        Intent detail = next(search, BookDetailActivity.class);
        assertEquals("100231", detail.getStringExtra("bookId"));
        assertEquals("별을 세는 밤의 정원", detail.getStringExtra("bookTitle"));
        AppHost.click(search, R.id.img_btn_clear);
        assertEquals("", input.getText().toString());
        input.setText("없는 책");
        AppHost.click(search, R.id.btn_search);
        AppHost.settle();
        // A search with no hits shows the empty view with the keyword in its message. A later
        // search with hits hides that message again.
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_empty).getVisibility());
        assertEquals("없는 책 검색 결과가 없습니다.", text(search, R.id.text_empty_result));
        input.setText("정원");
        AppHost.click(search, R.id.btn_search);
        AppHost.settle();
        assertEquals(2, search.adapter.getCount());
        assertFalse(search.findViewById(R.id.text_empty_result).isShown());
        AppHost.click(search, R.id.btn_my_book);
        next(search, MyBookActivity.class);
    }

    @Test
    public void searchPagesOnWithoutRepeats() throws Exception {
        BookSearchActivity search = search("알고리즘");
        assertEquals(20, search.adapter.getCount());
        ListView list = search.findViewById(R.id.list_view);
        // Reporting first visible row 0 and as many visible rows as total rows tells the listener
        // the list's end is on screen. That loads the next page, so 20 rows become 21.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getCount(), list.getCount());
        AppHost.settle();
        assertEquals(21, search.adapter.getCount());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 21; i++) {
            ids.add("" + ((com.jaldevex.gwnu.data.json.BookSearchData.ListItem) search.adapter.getItem(i)).id);
        }
        // All 21 ids are distinct, so the added page repeats no book already listed.
        assertEquals(21, ids.size());
    }

    @Test
    public void detailShowsHoldingsAddsToMyBooksAndOpensTheShelf() throws Exception {
        Activity detail = open(BookDetailActivity.class, book("100233", "운영체제의 이해"));
        ListView list = holdings(detail).getView().findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("EM0020002", ((TextView) row.findViewById(R.id.barcodeText)).getText().toString());
        assertEquals("중앙도서관 4층 과학기술자료실", ((TextView) row.findViewById(R.id.locationText)).getText().toString());
        TextView state = row.findViewById(R.id.statusText);
        assertEquals("대출중", state.getText().toString());
        // A book on loan shows its state in status_color2, and its due date comes from the server
        // as 14 days from today.
        assertEquals(ContextCompat.getColor(detail, R.color.status_color2), state.getCurrentTextColor());
        assertEquals(java.time.LocalDate.now().plusDays(14).toString(),
                ((TextView) row.findViewById(R.id.dueDateText)).getText().toString());
        assertEquals("지정도서 12", ((TextView) row.findViewById(R.id.preservationText)).getText().toString());

        AppHost.click(detail, R.id.view_my_book);
        AppHost.settle();
        // The first add saves the book and shows a toast. The second finds it already saved and
        // shows a dialog instead.
        assertEquals(detail.getString(R.string.label_save_book_msg), ShadowToast.getTextOfLatestToast());

        AppHost.click(detail, R.id.view_my_book);
        AppHost.settle();
        assertEquals("이미 내 서재에 있는 도서입니다.", AppHost.shownMessage());

        // The row's detail button opens the shelf screen with the holding's barcode, call number,
        // state and preservation number.
        row.findViewById(R.id.detailButton).performClick();
        Intent shelf = next(detail, BookLocationActivity.class);
        assertEquals("EM0020002", shelf.getStringExtra("barcode"));
        assertEquals("005.43 오38ㅇ", shelf.getStringExtra("callNo"));
        assertEquals("대출중", shelf.getStringExtra("circulationState"));
        assertEquals("지정도서 12", shelf.getStringExtra("preservationNo"));
    }

    @Test
    public void holdingsThatFailToLoadLeaveNoProgressShowing() throws Exception {
        int down;
        // Binding port 0 gets a free port, and closing it at once leaves nothing listening there.
        // Every request to the server URL set below therefore fails to connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            down = closed.getLocalPort();
        }
        com.jaldevex.gwnu.data.AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .putString("pref_server_url", "http://127.0.0.1:" + down);
        Activity detail = open(BookDetailActivity.class, book("100233", "운영체제의 이해"));
        assertEquals(detail.getString(R.string.s_failed_to_change_tt), ShadowToast.getTextOfLatestToast());
        // After the failed load the toast shows and the holdings progress dialog is no longer
        // showing.
        assertFalse(holdings(detail).progressDialog.isShowing());
    }

    @Test
    public void myBooksListDeleteAndOpen() throws Exception {
        MyBookActivity mine = (MyBookActivity) open(MyBookActivity.class, null);
        assertEquals(2, mine.adapter.getCount());
        ListView list = mine.findViewById(R.id.list_view);
        assertEquals("자바 프로그래밍 첫걸음", ((TextView) row(list, 0).findViewById(R.id.titleText)).getText().toString());
        // Deleting the first of two saved books leaves one. The remaining row opens book 100231,
        // and deleting it too shows the empty layout.
        row(list, 0).findViewById(R.id.deleteButton).performClick();
        AppHost.settle();
        assertEquals(mine.getString(R.string.val_msg_book_wanted_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mine.adapter.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("100231", next(mine, BookDetailActivity.class).getStringExtra("bookId"));
        row(list, 0).findViewById(R.id.deleteButton).performClick();
        AppHost.settle();
        assertEquals(0, mine.adapter.getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void shelfLocationShowsColumnsMapAndMyLocation() throws Exception {
        Activity location = location("EM0012345");
        assertEquals("중앙도서관 3층 인문자료실 A12 서가", text(location, R.id.text_library_name));
        LibraryColumnView columns = location.findViewById(R.id.view_column);
        // The shelf has six columns, and the book's column is index 1.
        assertEquals(6, columns.columnCount);
        assertEquals(1, columns.selectedColumn);
        WebView map = location.findViewById(R.id.map_webview);
        String page = server + "/mobile/MA/bookLocationInfoMobile.php?barcodeNO=EM0012345";
        assertEquals(page, shadowOf(map).getLastLoadedUrl());
        assertTrue(AppHost.fetch(page).contains("<h3>중앙도서관 3층 인문자료실 A12 서가</h3>"));

        // btn_change swaps the map for the column view and relabels itself. The second click
        // switches back before the scan.
        AppHost.click(location, R.id.btn_change);
        assertEquals(View.GONE, map.getVisibility());
        assertEquals(View.VISIBLE, columns.getVisibility());
        assertEquals("서가보기", text(location, R.id.btn_change));
        AppHost.click(location, R.id.btn_change);

        scan(location, "LOC-3F-WINDOW");
        // A scan adds the QR code to the map address as myLocationQR. The detail screen receives
        // both values and loads the same address.
        assertEquals(page + "&myLocationQR=LOC-3F-WINDOW", shadowOf(map).getLastLoadedUrl());
        AppHost.click(location, R.id.btn_detail);
        Intent full = next(location, BookLocationDetailActivity.class);
        assertEquals("EM0012345", full.getStringExtra("barcodeNO"));
        assertEquals("LOC-3F-WINDOW", full.getStringExtra("myLocationQR"));
        WebView fullMap = AppHost.launch(full).findViewById(R.id.map_webview);
        assertEquals(page + "&myLocationQR=LOC-3F-WINDOW", shadowOf(fullMap).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shelfColumnsAfterTheSelectedOneAreDrawnLikeTheOthers() throws Exception {
        // Native graphics mode makes draw produce real pixels, so the loop below compares rendered
        // colours.
        LibraryColumnView columns = location("EM0012345").findViewById(R.id.view_column);
        assertEquals(1, columns.selectedColumn);
        columns.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        columns.layout(0, 0, 1200, 900);
        Bitmap drawn = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        columns.draw(new Canvas(drawn));
        // at this size a column is 200 px wide from x 100: column 0 comes before the selected column 1, column 3 after
        for (int y = 110; y < 890; y += 20) {
            for (int x = 110; x < 290; x += 20) {
                // Each sample in column 0 is compared with x + 600, which falls in column 3. For
                // example, x 110 is checked against x 710, each 10 px into its column, every 20 px
                // down the height.
                assertEquals(drawn.getPixel(x, y), drawn.getPixel(x + 600, y));
            }
        }
    }

    @Test
    public void aQrOfNoKnownPlaceOrAnotherFloorShowsTheServersMessage() throws Exception {
        Activity location = location("EM0012345");
        // A QR that is not registered and a QR on another floor each show the server's message. In
        // both cases the map keeps its address with no myLocationQR.
        scan(location, "LOC-NOWHERE");
        assertEquals("등록되지 않은 위치 QR 코드입니다.", AppHost.shownMessage());
        scan(location, "LOC-4F-ENTRANCE");
        assertEquals("도서가 있는 층의 위치가 아닙니다. (4층 과학기술자료실 입구)", AppHost.shownMessage());
        assertEquals(server + "/mobile/MA/bookLocationInfoMobile.php?barcodeNO=EM0012345",
                shadowOf((WebView) location.findViewById(R.id.map_webview)).getLastLoadedUrl());
    }

    @Test
    public void scanScreenClosesOnItsBar() throws Exception {
        Activity scan = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyLocationActivity.class));
        // The back bar closes the scan screen.
        scan.findViewById(R.id.backView).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void eBookAndEJournalRowsOpenTheirLinks() throws Exception {
        Activity ebook = open(Ebook.class, null);
        ListView rows = ebook.findViewById(R.id.result_list_view);
        rows.performItemClick(null, 0, 0);
        // Row 0 of the e-book list opens its link directly.
        assertEquals("http://mobile-books.example/", shadowOf(ebook).getNextStartedActivity().getDataString());

        Activity journal = open(EJournal.class, null);
        rows = journal.findViewById(R.id.result_list_view);
        String[] pages = {"ejournal", "webdb", "elearning", "magazine"};
        // Each of the four e-journal rows opens its page with ACTION_VIEW, and the page suffix
        // follows the row's position.
        for (int i = 0; i < pages.length; i++) {
            rows.performItemClick(null, i, i);
            Intent link = shadowOf(journal).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://library.example/#/er/" + pages[i], link.getDataString());
        }
    }

    @Test
    public void audioBookOpensTheAppOrLeadsToItsStorePage() throws Exception {
        Activity ebook = open(Ebook.class, null);
        ListView rows = ebook.findViewById(R.id.result_list_view);
        // While the audio-book app is missing, row 1 starts nothing and shows a dialog whose ok
        // opens the app's store page.
        rows.performItemClick(null, 1, 1);
        assertNull(shadowOf(ebook).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("market://details?id=com.app.audiobook.startup", shadowOf(ebook).getNextStartedActivity().getDataString());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.app.audiobook.startup";
        // Once the package is installed in the shadow package manager, the same row opens the app
        // through its own scheme.
        shadowOf(ebook.getPackageManager()).installPackage(app);
        rows.performItemClick(null, 1, 1);
        assertEquals("iaudienb2b://", shadowOf(ebook).getNextStartedActivity().getDataString());
    }
}
