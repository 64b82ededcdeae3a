/*
 * Wraps an InputConnection so that rich content a keyboard commits reaches a listener first, and
 * only content the listener declines goes on to the wrapped connection.
 */
package app.ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final OnCommitContentListener delegate;

    public ContentCommitConnection(InputConnection inputConnection, OnCommitContentListener callback) {
        // Passing false makes the wrapper immutable, so every call it does not override keeps
        // going to this one target.
        super(inputConnection, false);
        this.delegate = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // The listener gets null both for null input and below API 25, because wrapping needs the
        // platform InputContentInfo class.
        InputContentInfoCompat wrapped = inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? InputContentInfoCompat.wrap(inputContentInfo) : null;
        // A true result consumes the content; otherwise the wrapped connection gets the original,
        // unwrapped info.
        if (this.delegate.onCommitContent(wrapped, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
