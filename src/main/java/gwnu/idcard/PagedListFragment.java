package gwnu.idcard;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

//페이지가 있는 목록 화면을 처리하기 위해 사용하는 기반 클래스
//스크롤이동을 감지해서 다음 페이지를 조회하는 것을 포함해서 페이지가 있는 목록 화면에 필요한 공통 처리 메소드와 페이지 관련 필드들을 정의 
public abstract class PagedListFragment extends BaseGangActivity implements AdapterView.OnItemClickListener {
    //로딩중 뷰
    public View footerView;
    //리스트가 비었을때 보여주기 위한 뷰
    public View emptyView;
    //레코드 총 개수
    public int totalCount;
    //다음 페이지를 불러오는 중인지 여부 저장하는 변수
    public boolean loading;
    //목록 어댑터
    public ItemListAdapter adapter;
    //현재 페이지
    public int page = 1;
        
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    // 목록 조회 호출하는 메소드, 각 페이지별 조회 메소드 구현하면서 반드시 구현해야 하는 메소드를 미리 abstract로 선언
    public abstract void loadNextPage();
    
    /**
     * 스크롤이 목록 끝에 닿으면 다음 페이지를 조회하도록 리스너를 등록한다.
     */
    public final void setupInfiniteScroll(final ListView listView){
        // onScroll fires many times during one gesture. The loading flag and the page check decide
        // when a request is actually sent.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
               @Override
               public void onScrollStateChanged(AbsListView view, int scrollState) {
               }
               
               @Override
               public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With no adapter bound there is nothing to page.
                    if (adapter == null) return;
                    // This is one past the last visible row. For example, first 10 plus 5 visible
                    // gives 15, which equals a total of 15 when the last row (footer included) is
                    // on screen.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // page starts at 1, so scrolling only triggers loading once a subclass has
                    // moved it past 1. Footer changes are posted so they run after this callback
                    // returns.
                    if ((lastInScreen == totalItemCount) && !loading && page>1) {
                        //더 조회할 레코드가 남아있다면
                        if (totalCount>adapter.getCount()){
                            //footer view 보여주기
                            new Handler().post(new PagedFooterUpdater(PagedListFragment.this,listView, 0));
                            //footer 보여주기
                            setFooterVisible(true);
                            //다음 페이지 불러오기
                            loadNextPage();
                        }
                        else {
                            //footer 감추기
                            new Handler().post(new PagedFooterUpdater(PagedListFragment.this,listView, 1));
                        }
                    }
               }
        });
    }
    
    /**
     * 목록 화면에 어댑터를 지정한다.
     * @param listView
     * @param adapter
     */
    public final void bindAdapter(ListView listView, ItemListAdapter adapter){
        //어댑터 저장
        this.adapter = adapter;
        //어댑터 지정
        listView.setAdapter(adapter);
        //리스너 지정
        listView.setOnItemClickListener(this);
    }
    
    //로딩중 이미지 보여주기 위한 footer 생성
    public final void addFooter(ListView listView){
        // Inflated without a parent, so the list supplies its layout params when the footer is
        // added.
        footerView = getLayoutInflater().inflate(R.layout.footer_view,null, false);
        // Added once here and then hidden. PagedFooterUpdater later adds or removes it.
        listView.addFooterView(footerView);
        //footer 감추기
        setFooterVisible(false);
    }
    
    //빈 상태 보여주기
    public void setEmptyVisible(boolean visible){
        // If no empty view has been set, this call is ignored.
        if (emptyView!=null){
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    //footer 감추거나 보여주고 로딩 상태 저장
    public final void setFooterVisible(boolean visible){
        if (footerView!=null){
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // loading follows footer visibility, so hiding the footer is what allows the next page
        // request.
        loading = visible;
    }
}
