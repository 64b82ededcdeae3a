/*
 * Hosts two memo lists under a shared search box and write button: the tab titled memo_lost uses
 * type "L" and the tab titled memo_found uses "F". Search text goes through propagateKeyword,
 * which searches the visible tab and only stores the keyword on the other. The write button opens
 * ReviewWriteActivity for result with the current tab's type. A successful result clears the
 * search, and the write button is hidden while an id-card fragment is shown.
 */
package com.jaldevex.gwnu.ui.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.common.TabViewPager;
import com.jaldevex.gwnu.ui.search.ReviewWriteActivity;

import compat.WindowUtils;

import gwnu.idcard.TitledFragmentPagerAdapter;

import com.jaldevex.gwnu.util.InsetsListener;

import memo.board.EmptyPageChangeListener;
import memo.board.LostBoardSearchListener;
import memo.board.MemoListFragment;
import memo.board.VisibilityTextWatcher;

import compat.ViewUtils;

public class LostBoardActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT = 0;
    public TitledFragmentPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public EditText searchInput;
    public View writeButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new InsetsListener(25));
        searchInput = findViewById(R.id.search_input);
        writeButton = findViewById(R.id.lost_write_button);
        View clearButton = findViewById(R.id.lost_clear);

        tabLayout = findViewById(R.id.lost_tab_layout);
        TabViewPager viewPager = findViewById(R.id.lost_view_pager);

        pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());
        Bundle data = new Bundle();
        data.putString("key_memo_type", "L");
        data.putBoolean("key_init_request", true);
        Fragment lostFragment = new MemoListFragment();
        lostFragment.setArguments(data);
        pagerAdapter.addFragment(lostFragment, getString(R.string.memo_lost));
        // A new Bundle is made for the second tab, so the two fragments do not share one arguments
        // object. Only the first tab's arguments carry key_init_request.
        data = new Bundle();
        data.putString("key_memo_type", "F");
        Fragment foundFragment = new MemoListFragment();
        foundFragment.setArguments(data);
        pagerAdapter.addFragment(foundFragment, getString(R.string.memo_found));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new EmptyPageChangeListener());
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.lost_search).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new VisibilityTextWatcher(clearButton, 0));
        searchInput.setOnEditorActionListener(new LostBoardSearchListener(this));
    }

    /**
     * Example: with tab 1 selected and keyword "wallet", fragment 1 runs search("wallet") at once,
     * while fragment 0 only has its keyword field set. Without a tab layout, position stays 0.
     */
    public final void propagateKeyword(String keyword) {
        searchInput.clearFocus();
        int position = 0;
        if( tabLayout != null)
            position = tabLayout.getSelectedTabPosition();
        if( pagerAdapter != null) {
            for (int i = 0, n = pagerAdapter.fragments.size(); i < n; i++) {
                Fragment fragment = (Fragment) pagerAdapter.fragments.get(i);
                if (fragment != null && fragment instanceof MemoListFragment)
                    if (i == position)
                        ((MemoListFragment) fragment).search(keyword);
                    else
                        ((MemoListFragment) fragment).keyword = keyword;
            }
        }
    }

    @Override
    public final void showIdCardFragment() {
        // The write button stays hidden while the id-card fragment is up, and popFragment makes it
        // visible again.
        writeButton.setVisibility(View.GONE);
        super.showIdCardFragment();
    }

    @Override
    public final void popFragment() {
        writeButton.setVisibility(View.VISIBLE);
        super.popFragment();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
        // Request code 2 is the one the write button uses. So only a successful write clears the
        // box, runs an empty search on the visible tab and sets an empty keyword on the other.
        if( requestCode == 2 && resultCode == Activity.RESULT_OK){
            searchInput.setText("");
            propagateKeyword("");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if( actionBar != null)
            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.mode_lost_board);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lost_search:{
                String search = searchInput.getText().toString();
                // Blank input is ignored: "   " passes isEmpty but trims to length 0, so no search
                // runs and the current filter stays.
                if( !TextUtils.isEmpty(search) && search.trim().length() > 0)
                    propagateKeyword(search);
                break;
            }
            case R.id.lost_clear: {
                searchInput.setText("");
                propagateKeyword("");
                break;
            }
            case R.id.lost_write_button:{
                Bundle data = new Bundle();
                data.putString("key_write_type", "value_write_memo");
                int position = 0;
                if( tabLayout != null)
                    position = tabLayout.getSelectedTabPosition();
                // Tab 0 maps to "L" and any other position maps to "F", matching the order in
                // which onCreate added the fragments.
                String memoType = position == 0 ? "L" : "F";
                data.putString("key_memo_type", memoType);
                launchActivityForResult(ReviewWriteActivity.class, data, 2);
                break;
            }
        }
    }
}
