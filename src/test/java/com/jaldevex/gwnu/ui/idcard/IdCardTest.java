/*
 * Robolectric tests of the id card screens against the local library server: the card activities
 * opened from the menus, the card overlay fragment shown on other screens, and the old card. Each
 * test logs a user in, opens the card as a device would, and compares the shown texts, the photo's
 * pixel colour and the decoded QR code with the server's data for that user. await lets time and
 * the network run, while awaitShown only idles so the card's countdown stays put. Other tests
 * cover window brightness, listener removal, back handling and logout.
 */
package com.jaldevex.gwnu.ui.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.login.LoginActivity;
import com.jaldevex.gwnu.ui.main.MainActivity;
import com.jaldevex.gwnu.ui.message.MessageActivity;
import com.jaldevex.gwnu.ui.room.NormalRoomActivity;

import app.seat.MySeatStatusActivity;
import gwnu.idcard.IdCardFragment;
import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdCardTest {
    /**
     * A fresh server comes from setUp for each test. Its data() holds the users, photos and QR
     * timing the assertions compare against.
     */
    LibraryServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the device run (network, main looper, background work) until the screen is ready, at most ~20 s. */
    static void await(java.util.function.BooleanSupplier ready) throws Exception {
        // Up to 20 settles, each moving the looper clock at least 4 s; stops as soon as ready
        // holds.
        for (int i = 0; i < 20 && !ready.getAsBoolean(); i++) {
            AppHost.settle();
        }
    }

    /**
     * Lets background work (the QR task, the image loader) finish, up to ~20 s, without moving the screen's clock:
     * the card's countdown would otherwise fetch a new code meanwhile.
     */
    static void awaitShown(java.util.function.BooleanSupplier ready) throws Exception {
        // 400 rounds of 50 ms give the ~20 s bound. idle runs only tasks already due, so the
        // looper's clock never advances.
        for (int i = 0; i < 400 && !ready.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * The QR code an image view shows is the user's latest code from the server (once it shows it, or the wait is
     * over): the card's own countdown, which runs on the device's clock, may fetch a newer one meanwhile.
     */
    void assertQr(String userId, ImageView view) throws Exception {
        // Waits until the shown code matches, then asserts, so a mismatch still fails with both
        // values shown.
        awaitShown(() -> server.qrCode(userId).equals(qrText(view)));
        assertEquals(server.qrCode(userId), qrText(view));
    }

    static String qrText(ImageView view) {
        // Until the QR bitmap is set the view may hold another drawable, which counts as no code
        // yet.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the pixels row by row into one ARGB int array, the form RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            // HybridBinarizer turns the luminance into black and white, and QRCodeReader then
            // decodes that image.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    /** The user's photo as the server serves it, shown in place of the placeholder. */
    void assertPhoto(ImageView view, String userId) throws Exception {
        // Waiting for a GlideBitmapDrawable waits until the loaded photo has replaced the
        // placeholder.
        awaitShown(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
        // The server's photo value is parsed as a colour. OR-ing 0xff000000 forces full alpha, so
        // a colour given without alpha still equals the opaque pixel read back.
        assertEquals(Color.parseColor(server.data().user(userId).photo) | 0xff000000, bitmap.getPixel(1, 1));
    }

    static Activity open(Activity screen, int button) throws Exception {
        // Clicks past the tap guard, then takes the intent the button started instead of letting
        // Robolectric launch it.
        AppHost.click(screen, button);
        android.content.Intent intent = shadowOf(screen).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The card is laid out (its first frame) before it asks for its data, as on a device, where the reply
        // comes after the first frame; here the loopback server could answer first.
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                org.robolectric.Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible();
        // 100 ms of looper time lets the first frame run before resume.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Activity next = controller.resume().get();
        // Settle after resume so the card's data request is answered and shown.
        AppHost.settle();
        return next;
    }

    @Test
    public void cardShowsTheUsersCardAndCountsDown() throws Exception {
        // Logs in on the K campus and opens the card from the screen that login reached.
        Activity card = open(AppHost.logIn("20231001", "kpass1", true, false), R.id.menu_iv_student_id_card);
        assertEquals("김하늘", text(card, R.id.txt_gang_name));
        assertEquals("20231001", text(card, R.id.txt_gang_no));
        assertEquals("학생 (유효기간 " + server.data().user("20231001").validUntil + ")", text(card, R.id.txt_gang_birth));
        // The regex accepts 20 to 29 seconds left, so the countdown has started and has only just
        // ticked.
        assertTrue(text(card, R.id.txt_card_time).matches("2\\d초 남았습니다\\."));
        assertPhoto(card.findViewById(R.id.gang_photo_view), "20231001");
        assertQr("20231001", card.findViewById(R.id.gang_barcode_view));
    }

    @Test
    public void countdownAtZeroRequestsAFreshCode() throws Exception {
        // With qrSeconds at 1 the first code expires almost at once, so the countdown soon hits
        // zero. The usual value is restored after the first code is read, so the fresh code lasts.
        int seconds = server.data().qrSeconds;
        server.data().qrSeconds = 1;
        // Logs in on the other campus and opens the card from main_id_card.
        Activity card = open(AppHost.logIn("20222002", "wpass1", false, false), R.id.main_id_card);
        String first = server.qrCode("20222002");
        server.data().qrSeconds = seconds;
        // A different latest code on the server shows the app asked for a fresh one.
        await(() -> !first.equals(server.qrCode("20222002")));
        assertNotEquals(first, server.qrCode("20222002"));
        assertQr("20222002", card.findViewById(R.id.gang_barcode_view));
    }

    @Test
    public void cardLightsTheWindowFullyPutsItBackAndLetsGoWhenClosed() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        // System brightness 102 out of 255 is 0.4 as a window fraction; that is the value the card
        // must put back when paused.
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 102);
        org.robolectric.android.controller.ActivityController<IdCardGang> screen =
                org.robolectric.Robolectric.buildActivity(IdCardGang.class).setup();
        IdCardGang card = screen.get();
        AppHost.settle();
        // While the card is shown, the window brightness is forced to full, 1.0.
        assertEquals(1f, card.getWindow().getAttributes().screenBrightness, 0.01f);
        screen.pause();
        // After pause the window goes back to the system value: 102 / 255 = 0.4.
        assertEquals(0.4f, card.getWindow().getAttributes().screenBrightness, 0.01f);
        screen.stop().destroy();
        // Destroying the screen must remove it from LibraryApi's listeners, so replies no longer
        // reach it.
        assertFalse(net.LibraryApi.getInstance().listeners.contains(card));
    }

    @Test
    public void unknownUserShowsTheSignInError() throws Exception {
        // No one has logged in during this test, so the card must show the sign-in error dialog.
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), IdCardGang.class));
        AppHost.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_signin), AppHost.shownMessage());
    }

    static IdCardFragment overlay(Activity screen) {
        // The overlay fragment lives in the screen's fragment_container; null means it is not
        // shown.
        return (IdCardFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void overlayShowsTheCardRefreshesAndCloses() throws Exception {
        // A general user on the other campus; the loan screen opens from main_loan.
        Activity loan = open(AppHost.logIn("G2024003", "wpass2", false, false), R.id.main_loan);
        // On this screen, closeTitleView opens the card overlay.
        AppHost.click(loan, R.id.closeTitleView);
        AppHost.settle();
        IdCardFragment card = overlay(loan);
        // The overlay lights its host screen's window fully, as the card activities do.
        assertEquals(1f, loan.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("일반 이용증", card.typeView.getText().toString());
        assertEquals("G2024003", card.numberView.getText().toString());
        assertEquals("최민호", card.nameView.getText().toString());
        assertEquals("일반 (유효기간 " + server.data().user("G2024003").validUntil + ")", card.validUntilView.getText().toString());
        assertEquals(server.data().user("G2024003").department, card.majorView.getText().toString());
        assertPhoto(card.photoView, "G2024003");
        ViewGroup root = (ViewGroup) card.getView();
        View photo = card.photoView;
        // Walks up from the photo to the ancestor that is a direct child of the fragment's root.
        while (photo.getParent() != root) {
            photo = (View) photo.getParent();
        }
        // That ancestor must come right after the type label among the root's children.
        assertEquals(root.indexOfChild(card.typeView) + 1, root.indexOfChild(photo));
        String first = server.qrCode("G2024003");
        assertQr("G2024003", card.qrCodeView);

        // refresh asks for a new code without waiting for the countdown.
        card.getView().findViewById(R.id.refresh).performClick();
        await(() -> !first.equals(server.qrCode("G2024003")));
        assertNotEquals(first, server.qrCode("G2024003"));
        assertQr("G2024003", card.qrCodeView);

        // goHome removes the overlay but keeps the host screen open.
        card.getView().findViewById(R.id.goHome).performClick();
        AppHost.settle();
        assertNull(overlay(loan));
        assertFalse(loan.isFinishing());
    }

    @Test
    public void backClosesTheOverlayBeforeTheScreen() throws Exception {
        AppHost.logIn("19950012", "kpass2", true, false);
        Activity messages = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        AppHost.click(messages, R.id.cancelView);
        AppHost.settle();
        assertEquals("모바일 교직원증", overlay(messages).typeView.getText().toString());
        // The first back press removes only the overlay; the second finishes the screen.
        messages.onBackPressed();
        AppHost.settle();
        assertNull(overlay(messages));
        assertFalse(messages.isFinishing());
        messages.onBackPressed();
        assertTrue(messages.isFinishing());
    }

    @Test
    public void oldCardShowsTheCardAndReplays() throws Exception {
        AppHost.logIn("J2024004", "wpass3", false, false);
        Activity menu = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        IdCard card = (IdCard) open(menu, R.id.menu_iv_student_id_card);
        // The background is checked by the resource it was made from; this user gets qr_bg_etc.
        assertEquals(R.drawable.qr_bg_etc, shadowOf(card.findViewById(R.id.card_background).getBackground()).getCreatedFromResId());
        assertEquals("정유나", text(card, R.id.txt_idcardname));
        // The old card's timer shows minutes and seconds and must read 0 minutes and 20 to 29
        // seconds.
        assertTrue(text(card, R.id.txt_card_time).matches("이용가능 시간 : 0분 2\\d초"));
        String first = server.qrCode("J2024004");
        assertQr("J2024004", card.findViewById(R.id.barcode_view));
        // replay asks for a new code, like the overlay's refresh.
        AppHost.click(card, R.id.replay);
        await(() -> !first.equals(server.qrCode("J2024004")));
        assertNotEquals(first, server.qrCode("J2024004"));
        assertQr("J2024004", card.findViewById(R.id.barcode_view));
    }

    @Test
    public void oldMenuOpensItsScreensAndLogsOut() throws Exception {
        // Logs in with savePassword set, so the test can see that logout turns auto-login off.
        AppHost.logIn("20231001", "kpass1", true, true);
        Activity menu = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String[] opened = new String[4];
        // Each button's started intent is only read, never launched, so the menu stays in front
        // for the next click.
        int[] buttons = {R.id.menu_iv_student_id_card, R.id.carrelSeatButton, R.id.menu_iv_reading_room, R.id.msgButton};
        for (int i = 0; i < buttons.length; i++) {
            AppHost.click(menu, buttons[i]);
            opened[i] = shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
        }
        assertEquals(IdCard.class.getName(), opened[0]);
        assertEquals(MySeatStatusActivity.class.getName(), opened[1]);
        assertEquals(NormalRoomActivity.class.getName(), opened[2]);
        assertEquals(MessageActivity.class.getName(), opened[3]);

        // Logout must start LoginActivity, finish the menu, turn auto-login off and clear the
        // stored user id.
        AppHost.click(menu, R.id.logoutButton);
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        com.jaldevex.gwnu.data.AppPreferences prefs = com.jaldevex.gwnu.data.AppPreferences.getInstance(menu);
        // The default is true, so reading false proves the flag was written as false and is not
        // just missing.
        assertFalse(prefs.preferences.getBoolean("pref_auto_login", true));
        assertEquals("", prefs.getUserId());
    }
}
