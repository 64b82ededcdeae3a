/*
 * Shows the library notice board in a WebView rather than a list. onCreate enables JavaScript,
 * zoom and wide-viewport scaling, turns off the cache and loads the notice page, while the
 * loadNextPage override from PagedListFragment has an empty body.
 */
package com.jaldevex.gwnu.ui.setting;

import compat.WindowUtils;

import compat.ViewUtils;

import app.ui.helper.ViewDispatcher;

import gwnu.idcard.PagedListFragment;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldevex.gwnu.R;

public class NoticeActivity extends PagedListFragment
{

    /* (non-Javadoc)
     * @see PagedListFragment#loadNextPage() */
    @Override
    public final void loadNextPage() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.activity_root),
                new ViewDispatcher(2));

        webView = findViewById(R.id.web_notice);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Built-in zoom with a wide viewport and overview mode opens a desktop-width page zoomed
        // out to fit the screen, and the user can then pinch in.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // 캐시 사용 안함
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 인코딩 설정
        settings.setDefaultTextEncodingName("UTF-8");
        // With caching off, every opening fetches the page anew; UTF-8 is only the fallback for
        // pages that declare no encoding.
        webView.loadUrl("http://library.example/#/bbs/notice");
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        if (actionBarGang != null) {
            actionBarGang.setBackTitle(R.string.val_action_bar_title_notice);
        }
    }

    public WebView webView;
}
