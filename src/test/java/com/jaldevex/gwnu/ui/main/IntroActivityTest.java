/*
 * Starts the app through AppHost.launchApp and follows it to the first screen. With nothing saved
 * it reaches LoginActivity showing its id, password, campus and login views. When the server
 * reports a newer app version, it stops on an update dialog and starts no other screen.
 */
package com.jaldevex.gwnu.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.login.LoginActivity;

import libraryserver.LibraryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void newInstallStartsAtTheLoginScreen() throws Exception {
        AppHost.startServer();
        Activity screen = AppHost.follow(AppHost.launchApp());
        assertEquals(LoginActivity.class, screen.getClass());
        assertNotNull(screen.findViewById(R.id.idInput));
        assertNotNull(screen.findViewById(R.id.passwordInput));
        assertNotNull(screen.findViewById(R.id.campusCheck));
        assertNotNull(screen.findViewById(R.id.loginButton));
    }

    @Test
    public void olderAppIsAskedToUpdate() throws Exception {
        LibraryServer server = AppHost.startServer();
        // The server now reports a version above the installed app's.
        server.data().appVersion = "9.0";
        Activity intro = AppHost.launchApp();
        // settle() lets the version reply arrive before the dialog is looked up.
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(intro.getString(R.string.new_update), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // No screen has been started while the update dialog is up.
        assertEquals(null, shadowOf(intro).getNextStartedActivity());
    }
}
