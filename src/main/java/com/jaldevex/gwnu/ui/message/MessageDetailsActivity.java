/*
 * Shows one push message chosen by its pushSeq. onCreate reads pushSeq from the intent extras,
 * registers with LibraryApi and posts it under an action key. onResult writes the send date and
 * message text into the two views. Only callbacks with that key are handled, the button closes the
 * screen, and onDestroy removes the listener.
 */
package com.jaldevex.gwnu.ui.message;

import compat.WindowUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.model.SimpleResult;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import compat.ViewUtils;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener, ApiCallback
{
    public String pushSeq;
    public TextView titleView;
    public TextView contentView;

    public MessageDetailsActivity()
    {
        super();
        // The empty default means the request still sends push_seq when the intent carries no
        // extras.
        pushSeq = "";
    }

    @Override
    public final void onResult(String action, String xml)
    {
        // Ignores other screens' action keys and responses that arrive while the activity is
        // finishing.
        if (isFinishing() || !"/xml_my_push_view.php".equals(action)) return;

        SimpleResult result = ResponseParser.parse(action, xml, SimpleResult.class);
        dismissProgress();

        // A null parse result leaves both views with their layout text; progress is dismissed
        // before this check either way.
        if (result != null)
        {
            // titleView shows the send date, and contentView shows the message body.
            titleView.setText(result.sendDate);
            contentView.setText(result.msg);
        }
    }

    @Override
    public final void onError(String action)
    {
        // Failure only shows the error message and hides progress; the views keep their layout
        // text.
        if (isFinishing() || !"/xml_my_push_view.php".equals(action)) return;

        showMessageRes(R.string.error_network);
        dismissProgress();
    }

    @Override
    public void onClick(View view)
    {
        // Only R.id.button closes the screen.
        if (view.getId() != R.id.button) return;
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_item);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowUtils.setupWindow(getWindow());
        ViewUtils.setInsetsListener(findViewById(R.id.content), new ActivityPaddingListener(1));

        titleView = findViewById(R.id.titleView);
        contentView = findViewById(R.id.contentView);

        Intent intent = getIntent();
        Bundle extras = new Bundle();
        if (intent != null)
        {
            extras = intent.getExtras();
            // A missing pushSeq key yields "", so pushSeq is never null here.
            if (extras != null) pushSeq = extras.getString("pushSeq", "");
        }
        findViewById(R.id.button).setOnClickListener(this);

        // Registered before the request below so the response can reach this activity.
        LibraryApi.getInstance().addListener(this);
        showProgress();

        LibraryApi api = LibraryApi.getInstance();
        RequestParams params = new RequestParams();
        // The server looks up the message by this pushSeq, which MessageActivity put in the
        // extras.
        params.addParam("push_seq", pushSeq);
        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA/xml_my_push_view.php", params, "/xml_my_push_view.php");
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }
}
