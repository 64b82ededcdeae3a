/*
 * Static factories for untitled message dialogs with fixed flags and the default button labels.
 */
package dialog;

import android.content.Context;

/**
 * Message dialogs without a title: createMessageDialog shows OK only, createConfirmDialog cancel
 * and OK.
 */
public final class DialogHelper {
    /**
     * MessageDialog reads the low four bits as the button set: 1 shows OK only and 2 shows cancel
     * and OK. Bit 0x20 is clear in both, so no title shows.
     */
    private static final int OK_ONLY = 0x11;
    private static final int CANCEL_AND_OK = 0x12;

    private DialogHelper() {
    }

    public static AlertDialogBuilder createMessageDialog(Context context, String message, DialogCallback callback) {
        // The null title does no harm, because the title view is hidden.
        return new AlertDialogBuilder(context, OK_ONLY, null, message, callback);
    }

    public static AlertDialogBuilder createConfirmDialog(Context context, String message, DialogCallback callback) {
        return new AlertDialogBuilder(context, CANCEL_AND_OK, null, message, callback);
    }
}
