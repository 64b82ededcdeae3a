/*
 * Drives the self-loan flow end to end under Robolectric. Each test starts the LibraryServer
 * through AppHost, logs in, opens the loan intro screen and then BookNfcActivity, and checks the
 * shown message, the tag's AFI and the server's holdings. TagStandIn plays an NfcV tag by
 * answering raw transceive commands from its block array. touch() delivers that Tag through the
 * intent the screen's foreground dispatch saved, so openNfcScreen must run before any touch.
 * answerEmpty reroutes one endpoint to an empty reply by changing the app's server URL prefix,
 * which lets a test break one step of the flow at a time.
 */
package com.jaldevex.gwnu.ui.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.AppPreferences;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookLoanTest {
    /**
     * Tag identifier. tag() gives it to the Tag, and answer() obeys only commands whose bytes 2 to
     * 9 equal it, so an addressed command must carry exactly these eight bytes.
     */
    static final byte[] UID = {(byte) 0xE0, 0x04, 0x01, 0x50, 0x12, 0x34, 0x56, (byte) 0x9A};
    LibraryServer server;
    Context app = RuntimeEnvironment.getApplication();

    /**
     * A stand-in of an ISO 15693 (NfcV) tag as the NFC service presents it: Read Single Block answers a block of
     * its memory (or "block not available"), Write AFI sets its AFI. Robolectric has no NfcV shadow.
     */
    static final class TagStandIn {
        /**
         * Tag memory in 4-byte blocks. Block 0 stays zero, the book id's ASCII starts at block 1,
         * and at least one zero block follows the text.
         */
        final byte[][] blocks;
        /**
         * Initial AFI. A Write AFI command overwrites it, and the tests read it back to see
         * whether the app changed the tag.
         */
        byte afi = 0x07;

        TagStandIn(String bookId) {
            byte[] text = bookId.getBytes(StandardCharsets.US_ASCII);
            // Two blocks more than the text needs, rounded up. For "EM0012345" (9 bytes): (9 + 3)
            // / 4 = 3, so 5 blocks, where blocks 1 to 3 hold the text and block 4 is zero. For an
            // empty id there are just 2 zero blocks.
            blocks = new byte[2 + (text.length + 3) / 4][4];
            // Character i goes to block 1 + i / 4 at byte i % 4; index 5, for example, lands in
            // block 2 at byte 1.
            for (int i = 0; i < text.length; i++) blocks[1 + i / 4][i % 4] = text[i];
        }

        byte[] answer(byte[] cmd) {
            // A command counts as addressed only when it is at least 10 bytes long and carries UID
            // at offsets 2 to 9; the first byte is never inspected.
            boolean addressed = cmd.length >= 10 && Arrays.equals(UID, Arrays.copyOfRange(cmd, 2, 10));
            // Read Single Block must be exactly 11 bytes with the block number last, read unsigned
            // so values from 0x80 upward stay positive.
            if (addressed && cmd[1] == 0x20 && cmd.length == 11) {
                int block = cmd[10] & 0xff;
                // A block number at or past blocks.length gets the block-not-available reply
                // instead of an index exception.
                if (block >= blocks.length) return new byte[] {0x01, 0x10};
                // The reply is a zero status byte followed by the block's 4 bytes.
                byte[] out = new byte[5];
                System.arraycopy(blocks[block], 0, out, 1, 4);
                return out;
            }
            if (addressed && cmd[1] == 0x27 && cmd.length == 11) {
                // The last command byte becomes the new AFI, answered with a lone zero status
                // byte.
                afi = cmd[10];
                return new byte[] {0x00};
            }
            // Anything else, including unaddressed commands or wrong lengths, gets an error reply.
            return new byte[] {0x01, 0x01};
        }

        Tag tag() {
            // A dynamic proxy implements INfcTag. transceive goes to answer() with the command in
            // args[1], and presence checks report true. Every other method returns a zero, false
            // or null default, so the Tag can be built and used without an NFC service.
            INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "transceive": return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer((byte[]) args[1]));
                            case "isTagUpToDate": case "isPresent": return true;
                            default:
                                Class<?> type = method.getReturnType();
                                // Primitive int and boolean returns need a non-null value, or
                                // unboxing the proxy's result would throw; object returns get
                                // null.
                                return type == int.class ? 0 : type == boolean.class ? false : null;
                        }
                    });
            // Technology 5 is the tag's only technology, with an empty extras Bundle; it is the
            // same id marked connected below.
            Tag tag = new Tag(UID, new int[] {5}, new Bundle[] {new Bundle()}, 1, 0L, service);
            // Robolectric's NfcV.connect() only flags the technology connected; the tag records it as the service would.
            tag.setConnectedTechnology(5);
            return tag;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server from AppHost, kept so tests can add routes and read its
        // holdings.
        server = AppHost.startServer();
    }

    /** The self-loan screen as the intro screen opens it, with NFC on or off. */
    ActivityController<BookNfcActivity> openNfcScreen(String id, String password, boolean campusK, boolean nfcOn) throws Exception {
        // Campus K reaches the loan intro through checkedOutButton and campus W through main_loan,
        // matching the two menu layouts MainMenuTest checks.
        Activity menu = AppHost.logIn(id, password, campusK, false);
        AppHost.click(menu, campusK ? R.id.checkedOutButton : R.id.main_loan);
        Activity intro = AppHost.launch(shadowOf(menu).getNextStartedActivity());
        // The NFC feature and adapter state are set before the confirm click, so BookNfcActivity
        // finds them when setup() creates it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcOn);
        AppHost.click(intro, R.id.bookLoanConfirmBtn);
        // Built from the intent the intro started, so the screen gets the intro's extras; setup()
        // takes it to resumed, where the foreground dispatch touch() reads is in place.
        return Robolectric.buildActivity(BookNfcActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
    }

    /** Holds a tag to the phone: the intent the foreground dispatch the screen enabled sends it. */
    static void touch(ActivityController<BookNfcActivity> screen, Tag tag) throws Exception {
        // The PendingIntent handed to the adapter is read back through its shadow and unwrapped to
        // the Intent it was made from.
        Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).getIntent()).getSavedIntent();
        // The discovered-tag intent goes to the same activity as a new intent, as foreground
        // dispatch would send it, with the Tag and its UID as extras.
        screen.newIntent(new Intent(dispatch).setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId()));
        // Settled here so callers can assert on the outcome of the touch right away.
        AppHost.settle();
    }

    /** From now on the stand-in answers the endpoint with an empty body (and the others as before). */
    void answerEmpty(String endpoint) {
        // For example, answerEmpty("xml_book_info.php") answers
        // /empty/xml_book_info.php/mobile/MA/xml_book_info.php with an empty XML body and points
        // the app at baseUrl plus /empty/xml_book_info.php. Each call replaces the saved URL, so
        // only the latest endpoint stays empty, and the emptyReplies test relies on this.
        String prefix = "/empty/" + endpoint;
        server.on(prefix + "/mobile/MA/" + endpoint, call -> LibraryServer.Reply.text(200, "text/xml", ""));
        AppPreferences.getInstance(app).putString("pref_server_url", server.baseUrl() + prefix);
    }

    static void clickOk() {
        // Confirms whichever dialog was shown last, here the loan confirmation.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    String holdings(long book) throws Exception {
        // Reads the server's item list for one record as raw text; tests only search it for
        // substrings.
        try (InputStream in = new URL(server.baseUrl() + "/pyxis-api/1/biblios/" + book + "/items").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void introDescribesTheCampusAndOpensTheNfcScreen() throws Exception {
        Activity menu = AppHost.logIn("20222002", "wpass1", false, false);
        AppHost.click(menu, R.id.main_loan);
        Activity intro = AppHost.launch(shadowOf(menu).getNextStartedActivity());
        assertEquals(app.getString(R.string.loan_book_w_desc), ((TextView) intro.findViewById(R.id.bookNfcTextView)).getText().toString());
        AppHost.click(intro, R.id.bookLoanConfirmBtn);
        assertEquals(BookNfcActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        AppHost.logIn("20231001", "kpass1", true, false);
        intro = AppHost.launch(new Intent(app, BookLoanActivity.class));
        assertEquals(app.getString(R.string.book_loan_k_desc), ((TextView) intro.findViewById(R.id.bookNfcTextView)).getText().toString());
    }

    @Test
    public void touchedBookIsLentAndItsTagSecuredOff() throws Exception {
        ActivityController<BookNfcActivity> screen = openNfcScreen("20231001", "kpass1", true, true);
        TagStandIn book = new TagStandIn("EM0012345");
        touch(screen, book.tag());
        // Touching the tag alone brings up the confirmation with the book's title; nothing is lent
        // before OK.
        assertEquals(app.getString(R.string.message_fmt_confirm_book_loan, "별을 세는 밤의 정원"), AppHost.shownMessage());
        clickOk();
        AppHost.settle();
        assertEquals(app.getString(R.string.message_nfc_cancel_loan), AppHost.shownMessage());
        // After the loan the app has sent Write AFI with 0xC2.
        assertEquals((byte) 0xC2, book.afi);
        // 100231 is the record the server holds barcode EM0012345 under.
        assertTrue(holdings(100231).contains("\"barcode\":\"EM0012345\"") && holdings(100231).contains("대출중"));
    }

    @Test
    public void bookOnLoanShowsTheServersMessage() throws Exception {
        // This user's book is already on loan, so the server refuses.
        ActivityController<BookNfcActivity> screen = openNfcScreen("19950012", "kpass2", true, true);
        TagStandIn book = new TagStandIn("EM0020002");
        touch(screen, book.tag());
        clickOk();
        AppHost.settle();
        assertEquals("이미 대출 중인 도서입니다.", AppHost.shownMessage());
        // No Write AFI was sent, so the initial value remains.
        assertEquals(0x07, book.afi);
    }

    @Test
    public void emptyRepliesShowTheErrorAndTheNextTouchIsRead() throws Exception {
        ActivityController<BookNfcActivity> screen = openNfcScreen("20231001", "kpass1", true, true);
        TagStandIn book = new TagStandIn("EM0012345");
        String confirm = app.getString(R.string.message_fmt_confirm_book_loan, "별을 세는 밤의 정원");
        // An empty book-info reply fails before any confirmation dialog appears.
        answerEmpty("xml_book_info.php");
        touch(screen, book.tag());
        assertEquals(app.getString(R.string.message_protocol_error), AppHost.shownMessage());

        // Book info answers normally again now that the prefix names xml_book_loan.php; the empty
        // loan reply fails only after OK.
        answerEmpty("xml_book_loan.php");
        touch(screen, book.tag());
        assertEquals(confirm, AppHost.shownMessage());
        clickOk();
        AppHost.settle();
        assertEquals(app.getString(R.string.message_protocol_error), AppHost.shownMessage());

        // The loan goes through; the tag's reply is empty, so its security stays as it is.
        answerEmpty("xml_tag_info.php");
        touch(screen, book.tag());
        assertEquals(confirm, AppHost.shownMessage());
        clickOk();
        AppHost.settle();
        assertEquals(app.getString(R.string.message_nfc_cancel_loan), AppHost.shownMessage());
        // Unchanged AFI shows that no Write AFI followed the empty tag-info reply.
        assertEquals(0x07, book.afi);
        assertTrue(holdings(100231).contains("대출중"));
    }

    @Test
    public void tagWithoutAnIdShowsTheReadError() throws Exception {
        ActivityController<BookNfcActivity> screen = openNfcScreen("20231001", "kpass1", true, true);
        // With an empty id both blocks are zero, so the read yields no book id and the screen
        // shows the read error.
        touch(screen, new TagStandIn("").tag());
        assertEquals(app.getString(R.string.message_nfc_check_error), AppHost.shownMessage());
    }

    @Test
    public void nfcOffOffersTheSettings() throws Exception {
        // With the adapter disabled, the screen asks at once on opening.
        ActivityController<BookNfcActivity> screen = openNfcScreen("20231001", "kpass1", true, false);
        assertEquals(app.getString(R.string.message_nfc_setting), AppHost.shownMessage());
        TextView ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok);
        assertEquals(app.getString(R.string.nfc_go_setting), ok.getText().toString());
        ok.performClick();
        // The OK button, relabelled for settings, starts the system NFC settings action.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void noNfcShowsTheToast() throws Exception {
        // Hardware is marked absent before the activity is built with no intent; it then reports
        // by toast, not dialog.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        Robolectric.buildActivity(BookNfcActivity.class).setup();
        assertEquals(app.getString(R.string.label_error_nfc), ShadowToast.getTextOfLatestToast());
    }
}
