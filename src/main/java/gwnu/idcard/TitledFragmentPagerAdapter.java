package gwnu.idcard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

//전환하는 각 화면의 프래그먼트와 제목을 저장하는 페이저 어댑터
public final class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the title at an index belongs to the fragment at the same index.
         */
        public final ArrayList fragments = new ArrayList();
        public final ArrayList titles = new ArrayList();
        
        //기본 생성자
        public TitledFragmentPagerAdapter(FragmentManager fm) {
            super(fm); 
        }
        
        //전환하는 화면과 제목을 추가하는 메소드
        public final void addFragment(Fragment fragment, String title) {
             // Both lists grow together, which keeps their indexes aligned.
             fragments.add(fragment);
             titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
             return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
             return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
             return (CharSequence) titles.get(position);
        }

        // A reload puts new fragments in the lists: the pager drops the pages it holds and, since each
        // fragment has its own id, does not bring an old one back from the fragment manager.
        @Override
        public int getItemPosition(Object object) {
             int position = fragments.indexOf(object);
             return position < 0 ? POSITION_NONE : position;
        }

        @Override
        public long getItemId(int position) {
             return System.identityHashCode(fragments.get(position));
        }
}
