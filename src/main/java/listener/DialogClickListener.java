/*
 * Sets BookNfcActivity's fields directly when one of its dialogs closes. The kind fixed at
 * construction picks which fields change, and which matters only for kind 0.
 */
package listener;

import com.jaldevex.gwnu.ui.loan.BookNfcActivity;

import dialog.DialogCallback;

/**
 * The dialogs of the NFC loan screen. kind 0 (confirm the loan of the tagged book): OK sends the
 * loan for the last tag, anything else lets the next tag be read. kind 1 (loan cancelled): lets
 * the next tag be read. kind 2 (tag not read): dismiss only.
 */
public final class DialogClickListener implements DialogCallback {
    public final BookNfcActivity activity;
    public final int kind;

    public DialogClickListener(BookNfcActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDialogResult(int which, Object data) {
        switch (kind) {
            case 0:
                if (which == 3) {
                    // bookInfoMode is cleared before the replay, so handleTagIntent processes the
                    // same stored tag intent again with that flag off.
                    activity.bookInfoMode = false;
                    activity.handleTagIntent(activity.lastIntent);
                } else {
                    // Cancel and back (4) land here, and so does any other value of which.
                    activity.isCheckingNfc = false;
                }
                break;
            case 1:
                activity.isCheckingNfc = false;
                break;
            // Kind 2 and any unknown kind leave isCheckingNfc as it was.
            default:
                break;
        }
    }
}
