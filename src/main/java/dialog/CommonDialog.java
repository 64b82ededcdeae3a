package dialog;

import android.content.Context;

public final class CommonDialog extends AlertDialogBuilder {

    public CommonDialog(Context context, int flags, String title, String message, int cancelTextId, int okTextId, DialogCallback callback) {
        super(context, flags, title, message, cancelTextId, okTextId, callback);
    }
}
