/*
 * Menu of four library electronic-resource categories. titles and codes are parallel arrays, and
 * each index becomes one SearchRequest row shown by LibraryAdapter. Tapping a row looks up its
 * code and opens the matching web page with an ACTION_VIEW intent, so another app handles it. A
 * result with request code 5 and RESULT_OK is passed on to this activity's caller, and then the
 * activity closes.
 */
package com.jaldevex.gwnu.ui.ebook;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import compat.ViewUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.util.ArrayList;

import library.LibraryAdapter;

import app.model.SearchListResult;

public class EJournal extends BaseGangActivity implements AdapterView.OnItemClickListener {
    public static final int INIT_VALUE = 0;
    public ListView listView;
    public ArrayList<SearchListResult.SearchRequest> items;
    public LibraryAdapter adapter;
    /**
     * Must stay the same length as codes, because the loop below reads both arrays at each index.
     */
    public final String[] titles = new String[]{"e-Journal", "학술DB", "e-Learning", "전자잡지"};
    /**
     * onItemClick recognizes these codes; a code added here without a matching branch does nothing
     * when tapped.
     */
    public final String[] codes = new String[]{"J", "D", "L", "M"};
    public LinearLayout loadingLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        // The search_result layout is reused, with its list shown and its loading view hidden,
        // since these rows are fixed and nothing is fetched.
        ViewUtils.setInsetsListener(findViewById(R.id.search_container), new InsetsListener(3));
        this.loadingLayout = findViewById(R.id.loading_view);
        ListView listView = findViewById(R.id.list_view_activity);
        this.listView = findViewById(R.id.result_list_view);
        this.listView.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.listView.setOnItemClickListener(this);
        this.adapter = new LibraryAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.items = new ArrayList<>();
        for (int i = 0; i < this.titles.length; i++) {
            SearchListResult.SearchRequest searchRequest = new SearchListResult.SearchRequest();
            searchRequest.displayName = this.titles[i];
            searchRequest.typeCode = this.codes[i];
            this.items.add(searchRequest);
        }
        // Example: index 1 becomes the row "학술DB" with code "D", and tapping it takes the "D"
        // branch in onItemClick.
        this.adapter.setItems(this.items);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBarGang != null) {
            // The back title is set here, after the base onStart has found the bar.
            this.actionBarGang.setBackTitle(R.string.emenu_back);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // typeCode holds the code from codes, so it is never null here.
        String code = this.items.get(position).typeCode;
        if (code.equals("J")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://library.example/#/er/ejournal")));
        } else if (code.equals("D")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://library.example/#/er/webdb")));
        } else if (code.equals("L")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://library.example/#/er/elearning")));
        } else if (code.equals("M")) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://library.example/#/er/magazine")));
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
        // 5 is the only request code handled here. Its OK result is forwarded to the caller, and
        // the screen closes with it.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
