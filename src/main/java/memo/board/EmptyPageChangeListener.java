package memo.board;

import androidx.viewpager.widget.ViewPager;

public final class EmptyPageChangeListener implements ViewPager.i_2 {
    @Override
    public final void a(int i) {
    }

    @Override
    public final void b(int i) {
    }

    @Override
    public final void c(int i, float f) {
    }
}
