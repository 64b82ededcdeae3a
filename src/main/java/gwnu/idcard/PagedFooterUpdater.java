/*
 * Runnable that changes a PagedListFragment's list footer, posted from its scroll listener: mode 0
 * adds the fragment's footerView, and any other mode removes it. A null listView makes it do
 * nothing.
 */
package gwnu.idcard;

import android.widget.ListView;

//목록의 footer 뷰를 추가하거나 제거
public final class PagedFooterUpdater implements Runnable {
    public final int mode;
    public final PagedListFragment fragment;
    public final ListView listView;
    
    public PagedFooterUpdater(PagedListFragment fragment, ListView listView, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public final void run() {
        switch(mode){
            case 0:{
                // The footer count check stops a second add or a remove when no footer is
                // attached.
                if (listView!=null && listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(fragment.footerView);
                }
                break;
            }
            default:{
                if (listView!=null && listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(fragment.footerView);
                }
                break;
            }
        }
    }
}
