/*
 * A single-method interface, so a lambda can serve as the callback; implementations switch on
 * which.
 */
package dialog;

/**
 * Hears how a dialog ended. which: 3 = the OK button (data: the text an EditTextDialog holds),
 * 2 = a SelectionDialog row chosen (data: its Integer index), 4 = cancelled (data: null).
 */
public interface DialogCallback {
    void onDialogResult(int which, Object data);
}
