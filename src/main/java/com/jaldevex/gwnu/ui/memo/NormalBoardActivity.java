/*
 * Shows a single memo board in one MemoListFragment, configured entirely by the caller's extras
 * (type, title and, for groups, a group id). The same arguments Bundle is kept in a field. It is
 * given to the fragment with key_init_request added, and later reused with key_write_type as the
 * extras for the write screen. Search, clear and a successful write all end in
 * boardFragment.search, where an empty string means no filter.
 */
package com.jaldevex.gwnu.ui.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.search.ReviewWriteActivity;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import memo.board.MemoListFragment;
import memo.board.NormalBoardSearchListener;
import memo.board.VisibilityTextWatcher;

import compat.ViewUtils;

public class NormalBoardActivity extends BaseActivity implements View.OnClickListener {

    public MemoListFragment boardFragment;

    public static final int DEFAULT = 0;
    public String title;
    public EditText searchInput;
    public View writeButton;
    public Bundle arguments;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new InsetsListener(27));
        searchInput = findViewById(R.id.search_input);
        writeButton = findViewById(R.id.lost_write_button);
        View clearButton = findViewById(R.id.lost_clear);

        findViewById(R.id.lost_search).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);

        searchInput.addTextChangedListener(new VisibilityTextWatcher(clearButton, 1));
        searchInput.setOnEditorActionListener(new NormalBoardSearchListener(this));

        // The fresh Bundle is replaced by the intent extras, which can be null. The second null
        // check restores an empty Bundle in that case, and title stays null when key_title is
        // missing.
        arguments = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            arguments = intent.getExtras();
            if (arguments != null) {
                title = arguments.getString("key_title");
            }
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Example: coming from the group list, the fragment receives key_memo_type "G", key_title,
        // key_group_id and this flag.
        arguments.putBoolean("key_init_request", true);
        MemoListFragment fragment = new MemoListFragment();
        fragment.setArguments(arguments);
        boardFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added without a back stack entry. commitAllowingStateLoss avoids an
        // exception if the activity state was already saved.
        transaction.add(R.id.normal_container, boardFragment, null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void showIdCardFragment() {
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
        // After a successful write, the box is cleared and the list is searched again with an
        // empty keyword.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            searchInput.setText("");
            searchInput.clearFocus();
            if (boardFragment != null)
                boardFragment.search("");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // title is null when the caller gave no key_title.
        if (actionBar != null)
            actionBar.setBackTitle(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lost_search: {
                String search = searchInput.getText().toString();
                // Whitespace-only input trims to nothing and is ignored, leaving the current
                // results.
                if (!TextUtils.isEmpty(search) && search.trim().length() > 0) {
                    searchInput.clearFocus();
                    if (boardFragment != null)
                        boardFragment.search(search);
                }
                break;
            }
            case R.id.lost_clear: {
                searchInput.setText("");
                searchInput.clearFocus();
                if (boardFragment != null)
                    boardFragment.search("");
                break;
            }
            case R.id.lost_write_button:{
                // This writes into the shared arguments Bundle. The write screen therefore
                // receives the caller's type, title and group id along with key_init_request, and
                // request code 2 matches onActivityResult.
                arguments.putString("key_write_type", "value_write_memo");
                launchActivityForResult(ReviewWriteActivity.class, arguments, 2);
                break;
            }
        }
    }

}
