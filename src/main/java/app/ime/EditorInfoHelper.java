/*
 * Writes surrounding text and selection positions into an EditorInfo's extras under the keys that
 * androidx EditorInfoCompat reads.
 */
package app.ime;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

public final class EditorInfoHelper {

  public static final String[] EMPTY_STRINGS = new String[0];

  public static void setSurroundingText(EditorInfo editorInfo,
      CharSequence surroundingTextStr, int cursorPos, int anchorPos) {
    // Extras may be null on a fresh EditorInfo; creating the Bundle only when missing keeps
    // entries already set.
    if (editorInfo.extras == null) {
      editorInfo.extras = new Bundle();
    }
    // A null text is stored as a null value under the key rather than left out.
    SpannableStringBuilder builder =
        surroundingTextStr != null ? new SpannableStringBuilder(surroundingTextStr) : null;
    editorInfo.extras.putCharSequence(
        "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
    // Positions are stored as given: cursor 5 and anchor 2 put 5 under the head key and 2 under
    // the end key, with no ordering.
    editorInfo.extras.putInt(
        "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", cursorPos);
    editorInfo.extras.putInt(
        "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", anchorPos);
  }
}
