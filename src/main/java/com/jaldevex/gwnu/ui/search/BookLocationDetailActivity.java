/*
 * Opens a full-screen web map of a book's shelf location. The map is built from the barcode and
 * the optional location code passed in by the location screen, and the close image finishes the
 * activity.
 */
package com.jaldevex.gwnu.ui.search;

import compat.WindowUtils;

import compat.ViewUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import app.ui.widget.ActivityPaddingListener;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import net.LibraryApi;

public class BookLocationDetailActivity extends BaseActivity {

    /**
     * Read from the "barcodeNO" and "myLocationQR" extras; both stay null when the intent has no
     * extras.
     */
    public String barcodeNo;
    public String myLocationQr;
    public WebView webView;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac__book_location_detail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new ActivityPaddingListener(26));

        Intent intent = getIntent();
        Bundle extras;

        if (intent != null) {
            extras = intent.getExtras();

            if (extras != null) {
                barcodeNo = extras.getString("barcodeNO");
                myLocationQr = extras.getString("myLocationQR");
            }
        }


        ImageView imageClose = findViewById(R.id.img_btn_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	    webView = findViewById(R.id.map_webview);
        // Uses the same WebView settings as the location screen's map, so the page renders alike
        // in both.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // A null or empty code loads the plain map: for barcode "123" the URL ends in
        // "?barcodeNO=123". Otherwise "&myLocationQR=" and the code follow. A null barcode is
        // written as the text "null" by string concatenation.
        if(myLocationQr == null || myLocationQr.length() <= 0) {

            String url = "http://203.0.113.16/mobile/MA".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeNo;
            webView.loadUrl(LibraryApi.getInstance().rewriteUrl(url));

        } else {

            String url = "http://203.0.113.16/mobile/MA".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeNo + "&myLocationQR=" + myLocationQr;
            webView.loadUrl(LibraryApi.getInstance().rewriteUrl(url));
        }
    }
}
