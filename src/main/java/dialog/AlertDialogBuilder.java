/*
 * Adds only default button labels to MessageDialog. The flags, title, message and callback are
 * passed on unchanged.
 */
package dialog;

import android.content.Context;

import com.jaldevex.gwnu.R;

/**
 * A MessageDialog; without button texts they are 취소 and 확인.
 */
public class AlertDialogBuilder extends MessageDialog {

    public AlertDialogBuilder(Context context, int flags, String title, String message, DialogCallback callback) {
        // The cancel text comes first, in MessageDialog's order. When the flags select OK only,
        // the cancel label is still set but its button stays hidden.
        this(context, flags, title, message, R.string.dialog_cancel, R.string.dialog_ok, callback);
    }

    public AlertDialogBuilder(Context context, int flags, String title, String message, int cancelTextId, int okTextId, DialogCallback callback) {
        super(context, flags, title, message, cancelTextId, okTextId, callback);
    }
}
