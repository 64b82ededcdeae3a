/*
 * Checks the login screen against the LibraryServer. A campus K login stores the id, campus,
 * membership code, composed user id, auth key and push token, then opens MainActivityGang; campus
 * W opens MainActivityWon. Blank fields or a wrong password keep LoginActivity and show a message.
 * AppHost.logIn's last argument turns on auto-login, which the last two tests use to relaunch the
 * app: it logs in again with a fresh auth key, or falls back to the login screen once the server's
 * password changes.
 */
package com.jaldevex.gwnu.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.main.MainActivityGang;
import com.jaldevex.gwnu.ui.main.MainActivityWon;
import com.jaldevex.gwnu.ui.common.WebViewActivity;

import libraryserver.LibraryServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    LibraryServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @Test
    public void logInOnCampusKSavesTheLoginAndOpensMenuK() throws Exception {
        Activity screen = AppHost.logIn("20231001", "kpass1", true, false);
        assertEquals(MainActivityGang.class, screen.getClass());
        SharedPreferences p = AppHost.prefs();
        assertEquals("20231001", p.getString("pref_real_id", null));
        assertEquals("K", p.getString("pref_campus_gb", null));
        assertEquals("S", p.getString("pref_sinbun", null));
        // Campus letter plus the student id zero-padded to twelve digits: 20231001 becomes K
        // followed by 000020231001.
        assertEquals("K000020231001", p.getString("sone_user_id", null));
        assertEquals(server.authKey("20231001"), p.getString("pref_auth_key", null));
        // The password is not kept when auto-login is off.
        assertEquals(null, p.getString("pref_user_pwd", null));
        // The server must have received a push key during login, and the app stores that same
        // token.
        assertNotNull(server.pushKey("20231001"));
        assertEquals(server.pushKey("20231001"), p.getString("pref_push_token", null));
    }

    @Test
    public void campusWOpensMenuW() throws Exception {
        assertEquals(MainActivityWon.class, AppHost.logIn("20222002", "wpass1", false, false).getClass());
        assertEquals("W", AppHost.prefs().getString("pref_campus_gb", null));
    }

    @Test
    public void emptyFieldsAreAskedFor() throws Exception {
        // Only the id is blank and the password is valid, so the id message is the only one that
        // can appear.
        Activity login = AppHost.logIn("", "kpass1", true, false);
        assertEquals(login.getString(R.string.msg_input_id), AppHost.shownMessage());
        login = AppHost.logIn("20231001", "", true, false);
        assertEquals(LoginActivity.class, login.getClass());
        // With the id filled, the blank password is caught next, and the screen stays on
        // LoginActivity.
        assertEquals(login.getString(R.string.msg_input_password), AppHost.shownMessage());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = AppHost.logIn("20231001", "wrong", true, false);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", AppHost.shownMessage());
        // A failed login registers no push key on the server.
        assertEquals(null, server.pushKey("20231001"));
    }

    @Test
    public void informationLinkOpensItsPage() throws Exception {
        Activity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppHost.click(login, R.id.btnInformation);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The information page opens in WebViewActivity, with its address passed under the extra
        // "url".
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://203.0.113.10/mobile/MA/info/information.html", next.getStringExtra("url"));
    }

    @Test
    public void autoLoginOpensTheSavedCampusMenu() throws Exception {
        AppHost.logIn("20222002", "wpass1", false, true);
        // Auth key from the first login, compared after the relaunch to prove auto-login signed in
        // again rather than reusing it.
        String firstLogin = server.authKey("20222002");
        Activity screen = AppHost.follow(AppHost.launchApp());
        assertEquals(MainActivityWon.class, screen.getClass());
        assertNotEquals(firstLogin, server.authKey("20222002"));
    }

    @Test
    public void autoLoginFailureFallsBackToLogin() throws Exception {
        AppHost.logIn("20222002", "wpass1", false, true);
        // Changing the password in the server's data makes the saved auto-login fail.
        server.data().user("20222002").password = "changed";
        assertEquals(LoginActivity.class, AppHost.follow(AppHost.launchApp()).getClass());
    }
}
