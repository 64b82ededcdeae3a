package app.ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import widget.ContentCommitCallback;

/**
 * The wrapped target is fixed (mutable is false). Committed content goes to delegate before it
 * reaches that target.
 */
public final class ContentCommitConnection extends InputConnectionWrapper {
    public final ContentCommitCallback delegate;

    public ContentCommitConnection(InputConnection inputConnection, ContentCommitCallback callback) {
        super(inputConnection, false);
        this.delegate = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // InputContentInfo exists only from API 25. Below that, or for null info, the delegate
        // receives null.
        InputContentInfoCompat wrapped = inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? new InputContentInfoCompat(new InputContentInfoCompat.InputContentInfoApi25(inputContentInfo)) : null;
        // true means the delegate handled it, and the wrapped connection never sees the content.
        if (this.delegate.onCommitContent(wrapped, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
