/*
 * Lists thirteen fixed help topics taken from string resources and opens HelpDetailActivity for
 * the one tapped. loadNextPage rebuilds the whole list on every call, and onItemClick passes the
 * tapped topic's title and its 1-based number to the detail screen.
 */
package com.jaldevex.gwnu.ui.setting;

import compat.WindowUtils;

import compat.ViewUtils;

import app.ui.helper.HelpItemAdapter;
import app.ui.helper.ViewDispatcher;

import gwnu.idcard.PagedListFragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.gwnu.R;

import java.util.ArrayList;

public class HelpActivity extends PagedListFragment
        implements AdapterView.OnItemClickListener
{

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.activity_root),
                new ViewDispatcher(0));

        ListView listView = findViewById(R.id.list_view);
        setupInfiniteScroll(listView);

        // 결과를 담을 어댑터 작성 및 추가
        bindAdapter(listView, new HelpItemAdapter(this));

        loadNextPage();
    }

    /* (non-Javadoc)
     * @see PagedListFragment#loadNextPage() */
    @Override
    public final void loadNextPage() {
        // Clearing first means every call leaves exactly the thirteen rows, however often it runs.
        adapter.clear();

        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.val_help_item_1));
        list.add(getString(R.string.val_help_item_2));
        list.add(getString(R.string.val_help_item_3));
        list.add(getString(R.string.val_help_item_4));
        list.add(getString(R.string.val_help_item_5));
        list.add(getString(R.string.val_help_item_6));
        list.add(getString(R.string.val_help_item_7));
        list.add(getString(R.string.val_help_item_8));
        list.add(getString(R.string.val_help_item_9));
        list.add(getString(R.string.val_help_item_10));
        list.add(getString(R.string.val_help_item_11));
        list.add(getString(R.string.val_help_item_12));
        list.add(getString(R.string.val_help_item_13));
        adapter.addItems(list);
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        if (actionBarGang != null) {
            actionBarGang.setBackTitle(R.string.val_action_bar_title_help);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(
     *                  android.widget.AdapterView ,
     *                  android.view.View, int, long) */
    @Override
    public final void onItemClick(
            AdapterView<?> parent
            , View view
            , int position
            , long id
    ) {
        Bundle args = new Bundle();
        // The tapped row's text travels as helpTitle.
        args.putString("helpTitle", adapter.items.get(position).toString());
        // helpGB is the 1-based topic number: position 0 sends 1, and HelpDetailActivity rejects
        // values of 0 or less.
        args.putInt("helpGB", position + 1);
        launchActivityWithFlags(HelpDetailActivity.class, args, -1);
    }
}
