/*
 * Hosts the barcode scanner screen inherited from CaptureActivity and lays an action bar over it
 * whose close event finishes the activity. It registers with LibraryApi in onCreate and
 * unregisters in onDestroy, while its onResult and onError bodies are empty.
 */
package com.jaldevex.gwnu.ui.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;

import net.ApiCallback;
import net.LibraryApi;

/**
 * QR 코드를 스캔하는 액티비티
 */
public class MyLocationActivity
        extends CaptureActivity
        implements View.OnClickListener, ApiCallback
{

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The bar fills the width and wraps its height; addContentView adds it on top of the
        // scanner's own layout rather than replacing that layout.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                              ViewGroup.LayoutParams.WRAP_CONTENT);
        ActionBarView actionBar = new ActionBarView(this);
        actionBar.setModeAndTitle(ActionBarView.ActionBarMode.CLOSE_TITLE_ID,
                                  R.string.val_action_bar_title_my_location);
        this.addContentView(actionBar, params);
        actionBar.setActionBarListener(new ActionBarView.ActionBarListener() {
            @Override
            public final void onActionEvent(int type) {
                // Any action event, whatever its type, closes the screen.
                finish();
            }
        });

        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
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
    }

    /** The scan's reply is heard by the screen that started it; this one takes none. */
    @Override
    public void onResult(String tag, String body)
    {
    }

    @Override
    public void onError(String tag)
    {
    }
}
