/*
 * Empties the EditText passed to the constructor whenever a click arrives, ignoring which view was
 * clicked. A null field leaves the click without effect.
 */
package app.room.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText 내용을 지우는 OnClickListener.
 */
public final class ClearFieldClickListener implements View.OnClickListener {
    public final EditText editText;

    public ClearFieldClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        TextView textView = editText;
        if (textView != null) {
            textView.setText("");
        }
    }
}
