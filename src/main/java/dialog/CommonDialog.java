/*
 * Lets a caller give the OK text before the cancel text.
 */
package dialog;

import android.content.Context;

/**
 * A message dialog whose caller names its OK (callback 3) text before its cancel (callback 4) text.
 */
public final class CommonDialog extends AlertDialogBuilder {

    public CommonDialog(Context context, int flags, String title, String message, int okTextId, int cancelTextId, DialogCallback callback) {
        // The two ids are swapped back into the superclass's cancel-first order. Passing them
        // straight through would label each button with the other's text.
        super(context, flags, title, message, cancelTextId, okTextId, callback);
    }
}
