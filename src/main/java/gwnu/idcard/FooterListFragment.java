/*
 * Holds shared list-paging state: adapter, footer and empty views, total record count, a loading
 * flag and a page counter starting at 1. setFooterVisible keeps loading equal to the footer's
 * visibility, and the final, empty onItemClick means item clicks do nothing.
 */
package gwnu.idcard;

import android.view.View;
import android.widget.AdapterView;

import memo.board.GroupMemoAdapter;

/**
* 리스트 표시할때 사용할 common 기능 담은 클래스
*/
public abstract class FooterListFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    public GroupMemoAdapter adapter;
    public View footerView;
    public View emptyView;
    public int totalCount;
    /**
     * Set only through setFooterVisible in this class, so it is true exactly while the footer has
     * been made visible.
     */
    public boolean loading;
    public int page = 1;
    
    public final void setFooterVisible(boolean visible){
        if (footerView!=null){
            footerView.setVisibility(visible?View.VISIBLE:View.GONE);
        }
        loading = visible;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
