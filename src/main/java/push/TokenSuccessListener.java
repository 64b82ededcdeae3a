/*
 * Routes a push token by the listener's kind. The owner object is cast to the type that kind
 * needs, and the token is either handed to the login screen and sent to LibraryApi, or written to
 * AppPreferences.
 */
package push;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jaldevex.gwnu.data.AppPreferences;
import com.jaldevex.gwnu.ui.login.LoginActivity;

import net.LibraryApi;

/**
 * Receives the push token. For the login screen it keeps the token and registers it for the user
 * who logged in; for the start screen, after the key was registered, it saves the token.
 */
public final class TokenSuccessListener implements OnSuccessListener<String> {
    /**
     * Picks the branch in onSuccess. Only 4 and 5 act; any other value drops the token without a
     * trace.
     */
    public final int kind;
    /**
     * Cast in onSuccess to the type its kind requires: LoginActivity for 4, a Context for 5. A
     * mismatch throws ClassCastException.
     */
    public final Object owner;

    public TokenSuccessListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSuccess(String token) {
        switch (kind) {
            case 4:
                LoginActivity activity = (LoginActivity) owner;
                activity.pushToken = token;
                // Sends the activity's current userId with the token, so userId has to be set
                // before the token arrives.
                LibraryApi.getInstance().registerPushKey(activity.userId, token);
                break;
            case 5:
                // Reaches the preferences through the application context rather than through the
                // owner itself.
                AppPreferences.getInstance(((Context) owner).getApplicationContext()).setPushToken(token);
                break;
            default:
                break;
        }
    }
}
