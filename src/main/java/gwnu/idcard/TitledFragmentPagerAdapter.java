package gwnu.idcard;

import androidx.fragment.app.B_2;
import androidx.fragment.app.j_2;
import androidx.fragment.app.v_2;

import java.util.ArrayList;

//전환하는 각 화면의 프래그먼트와 제목을 저장하는 페이저 어댑터
public final class TitledFragmentPagerAdapter extends B_2 {
        /**
         * Parallel lists: the title at an index belongs to the fragment at the same index.
         */
        public final ArrayList fragments = new ArrayList();
        public final ArrayList titles = new ArrayList();
        
        //기본 생성자
        public TitledFragmentPagerAdapter(v_2 fm) {
            super(fm); 
        }
        
        //전환하는 화면과 제목을 추가하는 메소드
        public final void addFragment(j_2 fragment, String title) {
             // Both lists grow together, which keeps their indexes aligned.
             fragments.add(fragment);
             titles.add(title);
        }
}
