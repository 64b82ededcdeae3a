/*
 * Hosts the "my page" screen as two swipeable tabs, loan history and study time, and sets the
 * back-title action bar each time the screen starts. Fragments go into a titled pager adapter, and
 * the tab strip is then bound to the pager so each tab takes its label from the adapter.
 */
package com.jaldevex.gwnu.ui.mypage;

import compat.WindowUtils;

import compat.ViewUtils;

import app.mypage.LoanHistoryFragment;
import app.mypage.StudyTimeFragment;
import app.ui.widget.ActivityPaddingListener;

import android.os.Build;
import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.common.TabViewPager;

import gwnu.idcard.TitledFragmentPagerAdapter;

public class MyPageActivity extends BaseActivity {

    public static final int DEFAULT_TAB = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.main), new ActivityPaddingListener(3));

        TabLayout     tabLayout = findViewById(R.id.tabLayout);
        TabViewPager  viewPager = findViewById(R.id.viewPager);

        TitledFragmentPagerAdapter adapter =
            new TitledFragmentPagerAdapter(getSupportFragmentManager());
        // Tab order follows the order of the addFragment calls: loan history first, study time
        // second.
        adapter.addFragment(new LoanHistoryFragment(), getString(R.string.mypage_tab_loan));
        adapter.addFragment(new StudyTimeFragment(),   getString(R.string.mypage_tab_time));
        viewPager.setAdapter(adapter);
        // Binding must come after setAdapter, since TabLayout builds its tabs from the adapter's
        // pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (actionBar != null)
            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.main_mypage);
    }
}
