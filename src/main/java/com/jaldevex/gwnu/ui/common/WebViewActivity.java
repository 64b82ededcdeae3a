/*
 * Full-screen browser screen. It loads the address passed in the "url" intent extra, or finishes
 * at once when that extra is missing or empty. LoadingWebViewClient shows a loading dialog when
 * each page starts and dismisses it when the page finishes. JavaScript, zoom and wide-viewport
 * layout are enabled, and the page is reloaded every time the activity resumes.
 */
package com.jaldevex.gwnu.ui.common;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import dialog.LoadingDialog;

import compat.ViewUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevex.gwnu.R;

public class WebViewActivity extends BaseActivity {
    public static final int INIT_VALUE = 0;
    public WebView webView;
    /**
     * Separate from the base class's progress dialog, and used only for page loads.
     */
    public LoadingDialog pageProgressDialog;

    public final class LoadingWebViewClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, String url) {
            Dialog dialog = WebViewActivity.this.pageProgressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (WebViewActivity.this.pageProgressDialog == null) {
                // Created on the first page start and reused for later pages.
                WebViewActivity.this.pageProgressDialog = new LoadingDialog(WebViewActivity.this);
            }
            WebViewActivity.this.pageProgressDialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.container), new InsetsListener(2));
        WebView webView = findViewById(R.id.webview);
        this.webView = webView;
        webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new LoadingWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);
        // Together with the wide viewport, this lays the page out at its full width and then zooms
        // out to fit the screen.
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        // Every load goes to the network.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        Intent intent = getIntent();
        Bundle bundle = null;
        // The result is null if there is no intent, no extras or no "url" key, and each of these
        // leads to finish below.
        String urlString = (intent == null || (bundle = intent.getExtras()) == null) ? null : bundle.getString("url");
        if (TextUtils.isEmpty(urlString)) {
            finish();
        } else {
            this.webView.loadUrl(urlString);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        ActionBarView actionBarView = this.actionBar;
        if (actionBarView != null) {
            // This runs after the base onStart has bound actionBar, so the back title is blanked
            // whenever a bar exists.
            actionBarView.setBackTitle("");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            // This runs on every resume, including the first one right after onCreate started
            // loading, so returning to the screen always fetches the page again.
            webView.reload();
        }
    }
}
