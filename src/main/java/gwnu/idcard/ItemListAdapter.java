package gwnu.idcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

//각종 정보를 리스트로 연결하는 어댑터를 위해서 ArrayAdapter 클래스를 상속받아 이 추상 클래스를 만든다.
//객체를 저장하는 List 객체, 빈 목록을 지정할 수 있는 생성자, List 객체의 모든 객체를 제거하는 clear 메소드, List 객체에 목록을 추가하는 메소드를 제공한다.
public abstract class ItemListAdapter<T> extends ArrayAdapter<T> {
    //각 항목
    public final ArrayList<T> items = new ArrayList<T>();
    public LayoutInflater inflater;
    
    //기본 생성자
    public ItemListAdapter(Context context, ArrayList arrayList) {
        // Count and item lookups read items, not the list passed here, so rows must be added with
        // addItems.
        super(context,0, arrayList);
        inflater = LayoutInflater.from(context);
    }
    
    public final void addItems(List<T> list){
        // A null list throws. The change is announced immediately so the list view redraws.
        items.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public final void clear(){
        items.clear();
        notifyDataSetChanged();
    }
    
    //목록 개수 반환
    @Override
    public final int getCount() {
        return items.size();
    }

    //지정한 항목 반환
    @Override
    public final T getItem(int position) {
        return items.get(position);
    }

    //항목 id 반환
    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so click handlers must use the position to tell rows apart.
        return 0;
    }
}
