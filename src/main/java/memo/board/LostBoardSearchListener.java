/*
 * Runs a lost-board search when the keyboard's search action fires, forwarding the activity's
 * search input text to LostBoardActivity.propagateKeyword.
 */
package memo.board;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldevex.gwnu.ui.memo.LostBoardActivity;

public final class LostBoardSearchListener implements TextView.OnEditorActionListener {
    public final LostBoardActivity activity;

    public LostBoardSearchListener(LostBoardActivity lostBoardActivity) {
        this.activity = lostBoardActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is the IME search action.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String keyword = this.activity.searchInput.getText().toString();
        // Blank or whitespace-only input is ignored, but the action still returns true so the
        // editor treats the search key as consumed.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            this.activity.propagateKeyword(keyword);
        }
        return true;
    }
}
