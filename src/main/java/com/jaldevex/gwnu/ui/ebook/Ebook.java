/*
 * Menu with two library e-book entries built from the parallel titles and codes arrays into
 * LibraryAdapter rows. Tapping "B" opens a web page in an external viewer. Tapping "A" first
 * checks through PackageManager whether a specific package is installed. If it is, the app is
 * launched through its custom URI scheme with no transition animation; if not, a confirm dialog
 * with a callback is shown. A result with request code 5 and RESULT_OK is forwarded to the caller
 * before the activity finishes.
 */
package com.jaldevex.gwnu.ui.ebook;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import chart.AxisLabelFormatter;

import dialog.DialogHelper;

import compat.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.util.ArrayList;

import library.LibraryAdapter;

import app.model.SearchListResult;

public class Ebook extends BaseGangActivity implements AdapterView.OnItemClickListener {
    public static final int INIT_VALUE = 0;
    /**
     * Set to this in onCreate and used as the Context for the package lookup.
     */
    public Ebook activity;
    public ListView listView;
    public ArrayList<SearchListResult.SearchRequest> items;
    public LibraryAdapter adapter;
    public final String[] titles = new String[]{"e-Book", "Audio Book"};
    /**
     * Kept index-aligned with titles. "B" and "A" are the only codes onItemClick handles.
     */
    public final String[] codes = new String[]{"B", "A"};
    public LinearLayout loadingLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        // Same list-only setup as the e-Journal screen, with a different inset argument.
        ViewUtils.setInsetsListener(findViewById(R.id.search_container), new InsetsListener(4));
        this.activity = this;
        this.loadingLayout = findViewById(R.id.loading_view);
        ListView listView = findViewById(R.id.list_view_activity);
        this.listView = findViewById(R.id.result_list_view);
        this.listView.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.listView.setOnItemClickListener(this);
        this.adapter = new LibraryAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.items = new ArrayList<>();
        // Example: index 1 yields the row "Audio Book" with code "A".
        for (int i = 0; i < this.titles.length; i++) {
            SearchListResult.SearchRequest searchRequest = new SearchListResult.SearchRequest();
            searchRequest.displayName = this.titles[i];
            searchRequest.typeCode = this.codes[i];
            this.items.add(searchRequest);
        }
        this.adapter.setItems(this.items);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBarGang != null) {
            // The back title is applied only when the base onStart found a bar in the layout.
            this.actionBarGang.setBackTitle(R.string.elibrary_back);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String code = this.items.get(position).typeCode;
        if (code.equals("B")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://mobile-books.example/")));
        } else if (code.equals("A")) {
            Context context = this.activity;
            // 오디오북 앱 설치 여부 확인
            boolean installed = true;
            try {
                // Only the exception matters here: NameNotFoundException means the package is
                // absent, which turns installed to false. The returned info is not used.
                context.getPackageManager().getPackageInfo("com.app.audiobook.startup", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                installed = false;
            }
            Log.i("MyTag", "appChk : " + installed);
            if (installed) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("iaudienb2b://"));
                // The no-animation flag, together with overridePendingTransition(0, 0) after the
                // start, suppresses the transition both on the new activity and on this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // Returning here keeps the install dialog from opening once the app has been
                // launched.
                return;
            }
            // Passed as the dialog callback, so it receives the result of the confirm dialog.
            AxisLabelFormatter callback = new AxisLabelFormatter(5, this);
            if (this.messageDialog != null) {
                // Any message already open is closed before the field is replaced, which keeps
                // only one dialog on screen.
                this.messageDialog.dismiss();
            }
            this.messageDialog = DialogHelper.createConfirmDialog(this,
                    "\uc5b4\ud50c\ub9ac\ucf00\uc774\uc158 \uc124\uce58 \uc548 \ub418\uc5b4 \uc788\ub294 \uc0c1\ud0dc\uc774\ubbc0\ub85c \uad6c\uae00 \ud50c\ub808\uc774 \uc2a4\ud1a0\uc5b4\ub85c \uc774\ub3d9\ud569\ub2c8\ub2e4",
                    callback);
            this.messageDialog.show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        StringBuilder sb = new StringBuilder();
        sb.append("onActivityResult requestCode : ");
        sb.append(requestCode);
        sb.append(" , resultCode : ");
        sb.append(resultCode);
        // This matches the e-Journal screen: an OK result for request 5 is passed up, and the
        // activity then finishes.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
