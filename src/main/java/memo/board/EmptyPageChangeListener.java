/*
 * Implements ViewPager's page-change callbacks with empty bodies, so selecting, scrolling or
 * settling a page triggers nothing.
 */
package memo.board;

import androidx.viewpager.widget.ViewPager;

public final class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }
}
