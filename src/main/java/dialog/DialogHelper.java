package dialog;

import android.content.Context;

/**
 * Message dialogs without a title. The first five names show OK only; the others cancel and OK.
 */
public final class DialogHelper {
    private static final int OK_ONLY = 0x11;
    private static final int CANCEL_AND_OK = 0x12;

    private DialogHelper() {
    }

    public static AlertDialogBuilder createMessageDialog(Context context, String message, DialogCallback callback) {
        return new AlertDialogBuilder(context, OK_ONLY, null, message, callback);
    }

    public static AlertDialogBuilder createMessage(Context context, String message, DialogCallback callback) {
        return createMessageDialog(context, message, callback);
    }

    public static AlertDialogBuilder createAlert(Context context, String message, DialogCallback callback) {
        return createMessageDialog(context, message, callback);
    }

    public static AlertDialogBuilder alert(Context context, String message, DialogCallback callback) {
        return createMessageDialog(context, message, callback);
    }

    public static AlertDialogBuilder createDialog(Context context, String message, DialogCallback callback) {
        return createMessageDialog(context, message, callback);
    }

    public static AlertDialogBuilder create(Context context, String message, DialogCallback callback) {
        return new AlertDialogBuilder(context, CANCEL_AND_OK, null, message, callback);
    }

    public static AlertDialogBuilder confirm(Context context, String message, DialogCallback callback) {
        return create(context, message, callback);
    }

    public static AlertDialogBuilder createConfirm(Context context, String message, DialogCallback callback) {
        return create(context, message, callback);
    }

    public static AlertDialogBuilder createConfirmDialog(Context context, String message, DialogCallback callback) {
        return create(context, message, callback);
    }

    public static AlertDialogBuilder createCallbackDialog(Context context, String message, DialogCallback callback) {
        return create(context, message, callback);
    }

    public static AlertDialogBuilder createMessageWithCallback(Context context, String message, DialogCallback callback) {
        return create(context, message, callback);
    }
}
