/*
 * Runnable that changes a ListView's footers for a MemoListFragment: mode 0 adds the fragment's
 * footerView, and any other mode removes it. The footer count check keeps a second add or a remove
 * with no footer from happening.
 */
package gwnu.idcard;

import android.widget.ListView;

import memo.board.MemoListFragment;

public final class FooterUpdater implements Runnable {
    public final int mode;
    public final MemoListFragment fragment;
    public final ListView listView;
    
    public FooterUpdater(MemoListFragment fragment, ListView listView, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void run() {
        switch(mode){
            case 0:{
                // Adds only when the list has no footer, so repeated posts from scrolling do not
                // stack copies.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(fragment.footerView);
                }
                break;
            }
            default:{
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(fragment.footerView);
                }
                break;
            }
        }
    }
}
