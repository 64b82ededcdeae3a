/*
 * Shows the signed-in user's push message list and opens the details screen for a tapped message.
 * onCreate registers this activity with the shared LibraryApi, shows progress and posts one
 * request tagged with an action key; LibraryApi then calls back onResult or onError, and only that
 * key is handled. A successful result refills both pushList and the adapter. onItemClick reads
 * pushList by row position to get the pushSeq it passes to MessageDetailsActivity. The listener
 * added in onCreate is removed in onDestroy.
 */
package com.jaldevex.gwnu.ui.message;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import compat.ViewUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.SettingListResult;
import app.parser.ResponseParser;
import app.ui.widget.MessageAdapter;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import java.util.ArrayList;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

public class MessageActivity extends BaseActivity implements ApiCallback, AdapterView.OnItemClickListener
{
    /**
     * Backs listView; it is cleared and refilled from the same list each time a non-empty result
     * arrives.
     */
    public MessageAdapter adapter;
    public ListView listView;
    public TextView emptyView;
    /**
     * Holds the SettingListResult.SettingRequest items from the last non-empty result; row
     * positions match because the adapter is cleared and then filled from this list.
     */
    public ArrayList pushList;

    @Override
    public final void onResult(String action, String xml)
    {
        // Callbacks carry the action key given to enqueue, so keys from other screens' requests
        // are ignored; a finishing activity ignores them too.
        if (isFinishing() || !"/xml_my_push_list.php".equals(action)) return;

        SettingListResult result = ResponseParser.parse(action, xml, SettingListResult.class);
        dismissProgress();

        // Assigned before the adapter refill, so pushList and the rows stay in step for
        // onItemClick.
        pushList = result.items;
        if (!pushList.isEmpty())
        {
            adapter.clear();
            adapter.addItems(pushList);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            return;
        }
        // An empty result only swaps which view is visible; the adapter is not cleared, but its
        // rows are hidden.
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public final void onError(String action)
    {
        if (isFinishing() || !"/xml_my_push_list.php".equals(action)) return;

        // A failure leaves list and empty-view visibility as they were.
        showMessageRes(R.string.error_network);
        dismissProgress();
    }

    @Override
    public final void onCreate(Bundle state)
    {
        super.onCreate(state);
        setContentView(R.layout.activity_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowUtils.setupWindow(getWindow());
        ViewUtils.setInsetsListener(findViewById(R.id.content), new InsetsListener(28));
        
        ListView messageGangListView = findViewById(R.id.messageGangListView);
        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Registration comes before enqueue so the response has a listener to reach.
        LibraryApi api = LibraryApi.getInstance();
        api.addListener(this);

        showProgress();

        RequestParams params = new RequestParams();
        // The server identifies the user by the session's user id, sent as real_id.
        params.addParam("real_id", api.session.getUserId());
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA/xml_my_push_list.php", params, "/xml_my_push_list.php");
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The cast relies on pushList holding SettingRequest entries in row order.
        String pushSeq = ((SettingListResult.SettingRequest) pushList.get(position)).pushSeq;
        Bundle extras = new Bundle();
        extras.putString("pushSeq", pushSeq);
        // MessageDetailsActivity reads pushSeq from these extras and fetches the message with it.
        launchActivityWithFlags(MessageDetailsActivity.class, extras, -1);
    }
    
    @Override
    public final void onStart()
    {
        super.onStart();
        // actionBar can be null, so the title is only set when it exists.
        if (actionBar != null) actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.settings_message);
    }
}
