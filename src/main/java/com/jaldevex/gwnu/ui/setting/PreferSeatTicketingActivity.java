/*
 * Lets the user choose a preferred seat from a seat map page shown in a WebView. The map address
 * is built from the room_no and room_gb extras, and without extras the screen closes. The page
 * calls back through SeatBridge. Choosing a seat posts insertMySelSeat.php with crud I, and the
 * reply reaches onResult because the activity is a registered LibraryApi callback. That reply
 * either closes the screen with RESULT_OK or shows the server message. TicketingWebClient keeps
 * the shared loading dialog up during each page load.
 */
package com.jaldevex.gwnu.ui.setting;

import compat.WindowUtils;

import chart.AxisLabelFormatter;

import dialog.DialogHelper;
import dialog.LoadingDialog;

import compat.ViewUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.model.ResultData;
import app.parser.ResponseParser;
import app.ui.helper.ViewDispatcher;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import com.android.volley.Request;
import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import query.QueryBuilder;

public class PreferSeatTicketingActivity extends BaseActivity implements ApiCallback {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created lazily on the first page start and reused for every later load.
     */
    public LoadingDialog loadingDialog;
    public WebView webView;

    @Override
    public final void onResult(String job, String result) {
        // Only the seat insert reply matters here; other jobs and late replies during finishing
        // are ignored.
        if (!isFinishing() && "/insertMySelSeat.php".equals(job)) {
            ResultData resultData = ResponseParser.parse(job, result, ResultData.class);
            dismissProgress();
            if ("0".equals(resultData.resultCode)) {
                // RESULT_OK tells the launching activity that a seat was saved, before the screen
                // closes.
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the page stays open and the server message, passed through
                // textOrDefault, is shown in a dialog.
                DialogHelper.createMessageDialog(this, textOrDefault(resultData.resultMessage), new AxisLabelFormatter(15, this)).show();
            }
        }
    }

    @Override
    public final void onError(String job) {
        if (!isFinishing() && "/insertMySelSeat.php".equals(job)) {
            showMessageRes(R.string.alert_fail);
            dismissProgress();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_prefer_seat_ticket);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.content), new ViewDispatcher(5));
        this.webView = findViewById(R.id.webView);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new TicketingWebClient());
        // JavaScript in the loaded page reaches SeatBridge through the object named mobile, which
        // only works with JavaScript enabled.
        this.webView.addJavascriptInterface(new SeatBridge(), "mobile");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        // No caching, so every load and reload fetches the seat map again.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        Intent intent = getIntent();
        String url = null;
        // The room_no and room_gb extras become the roomNo and searchGB query parameters; without
        // extras url stays null.
        if (intent != null && (extras = intent.getExtras()) != null) {
            String roomNo = extras.getString("room_no");
            String seatGb = extras.getString("room_gb");
            url = "http://203.0.113.10/mobile/MA".concat("/xml_seat_map.php");
            url += "?roomNo=" + roomNo;
            url += "&searchGB=" + seatGb;
        }
        // With no URL there is no map to show, so the screen closes at once.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            this.webView.loadUrl(LibraryApi.getInstance().rewriteUrl(url));
        }
        // Registration happens even when finish was just called; onDestroy removes it in either
        // case.
        LibraryApi.getInstance().addListener(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.actionBar != null) {
            this.actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.mylibrary_seat_ticketing);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            // Reloads on every resume, including the first one after onCreate, so the map is
            // fetched again when the user returns.
            this.webView.reload();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissed here because a page load may still be in progress when the activity is
        // destroyed.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        LibraryApi.getInstance().removeListener(this);
    }

    /**
     * Brackets each page load with the loading dialog: shown at start, dismissed at finish.
     */
    public final class TicketingWebClient extends WebViewClient {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(PreferSeatTicketingActivity.this);
            }
            loadingDialog.show();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Its methods are called from page JavaScript on a WebView thread rather than the main thread,
     * so each one hands its work to runOnUiThread before touching dialogs, views or the request
     * queue.
     */
    public final class SeatBridge {
        /**
         * Sends room and seat with crud "I"; onResult closes the screen with RESULT_OK when the
         * reply's result code is "0".
         */
        @JavascriptInterface
        public void setSeat(String label, String room, String seat) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                    LibraryApi api = LibraryApi.getInstance();
                    RequestParams params = new RequestParams();
                    QueryBuilder.putUserIdAndValue(api.session, params, "userID", "roomNo", room);
                    params.addParam("seatNo", seat);
                    params.addParam("crud", "I");
                    api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/insertMySelSeat.php"), params, "/insertMySelSeat.php");
                }
            });
        }

        /**
         * Shows the message text from the page unchanged, in a dialog.
         */
        @JavascriptInterface
        public void setSeatLearn(String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.createMessageDialog(PreferSeatTicketingActivity.this, message, new AxisLabelFormatter(15, PreferSeatTicketingActivity.this)).show();
                }
            });
        }

        /**
         * Shows the fixed seat failure string in a dialog.
         */
        @JavascriptInterface
        public void setSeatFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PreferSeatTicketingActivity activity = PreferSeatTicketingActivity.this;
                    DialogHelper.createMessageDialog(activity, activity.getString(R.string.alert_seat_fail), new AxisLabelFormatter(15, activity)).show();
                }
            });
        }
    }
}
