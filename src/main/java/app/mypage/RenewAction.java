/*
 * Dialog callback that sends a renewal request for one loan. When which is 3, it queues a GET to
 * RunRenew.asp with the item's barcode as book_id, tagged so LoanHistoryFragment.onResult shows
 * the reply; any other value does nothing.
 */
package app.mypage;

import com.jaldevex.gwnu.data.json.GetLendHistoryData;
import dialog.DialogCallback;

import com.android.volley.Request;
import net.LibraryApi;
import net.RequestParams;

public final class RenewAction implements DialogCallback {
    public final GetLendHistoryData.ListItem item;

    public RenewAction(GetLendHistoryData.ListItem listItem) {
        this.item = listItem;
    }

    @Override
    public final void onDialogResult(int which, Object extra) {
        if (which == 3) {
            LibraryApi api = LibraryApi.getInstance();
            String barcode = this.item.barcode;
            RequestParams params = new RequestParams();
            params.addParam("book_id", barcode);
            api.enqueue(Request.Method.GET, "http://203.0.113.10:8011/API" + "/RunRenew.asp", params, "/RunRenew.asp");
        }
    }
}
