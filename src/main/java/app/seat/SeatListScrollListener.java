/*
 * Loads the next page of a history list when the user scrolls to its end. On each scroll it
 * compares the last visible position with the item count. When the end is reached and no footer is
 * showing, it shows the footer and calls loadPage if the owner's total is larger than the
 * adapter's loaded items; otherwise it hides the footer. The footer flag blocks repeat loads while
 * a page is pending.
 */
package app.seat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevex.gwnu.ui.myseat.HistoryFragment;

public final class SeatListScrollListener extends RecyclerView.OnScrollListener {

    public final HistoryFragment owner;

    public int visibleCount;
    public int totalCount;

    public SeatListScrollListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager lm = (LinearLayoutManager)recyclerView.getLayoutManager();

        this.visibleCount = lm.getChildCount();
        this.totalCount = lm.getItemCount();

        // at the end of the list: load the next page while items are left
        if (this.visibleCount + lm.findFirstVisibleItemPosition() >= this.totalCount && !owner.showingFooter) {
            if (owner.totalCount > owner.adapter.items.size()) {
                owner.setShowFooter(true);
                owner.loadPage();
            } else {
                owner.setShowFooter(false);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView view, int newState) {
    }
}
