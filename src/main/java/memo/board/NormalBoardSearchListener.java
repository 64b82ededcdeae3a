/*
 * Starts a normal-board search from the keyboard's search action by passing the activity's input
 * text to its board fragment's search method.
 */
package memo.board;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldevex.gwnu.ui.memo.NormalBoardActivity;

public final class NormalBoardSearchListener implements TextView.OnEditorActionListener {
    public final NormalBoardActivity activity;

    public NormalBoardSearchListener(NormalBoardActivity normalBoardActivity) {
        this.activity = normalBoardActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is the IME search action.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        NormalBoardActivity activity = this.activity;
        String keyword = activity.searchInput.getText().toString();
        // Blank or whitespace-only input is ignored; otherwise focus leaves the field before
        // searching, and a null boardFragment silently skips the search. True is returned either
        // way.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            activity.searchInput.clearFocus();
            MemoListFragment fragment = activity.boardFragment;
            if (fragment != null) {
                fragment.search(keyword);
            }
        }
        return true;
    }
}
