/*
 * Shows the seat map of one room in a WebView and books the seat picked there. onCreate builds the
 * map URL from the room_no extra and the campus, passes it through LibraryApi.rewriteUrl and loads
 * it; without extras it finishes at once. Script in the page calls JsBridge, exposed as "mobile".
 * setSeat asks for confirmation and, on button 3, calls LibraryApi.setSeat, whose reply reaches
 * onResult under "/setSeat.php". LoadingWebViewClient shows one shared LoadingDialog while a page
 * loads, and onResume reloads the page each time the screen returns.
 */
package com.jaldevex.gwnu.ui.room;

import compat.WindowUtils;

import compat.ViewUtils;

import dialog.DialogCallback;
import dialog.DialogHelper;
import dialog.LoadingDialog;

import app.room.ui.DialogClickListener;

import app.ui.widget.ActivityPaddingListener;

import app.model.ResultData;

import app.parser.ResponseParser;

import text.StringBuilderUtils;

import net.ApiCallback;

import net.LibraryApi;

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
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

public class SeatTicketingActivity extends BaseActivity implements ApiCallback {

  public static final int NO_VALUE = 0x0;
  public LoadingDialog loadingDialog;
  public WebView webView;

  // 좌석 예약
  public final class JsBridge {

    @JavascriptInterface
    public void setSeat(final String roomName, final String roomNo, final String seatNo) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The get_seat_place format takes the room name and then the seat number; roomNo is used
          // only in the booking request.
          final String message = String.format(SeatTicketingActivity.this.getString(R.string.get_seat_place),
              roomName,
              seatNo);
          DialogCallback dialogCallback = new DialogCallback() {
            @Override
            public final void onDialogResult(int buttonId, Object tag) {
              // Only button id 3 sends the booking; any other button closes the dialog without a
              // request.
              if (buttonId == 3) {
                BaseActivity activity = SeatTicketingActivity.this;
                // The progress shown here is dismissed in onResult or onError for "/setSeat.php".
                activity.showProgress();
                String campusGb = activity.getCampusGb();
                LibraryApi.getInstance().setSeat(roomNo, seatNo, campusGb);
              }
            }
          };

          // Any earlier confirmation is dismissed before messageDialog is replaced, so at most one
          // is on screen.
          if (messageDialog != null) {
            messageDialog.dismiss();
          }
          messageDialog = DialogHelper.createConfirmDialog(SeatTicketingActivity.this, message, dialogCallback);
          messageDialog.show();
        }
      });
    }

    // 배정실패
    @JavascriptInterface
    public void setSeatFail() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // 배정실패 메세지 표시
          String message = SeatTicketingActivity.this.getString(R.string.scan_nfc_failure_tag);
          // It is built with the same DialogClickListener argument 0 that onResult uses for a
          // failed booking.
          DialogHelper.createMessageDialog(SeatTicketingActivity.this, message,
              new DialogClickListener(SeatTicketingActivity.this, 0)).show();
        }
      });
    }

    @JavascriptInterface
    public void setSeatLearn(String message) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The message text comes straight from the page and is shown as it is.
          DialogHelper.createMessageDialog(SeatTicketingActivity.this, message,
              new DialogClickListener(SeatTicketingActivity.this, 0)).show();
        }
      });
    }
  }

  /**
   * One LoadingDialog is created on the first page start and reused after that. It is shown on
   * every page start and dismissed on every finish.
   */
  public final class LoadingWebViewClient extends WebViewClient {

    @Override
    public final void onPageFinished(WebView view, String url) {
      if (loadingDialog != null) {
        loadingDialog.dismiss();
      }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      if (loadingDialog == null) {
        loadingDialog = new LoadingDialog(SeatTicketingActivity.this);
      }
      loadingDialog.show();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_seat_apply);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowUtils.setupWindow(getWindow());
    }
    // 윈도우 인셋 리스너 등록
    ViewUtils.setInsetsListener(findViewById(R.id.layout_main),
        new ActivityPaddingListener(21));

    webView = findViewById(R.id.web_view);
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new LoadingWebViewClient());
    // Page scripts reach JsBridge under the name "mobile". This only works because JavaScript is
    // enabled just below.
    webView.addJavascriptInterface(new JsBridge(), "mobile");
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    // With LOAD_NO_CACHE, every load, including the reloads in onResume, is fetched from the
    // network instead of the cache.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.getSettings().setDefaultTextEncodingName("UTF-8");

    Bundle extras = null;
    Intent intent = getIntent();
    String url = null;
    // extras is assigned inside the condition. url stays null when there is no intent or no
    // extras.
    if (intent != null && (extras = intent.getExtras()) != null) {
      final String roomNumber = extras.getString("room_no");
      final String campusGb = getCampusGb();
      // The query is built as room number, then campus, then a fixed room_gb of 1. For example,
      // room "5" on campus "C" ends in ?param_room_no=5&campus_gb=C&room_gb=1.
      url = StringBuilderUtils.concat("http://203.0.113.10/mobile/PA/xml_seat_map.php?param_room_no=",
          roomNumber) + "&campus_gb=" + campusGb;
      url = StringBuilderUtils.concat(url, "&room_gb=1");
      Log.i("MyTag", "url: " + url);
    }

    // TextUtils.isEmpty also covers null, so a missing room finishes the screen. onCreate still
    // runs on to addListener, which onDestroy balances.
    if (TextUtils.isEmpty(url)) {
      finish();
    } else {
      webView.loadUrl(LibraryApi.getInstance().rewriteUrl(url));
    }

    LibraryApi.getInstance().addListener(this);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The loading dialog is dismissed here so it does not outlive the activity's window.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }

    LibraryApi.getInstance().removeListener(this);
  }

  @Override
  public final void onStart() {
    super.onStart();
    if (actionBar != null) {
      actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.title_apply_reserve);
    }
  }

  @Override
  public final void onResult(String api, String message) {
    if (isFinishing()) {
      return;
    }

    if ("/setSeat.php".equals(api)) {
      final ResultData result = ResponseParser.parse(api, message, ResultData.class);
      String msg;
      // Progress is dismissed before either dialog is shown.
      dismissProgress();
      // Code "0" shows the server message with listener argument 1. Any other code passes the
      // message through textOrDefault and uses argument 0.
      if ("0".equals(result.resultCode)) {
        // 좌석 예약 성공
        msg = result.resultMessage;
        DialogHelper.createMessageDialog(SeatTicketingActivity.this, msg,
            new DialogClickListener(SeatTicketingActivity.this, 1)).show();
      } else {
        msg = textOrDefault(result.resultMessage);
        DialogHelper.createMessageDialog(SeatTicketingActivity.this, msg,
            new DialogClickListener(SeatTicketingActivity.this, 0)).show();
      }
    }
  }

  @Override
  public final void onError(String api) {
    if (isFinishing()) {
      return;
    }
    if ("/setSeat.php".equals(api)) {
      // 좌석 배정
      showMessageRes(R.string.api_error);
      dismissProgress();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // onResume also follows onCreate, so the page is reloaded on first show as well as when the
    // user returns.
    if (webView != null) {
      webView.reload();
    }
  }
}
