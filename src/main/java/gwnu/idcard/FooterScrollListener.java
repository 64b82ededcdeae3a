/*
 * Scroll listener that loads the next page of a MemoListFragment when the list is scrolled to its
 * last row. If records remain, it adds the footer, marks the fragment as loading and calls
 * requestMemoList; otherwise it removes the footer.
 */
package gwnu.idcard;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;

import memo.board.MemoListFragment;

//리스트뷰 스크롤 이벤트를 위한 클래스
public final class FooterScrollListener implements AbsListView.OnScrollListener {
    public final MemoListFragment fragment;
    public final ListView listView;
    
    public FooterScrollListener(MemoListFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         if (fragment.adapter == null) return;
         // One past the last visible row; e.g. first 10 and 5 visible gives 15.
         int lastInScreen = firstVisibleItem + visibleItemCount;
         // Fires only at the bottom, when no load is running and page is above 1, so the first
         // page must be requested elsewhere.
         if ((lastInScreen == totalItemCount) && !fragment.loading && fragment.page>1) {
             //더 조회할 레코드가 남아있다면
             if (fragment.totalCount>fragment.adapter.getCount()){
                 //footer view 보여주기
                 new Handler().post(new FooterUpdater(fragment,listView, 0));
                 //footer 보여주기
                 fragment.setFooterVisible(true);
                 //다음 페이지 불러오기
                 fragment.requestMemoList();
             }
             else {
                 //footer 감추기
                 new Handler().post(new FooterUpdater(fragment,listView, 1));
             }
         }
    }
}
