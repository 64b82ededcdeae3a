/*
 * Robolectric tests drive the help and notice entries of the settings screen against a server that
 * is started before each test. A help row opens a detail screen whose images load over the
 * network. A detail screen for an unlisted item reports a failure and closes. The notice entry
 * loads a web page with JavaScript on. The detail screen is reached either through the settings
 * and help list or by building it directly after a login, and each test waits for its progress
 * dialog to hide before checking anything.
 */
package com.jaldevex.gwnu.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevex.gwnu.AppHost;
import com.jaldevex.gwnu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpNoticeTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server starts for every test, and every screen opened below fetches from it.
        AppHost.startServer();
    }

    /** Waits until the images are in: they come over the network apart from the app's requests. */
    static void settleImages(HelpDetailActivity detail) throws Exception {
        // The loop runs at most ten settle rounds and stops once the dialog hides, so a load that
        // never finishes still ends here and the caller's assertion fails instead of hanging.
        for (int i = 0; i < 10 && detail.progressDialog.isShowing(); i++) {
            AppHost.settle();
        }
    }

    @Test
    public void aHelpItemShowsItsImagesFullWidth() throws Exception {
        Activity settings = SettingActivityTest.openSettings("20231001", "kpass1", true);
        AppHost.click(settings, R.id.setting_help_text);
        Activity help = AppHost.launch(shadowOf(settings).getNextStartedActivity());
        ListView list = help.findViewById(R.id.list_view);
        assertEquals(13, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Position 0 of the list opens the detail screen with helpGB 1, as checked on the next
        // line.
        Intent opened = shadowOf(help).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("helpGB", 0));
        HelpDetailActivity detail = (HelpDetailActivity) AppHost.launch(opened);
        settleImages(detail);
        assertFalse(detail.progressDialog.isShowing());
        LinearLayout images = detail.findViewById(R.id.help_detail_image_list);
        assertEquals(2, images.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView image = (ImageView) images.getChildAt(i);
            assertNotNull(image.getDrawable());
            // Each image is sized to the full screen width in pixels, not to its bitmap's own
            // width.
            assertEquals(detail.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
        }
    }

    @Test
    public void aHelpItemWithoutImagesShowsTheErrorAndCloses() throws Exception {
        AppHost.logIn("20231001", "kpass1", true, false);
        // The screen is built directly with helpGB 14, beyond the thirteen listed items, and the
        // test expects that request to end in the failure message.
        org.robolectric.android.controller.ActivityController<HelpDetailActivity> screen = org.robolectric.Robolectric
                .buildActivity(HelpDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        HelpDetailActivity.class).putExtra("helpGB", 14)).setup();
        HelpDetailActivity detail = screen.get();
        AppHost.settle();
        assertFalse(detail.progressDialog.isShowing());
        assertEquals(detail.getString(R.string.val_msg_error_failed_message), AppHost.shownMessage());
        // The OK press on the error dialog is what finishes the activity, which the next assertion
        // relies on.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(detail.isFinishing());
        screen.pause().stop().destroy();
        // After destroy the activity must be gone from the shared LibraryApi listeners; otherwise
        // later replies would still be handed to it, since LibraryApiTest shows every registered
        // listener receives them.
        assertFalse(net.LibraryApi.getInstance().listeners.contains(detail));
    }

    @Test
    public void theNoticeBoardOpensInTheWebView() throws Exception {
        Activity settings = SettingActivityTest.openSettings("20231001", "kpass1", true);
        AppHost.click(settings, R.id.setting_notice_text);
        Activity notice = AppHost.launch(shadowOf(settings).getNextStartedActivity());
        WebView web = notice.findViewById(R.id.web_notice);
        assertEquals("http://library.example/#/bbs/notice", shadowOf(web).getLastLoadedUrl());
        // JavaScript must be enabled on the view as well as the page being loaded.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
