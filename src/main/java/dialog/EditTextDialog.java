/*
 * A MessageDialog that shows its input field and hands the typed text to the callback.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.jaldevex.gwnu.R;

/**
 * Asks for a line of text; OK calls back 3 with the text.
 */
public final class EditTextDialog extends AlertDialogBuilder {
    private final EditText editText;

    public EditTextDialog(Activity activity, String title, DialogCallback callback) {
        // 0x22 gives low bits 2, so cancel and OK show, and bit 0x20 shows the title. The null
        // message hides the message line.
        super(activity, 0x22, title, null, callback);
        // This runs after super has set the content view, so the layout's edit field can be found.
        editText = findViewById(R.id.dialog_edit);
        editText.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object result() {
        // Read when OK is pressed. An empty field gives an empty string, never null.
        return editText.getText().toString();
    }
}
