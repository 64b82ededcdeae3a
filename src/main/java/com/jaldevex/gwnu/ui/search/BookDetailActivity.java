/*
 * Shows one catalog book's title and its author and publisher line from the launching intent, and
 * hosts a detail fragment in a tabbed pager that is given the same extras. It also lets the user
 * save the book to a personal list. The save goes through the shared LibraryApi singleton: onClick
 * enqueues a POST tagged "/regMyBook.php", and the singleton later calls back onResult or onError
 * with that tag. For this to work, the activity must be registered as a listener in onCreate and
 * removed in onDestroy. A progress indicator shown before the request is dismissed by whichever
 * callback answers it.
 */
package com.jaldevex.gwnu.ui.search;

import compat.WindowUtils;

import request.ParamsFactory;

import gwnu.idcard.TitledFragmentPagerAdapter;

import compat.ViewUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model.ResultData;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;

import com.google.android.material.tabs.TabLayout;
import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import query.QueryBuilder;

import com.jaldevex.gwnu.util.CryptoUtil;

import ui.book.BookDetailFragment;

public class BookDetailActivity extends BaseGangActivity implements View.OnClickListener, ApiCallback {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Set from the "bookId" extra and sent as the book value of the save request. It stays empty
     * when the intent carries no extras.
     */
    public String bookId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac__book_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new ActivityPaddingListener(24));

        TextView textTitle = findViewById(R.id.text_book_title);
        TextView textInfo = findViewById(R.id.text_book_info);

        View myBookView = findViewById(R.id.view_my_book);

        Intent intent = getIntent();
        // Starts as an empty Bundle so the fragment receives arguments even when there is no
        // intent. When the intent exists but has no extras, getExtras replaces it with null.
        Bundle extras = new Bundle();
        boolean openReviewTab = false;

        if (intent != null) {
            extras = intent.getExtras();

            if (extras != null) {
                this.bookId = extras.getString("bookId");
                textTitle.setText(extras.getString("bookTitle"));
                
                String infoDelimiter = getString(R.string.label_book_info_delimiter);
                // A missing author or publisher extra appears as the word "null", because Java
                // string concatenation renders null that way. The joined string is then parsed as
                // HTML.
                textInfo.setText(CryptoUtil.fromHtml(extras.getString("author") +
                        infoDelimiter + extras.getString("publisher")));

                // There is no review tab: such a book opens on its holdings tab, which loads at once.
                extras.remove("key_review_tab");
                openReviewTab = extras.getBoolean("key_review_tab", false);
            }
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager pager = findViewById(R.id.view_pager);
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());
        Fragment fragment;

        fragment = new BookDetailFragment();
        // The fragment gets the same extras, so it sees bookId and the other launch values.
        fragment.setArguments(extras);
        adapter.addFragment(fragment, getString(R.string.label_book_detail));

        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        if (openReviewTab) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            TabLayout tabLayoutInner = tab.parent;
            if (tabLayoutInner == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            tabLayoutInner.selectTab(tab, true);
        }

        myBookView.setOnClickListener(this);

        LibraryApi api = LibraryApi.getInstance();
        // The singleton keeps this activity as a listener until onDestroy removes it, so the
        // result of every request it runs reaches onResult and onError here.
        api.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi api = LibraryApi.getInstance();
        api.removeListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (actionBarGang != null) {
            actionBarGang.setBackTitle(R.string.ac_book_detail);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_my_book:
                // Dismissed in onResult or onError once the tagged request answers.
                showProgress();

                LibraryApi api = LibraryApi.getInstance();
                RequestParams params = ParamsFactory.newParams(api);
                QueryBuilder.putUserIdAndValue(api.session, params, "userID", "bookID", bookId);
                // The "crud" value "I" is sent as given. QueryBuilder adds userID from the session
                // and bookID from bookId.
                params.addParam("crud", "I");
                // The last argument is the tag the callbacks receive back, so it must match the
                // strings compared in onResult and onError.
                api.enqueue(Request.Method.POST, "http://203.0.113.16/mobile/MA".concat("/regMyBook.php"), params, "/regMyBook.php");
                break;
        }
    }

    @Override
    public final void onResult(String url, String data) {
        // Callbacks that arrive while the activity is finishing are ignored, and the tag check
        // skips responses to other listeners' requests.
        if (!isFinishing()) {
            if ("/regMyBook.php".equals(url)) {
                ResultData result = ResponseParser.parse(url, data, ResultData.class);
                String resultCode = result.resultCode;

                // Result code "0" means the book was saved. Any other code shows the server
                // message through textOrDefault.
                if ("0".equals(resultCode)) {
                    Toast.makeText(this, R.string.label_save_book_msg, Toast.LENGTH_SHORT).show();
                } else {
                    showMessage(textOrDefault(result.resultMessage));
                }

                // Runs on both branches, so the progress indicator never stays up after a reply.
                dismissProgress();
            }
        }
    }

    @Override
    public final void onError(String requestID) {
        if (!isFinishing()) {
            if ("/regMyBook.php".equals(requestID)) {
                // A network failure shows a fixed message instead of server text.
                showMessageRes(R.string.label_failed_network);
                dismissProgress();
            }
        }
    }
}
