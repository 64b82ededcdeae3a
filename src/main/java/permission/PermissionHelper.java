/*
 * Static wrapper that takes the request code first and passes everything on to ActivityCompat.
 */
package permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks the user for runtime permissions; the answer comes to the activity's
 * onRequestPermissionsResult under the request code.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
        // Returns at once. Nothing is granted until the user answers the system prompt.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
