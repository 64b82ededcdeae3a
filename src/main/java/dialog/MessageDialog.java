/*
 * Base of the app's message dialogs. The constructor builds every view from dialog_message and
 * wires both buttons to one click handler, and subclasses change only what OK passes on, by
 * overriding result(). The cancel button and the back key both end in onCancel, so the callback
 * hears 4 once either way. OK dismisses rather than cancels, so only 3 is sent.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaldevex.gwnu.R;

/**
 * A message with an OK button, or with cancel and OK buttons. OK calls back 3, cancel (the button or
 * back) calls back 4.
 */
public class MessageDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
    public final DialogCallback callback;

    /**
     * flags: the low four bits give the buttons (1 = OK, 2 = cancel and OK); 0x20 shows the title.
     */
    public MessageDialog(Context context, int flags, String title, String message, int cancelTextId, int okTextId, DialogCallback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        // Only bit 0x20 decides the title. A title passed without that bit stays hidden.
        titleView.setVisibility((flags & 0x20) != 0 ? View.VISIBLE : View.GONE);
        TextView messageView = findViewById(R.id.dialog_message);
        messageView.setText(message);
        // Both null and empty messages hide the line, which EditTextDialog's null message relies
        // on.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        TextView cancelButton = findViewById(R.id.dialog_cancel);
        cancelButton.setText(cancelTextId);
        // Flags 0x12 give low bits 2, so cancel shows. 0x11 give 1, which hides it, as does any
        // value other than 2.
        cancelButton.setVisibility((flags & 0x0F) == 2 ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(this);
        TextView okButton = findViewById(R.id.dialog_ok);
        okButton.setText(okTextId);
        okButton.setOnClickListener(this);
        setOnCancelListener(this);
    }

    /**
     * What OK hands on: nothing here.
     */
    protected Object result() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_cancel) {
            // cancel() rather than dismiss(), so the OnCancelListener fires and the callback gets
            // 4 by the same path as the back key.
            cancel();
            return;
        }
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog or finishes the activity does so once this one is gone.
        dismiss();
        if (callback != null) {
            callback.onDialogResult(3, result());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            // The data is always null, since a cancelled dialog has nothing to pass on.
            callback.onDialogResult(4, null);
        }
    }
}
