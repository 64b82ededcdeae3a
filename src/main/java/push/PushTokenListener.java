/*
 * Success listener for the push-token task. It reads the saved user id when the token arrives and
 * passes both to LibraryApi.registerPushKey.
 */
package push;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.ui.main.IntroActivity;

import net.LibraryApi;

/**
 * Receives the push token after the automatic login and registers it for the saved user.
 * IntroActivity handles the reply as "/xml_pushkey_insert.php".
 */
public final class PushTokenListener implements OnSuccessListener<String> {
    public final IntroActivity activity;
    public final AppPreferences prefs;
    public final int kind;

    public PushTokenListener(IntroActivity activity, AppPreferences prefs, int kind) {
        this.activity = activity;
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public void onSuccess(String token) {
        // The user id is read at callback time, not at construction, so it reflects the
        // preferences at that moment. A failed token task never reaches this method, so no key is
        // registered then.
        LibraryApi.getInstance().registerPushKey(prefs.getUserId(), token);
    }
}
