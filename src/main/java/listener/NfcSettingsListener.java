/*
 * Dialog callback for BookNfcActivity that either opens the system NFC settings or closes the
 * screen.
 */
package listener;

import android.content.Intent;
import android.provider.Settings;

import com.jaldevex.gwnu.ui.loan.BookNfcActivity;

import dialog.DialogCallback;

/**
 * NFC is off: OK opens the NFC settings, cancel closes the screen, which cannot work without it.
 */
public final class NfcSettingsListener implements DialogCallback {
    public final BookNfcActivity activity;

    public NfcSettingsListener(BookNfcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogResult(int which, Object data) {
        if (which == 3) {
            // The activity stays open behind the settings screen, so the user comes back to it
            // afterwards.
            activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        } else {
            // Cancel and back (4) both close the screen.
            activity.finish();
        }
    }
}
