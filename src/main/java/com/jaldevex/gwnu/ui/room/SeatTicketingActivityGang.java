/*
 * Shows a seat map page in a WebView for the "room_no" extra and the campus stored in
 * AppPreferences. The page drives seat booking through a JavaScript bridge named "mobile". When
 * the page calls setSeat, a confirm dialog appears. On confirmation the activity shows progress
 * and asks LibraryApi to book, and the reply comes back through onResult or onError, keyed by the
 * call id "/setSeat.php". The activity registers with LibraryApi in onCreate and unregisters in
 * onDestroy.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import dialog.DialogCallback;
import dialog.DialogHelper;
import dialog.LoadingDialog;

import app.ui.widget.ActivityPaddingListener;

import app.room.ui.DialogClickListener;

import app.model.ResultData;

import net.ApiCallback;
import net.LibraryApi;

import app.parser.ResponseParser;

import com.jaldevex.gwnu.data.AppPreferences;

public class SeatTicketingActivityGang extends BaseGangActivity implements ApiCallback {

    public static final int NO_REQUEST = 0;
    /**
     * Created on the first page start and then reused: shown on every page start and dismissed
     * when the page finishes.
     */
    public LoadingDialog loadingDialog;
    public WebView webView;

    /**
     * Methods called from the page's script. WebView calls them off the main thread, so each one
     * posts its dialog work through runOnUiThread.
     */
    public final class SeatJsBridge{
        @JavascriptInterface
        public void setSeatFail(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Plain message dialog with the fail text, passing 0 to DialogClickListener.
                    DialogHelper.createMessageDialog(SeatTicketingActivityGang.this,
                            getString(R.string.room_lib_seat_message_fail),
                            new DialogClickListener(SeatTicketingActivityGang.this, 0)).show();
                }
            });
        }

        /**
         * 좌석 등록
         **/

        @JavascriptInterface
        public void setSeat(final String roomName, final String roomNo, final String seatNo){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only roomName and seatNo go into the confirm text. roomNo is used only in
                    // the booking call.
                    final String msg = String.format(getString(R.string.seat_message_confirm), roomName, seatNo);
                    // Closes any earlier dialog held in messageDialog, so repeated calls from the
                    // page leave only the newest confirm open.
                    if (messageDialog != null) messageDialog.dismiss();
                    messageDialog = DialogHelper.createConfirmDialog(SeatTicketingActivityGang.this,
                            msg, new DialogCallback() {
                                @Override
                                public final void onDialogResult(int which, Object arg1) {
                                    // Only the result value 3 starts booking, and any other value
                                    // sends no request. The campus is read from AppPreferences at
                                    // the moment of confirmation.
                                    if (which == 3) {
                                        showProgress();
                                        LibraryApi.getInstance().setSeat(roomNo, seatNo, AppPreferences.getInstance(getApplicationContext()).getCampus());
                                    }
                                }
                            });
                    messageDialog.show();
                }
            });
        }

        /**
         * 좌석 등록 결과
         **/

        @JavascriptInterface
        public void setSeatLearn(String msg){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the text the page passes, unchanged.
                    DialogHelper.createMessageDialog(SeatTicketingActivityGang.this,
                            msg,
                            new DialogClickListener(SeatTicketingActivityGang.this, 0)).show();
                }
            });
        }
    }

    public final class PageLoadClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(SeatTicketingActivityGang.this);
            }
            loadingDialog.show();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }

        ViewUtils.setInsetsListener(findViewById(R.id.unchanged_layout), new ActivityPaddingListener(22));

        webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient()); //webview에서 javascript alert창이 동작 하도록 한다.
        webView.setWebViewClient(new PageLoadClient()); //페이지 로딩 관련
        // Exposes SeatJsBridge to page script under the name "mobile". It takes effect together
        // with the JavaScript setting below, and both are set before any page loads.
        webView.addJavascriptInterface(new SeatJsBridge(), "mobile");
        webView.getSettings().setJavaScriptEnabled(true); //Javascript를 사용하려면 꼭 필요함
        webView.getSettings().setBuiltInZoomControls(true); //확대축소가능하도록
        webView.getSettings().setSupportZoom(true); //확대 축소가 가능하도록
        webView.getSettings().setLoadWithOverviewMode(true); //화면사이즈 맞추기 허용
        webView.getSettings().setUseWideViewPort(true); //메타태그를 지원하도록
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //웹뷰 캐시 처리
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); //웹뷰 기본 TextEncoding 설정

        String roomNo = null;
        String campus = null;
        String url = null;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                roomNo = extras.getString("room_no");
                campus = AppPreferences.getInstance(getApplicationContext()).getCampus();
                // The query carries the room number and the stored campus. A missing "room_no" is
                // joined as the text null, so url is still non-empty.
                url = "http://203.0.113.10/mobile/PA/xml_seat_map.php?param_room_no="+roomNo+"&campus_gb="+campus+"&room_gb=1";
                Log.i("MyTag", "url: "+url);
            }
        }

        // url stays null only when there is no intent or no extras. In that case the activity
        // closes without loading anything.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            // The address passes through LibraryApi.rewriteUrl before it is loaded.
            webView.loadUrl(LibraryApi.getInstance().rewriteUrl(url));
        }

        // Registered even when finish() was just called. onDestroy removes the registration in
        // either case.
        LibraryApi.getInstance().addListener(this);
    }
    @Override public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        LibraryApi.getInstance().removeListener(this);
    }
    @Override public void onResume() {
        super.onResume();
        if (webView != null) {
            // Reloads the page each time the activity comes to the foreground, including right
            // after the first load in onCreate, so the seat map shows its current state.
            webView.reload();
        }
    }
    @Override public void onStart() {
        super.onStart();
        if (actionBarGang != null) {
            actionBarGang.setBackTitle( R.string.title_fcl_seat_2f);
        }
    }
    /**
     * Replies for other call ids are ignored. Progress is dismissed before any result dialog is
     * shown.
     */
    @Override public void onResult(String callId, String response) {
        if (!isFinishing() && "/setSeat.php".equals(callId)) {
            ResultData resultData = ResponseParser.parse(callId, response, ResultData.class);
            dismissProgress();
            // Result code "0" shows the server message with DialogClickListener value 1. Any other
            // code shows the message, or a default from textOrDefault, with value 0.
            if ("0".equals(resultData.resultCode)) {
                DialogHelper.createMessageDialog(this, resultData.resultMessage,
                        new DialogClickListener(this, 1)).show();
                return;
            }
            DialogHelper.createMessageDialog(this, textOrDefault(resultData.resultMessage),
                    new DialogClickListener(this, 0)).show();
        }
    }
    @Override public void onError(String callId) {
        if (isFinishing()) { return; }
        // Only booking failures are handled here: a network error message is shown and the
        // progress indicator is closed.
        if ("/setSeat.php".equals(callId)) {
            showMessageRes(R.string.error_connect_network);
            dismissProgress();
            return;
        }
    }

}
