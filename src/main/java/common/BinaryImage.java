/*
 * Dialog callback that queues a memo-delete request on the shared LibraryApi and leaves the reply
 * to MemoListFragment. It reads the fragment's groupId and memoType when OK is pressed and picks
 * one of two endpoints from them. The request tag differs for each path, so the fragment's reply
 * handler can tell the two apart.
 */
package common;

import android.text.TextUtils;

import com.android.volley.Request;

import dialog.DialogCallback;
import memo.board.MemoListFragment;
import net.LibraryApi;
import net.RequestParams;

/**
 * Confirm callback of the memo list. Kind 4: OK deletes the user's memo seq, in the group
 * board (/delGroupMemo.php) or in the memo type's board (/delMemo.php_type); the fragment
 * hears the reply under that tag and reloads.
 */
public final class BinaryImage implements DialogCallback {
    public final MemoListFragment fragment;
    public final String seq;
    public final int kind;

    public BinaryImage(MemoListFragment fragment, String seq, int kind) {
        this.fragment = fragment;
        this.seq = seq;
        this.kind = kind;
    }

    @Override
    public final void onDialogResult(int which, Object data) {
        // Any other kind, and cancel or back, return before anything is shown or sent.
        if (this.kind != 4 || which != 3) {
            return;
        }
        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        params.addParam("userID", api.session.getUserId());
        params.addParam("seqID", this.seq);
        // Progress is shown before the request is queued, so it covers the whole round trip.
        this.fragment.showProgress();
        // A non-empty groupId selects the group board. Both null and empty take the personal path.
        if (!TextUtils.isEmpty(this.fragment.groupId)) {
            params.addParam("groupMemoSeq", this.fragment.groupId);
            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA" + "/delGroupMemo.php", params, "/delGroupMemo.php");
        } else {
            params.addParam("memoGB", this.fragment.memoType);
            // The tag ends with memoType, so replies for different memo types arrive under
            // different tags.
            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA" + "/delMemo.php", params, "/delMemo.php_" + this.fragment.memoType);
        }
    }
}
