/*
 * Provides a ViewPager in which user swiping stays off until setEnableSwipe(true) is called.
 */
package com.jaldevex.gwnu.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TabViewPager extends ViewPager {
    public boolean swipeEnabled = false;

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false neither intercepts nor consumes touches, so child views still receive them
     * and pages change only through code such as setCurrentItem.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent mv) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(mv);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setEnableSwipe(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
