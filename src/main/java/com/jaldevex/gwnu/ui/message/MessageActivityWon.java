/*
 * Shows a paged list of push messages filtered by one of three groups. It works the same way as
 * the four-group screen but calls its own endpoint and action key. loadNextPage sends the user id,
 * the group code, page and a row limit. onResult appends items and advances the page held by
 * PagedListFragment. A choice in the SelectionDialog resets page to 1 and reloads. onCreate fills
 * TITLES before the first load, and TITLES[i] goes with PUSH_GROUP_CODES[i].
 */
package com.jaldevex.gwnu.ui.message;

import compat.WindowUtils;

import dialog.DialogCallback;
import dialog.SelectionDialog;

import compat.ViewUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.model.SettingListResult;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;
import app.ui.widget.TwoLineAdapter;

import com.jaldevex.gwnu.R;

import gwnu.idcard.PagedListFragment;

import java.util.ArrayList;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import query.QueryBuilder;
import request.ParamsFactory;

public class MessageActivityWon extends PagedListFragment implements ApiCallback, View.OnClickListener
{
    /**
     * Index-aligned with TITLES; the entry at selectedIndex is sent as push_gb.
     */
    public static final String[] PUSH_GROUP_CODES = {"A", "S", "G"};
    /**
     * Static and shared across instances; it is filled from string resources in onCreate, before
     * any load.
     */
    public static final String[] TITLES = new String[3];

    public TextView titleView;
    /**
     * Defaults to 0, so the first request uses the first code.
     */
    public int selectedIndex;

    @Override
    public final void loadNextPage()
    {
        // Needs TITLES filled first, which onCreate does before calling this.
        titleView.setText(TITLES[selectedIndex]);
        LibraryApi api = LibraryApi.getInstance();
        String pushGroup = PUSH_GROUP_CODES[selectedIndex];
        RequestParams params = ParamsFactory.newParams(api);
        QueryBuilder.putUserIdAndValue(api.session, params, "real_id", "push_gb", pushGroup);
        // The inherited page is 1 after a reset and goes up by one for each non-empty page
        // received.
        params.addParam("page", String.valueOf(page));
        // Page size is fixed at 100 rows per request.
        params.addParam("rows", String.valueOf(100));
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA/xml_my_push_list_won.php", params, "/xml_my_push_list_won.php");
    }

    @Override
    public final void onResult(String action, String xml)
    {
        if (isFinishing() || !"/xml_my_push_list_won.php".equals(action)) return;

        SettingListResult result = ResponseParser.parse(action, xml, SettingListResult.class);
        // Success is a result code of exactly "0"; anything else only shows the error toast.
        if ("0".equals(result.resultCode))
        {
            int count = 0;
            try
            {
                // Integer.parseInt throws NumberFormatException on null or non-numeric text, and
                // count then stays 0.
                count = Integer.parseInt(result.totalCount);
            }
            catch (NumberFormatException e) {}
            totalCount = count;
            ArrayList items = result.items;
            // An empty first page clears the rows and zeroes totalCount; an empty later page
            // leaves everything as it is.
            if (!items.isEmpty())
            {
                // A fresh load (page 1) replaces the rows and later pages append: after 100 items
                // on page 1, page becomes 2 and the next request appends page 2.
                if (page == 1) adapter.clear();
                adapter.addItems(items);
                page++;
            }
            else if (page == 1) { totalCount = 0; adapter.clear(); }
        }
        else showToast(R.string.error_network);

        // The empty view shows exactly while page is still 1, that is, while nothing has been
        // added since the last reset.
        setEmptyVisible(page == 1);
        // Hides the footer once any response has been handled.
        setFooterVisible(false);
        dismissProgress();
    }

    @Override
    public final void onError(String action)
    {
        if (isFinishing() || !"/xml_my_push_list_won.php".equals(action)) return;

        // Failure gets the same empty-view and footer handling as a non-"0" result code.
        showToast(R.string.error_network);
        setEmptyVisible(page == 1);
        setFooterVisible(false);
        dismissProgress();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() != R.id.common_button) return;
        
        int titlesLength = TITLES.length;

        ArrayList items = new ArrayList();
        int i = 0;
        while (i < titlesLength)
        {
            String title = TITLES[i++];
            items.add(new SelectionDialog.SelectionItem(title, true));
        }

        // Titles are added in array order, so the returned index maps straight to
        // PUSH_GROUP_CODES.
        SelectionDialog dialog = new SelectionDialog(this, getString(R.string.push_gubun), items, new DialogCallback()
            {
                @Override
                public final void onDialogResult(int buttonIndex, Object data)
                {
                    // Other button indices are ignored; for 2, data is cast to the Integer index
                    // of the chosen item.
                    if (buttonIndex == 2)
                    {
                        // Set before loading so onResult clears rather than appends.
                        page = 1;
                        showProgress();
                        selectedIndex = ((Integer) data).intValue();
                        loadNextPage();
                    }
                }
            });
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_gang);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowUtils.setupWindow(getWindow());
        ViewUtils.setInsetsListener(findViewById(R.id.content), new ActivityPaddingListener(0));

        // Holds the selected group's label, updated on every loadNextPage.
        titleView = findViewById(R.id.recyclerViewGang);
        ListView messageListView = findViewById(R.id.messageGangListView);
        emptyView = findViewById(R.id.emptyLayout);
        // The adapter must be bound before the first load, since onResult clears and fills it.
        addFooter(messageListView);
        setupInfiniteScroll(messageListView);
        bindAdapter(messageListView, new TwoLineAdapter(this));
        findViewById(R.id.common_button).setOnClickListener(this);
        // Must be filled before loadNextPage below reads TITLES[selectedIndex].
        TITLES[0] = getString(R.string.push_submenu_all);
        TITLES[1] = getString(R.string.push_submenu_schedule);
        TITLES[2] = getString(R.string.push_submenu_student_mail);
        // Listener added before the first request is queued.
        LibraryApi.getInstance().addListener(this);

        showProgress();
        loadNextPage();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // The title is set only when actionBarGang exists.
        if (actionBarGang != null) actionBarGang.setBackTitle(R.string.settings_message);
    }
}
