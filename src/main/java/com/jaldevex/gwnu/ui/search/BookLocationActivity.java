/*
 * Shows where a single copy of a book sits on the shelves and lets the user mark their own
 * position on the map. onCreate fills labels from intent extras, colors the circulation state,
 * sets up the map WebView and posts "/bookLocationInfo.php" for the barcode. onResult takes the
 * first returned item for the shelf name, map name and column data, then loads the map page.
 * Scanning a QR code with the my-location button leads to onActivityResult, which posts
 * "/bookMyLocationCheck.php"; on success the map reloads with the code appended. Fields carry
 * state between these steps: mapName comes from the first response and myLocationQr from the scan.
 */
package com.jaldevex.gwnu.ui.search;

import compat.WindowUtils;

import compat.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ResultData;
import app.model.ReservationListResult;
import app.parser.ResponseParser;
import app.ui.widget.ActivityPaddingListener;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;
import com.jaldevex.gwnu.ui.common.LibraryColumnView;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import com.jaldevex.gwnu.util.ContextColors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookLocationActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    public static final int INITIAL_STATE = 0;

    public WebView webView;

    public TextView libraryNameText;
    public TextView locationText;
    public TextView callNumberText;
    public TextView stateText;
    public TextView dueDateText;
    public ImageButton detailButton;
    public LibraryColumnView columnView;
    public Button myLocationButton, toggleButton;
    public TextView barcodeText;
    public TextView preservationNoText;
    public TextView emptyText;
    public LinearLayout resultLayout;
    public LinearLayout emptyLayout;
    public View preservationContainer;
    public View stateWarningView;

    /**
     * Holds the last scanned location code. While it is empty the map loads without a position,
     * and a failed check resets it to empty.
     */
    public String myLocationQr = "";
    /**
     * Taken from the first location item and sent with the location check, so it is still empty if
     * the user scans before the location info arrives.
     */
    public String mapName = "";
    public String preservationNo = "";
    /**
     * True while the column view replaces the web map; the toggle button flips it.
     */
    public boolean showColumns = false;

    /**
     * Keeps the last parsed location response.
     */
    public ReservationListResult response = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac__book_location);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.root_layout), new ActivityPaddingListener(25));

        TextView textTitle = findViewById(R.id.text_book_title);
        barcodeText = findViewById(R.id.text_barcode);
        locationText = findViewById(R.id.text_location);
        callNumberText = findViewById(R.id.text_call_number);
        stateText = findViewById(R.id.text_state);
        dueDateText = findViewById(R.id.text_due_date);
        stateWarningView = findViewById(R.id.view_state_warning);
        preservationNoText = findViewById(R.id.text_preservation_no);
        preservationContainer = findViewById(R.id.view_preservation_container);

        libraryNameText = findViewById(R.id.text_library_name);
        resultLayout = findViewById(R.id.view_result);
	    emptyLayout = findViewById(R.id.view_reservation_empty);
	    emptyText = findViewById(R.id.text_reservation_empty);
        columnView = findViewById(R.id.view_column);
        detailButton = findViewById(R.id.btn_detail);
        myLocationButton = findViewById(R.id.btn_my_location);
        toggleButton = findViewById(R.id.btn_change);

        Intent intent = getIntent();
        Bundle extras;

        if (intent != null) {
            extras = intent.getExtras();

            if (extras != null) {
                textTitle.setText(extras.getString("bookTitle"));
                barcodeText.setText(extras.getString("barcode"));
                locationText.setText(extras.getString("location"));
                callNumberText.setText(extras.getString("callNo"));
                this.preservationNo = extras.getString("preservationNo");

                // The preservation row is shown only for a non-null, non-empty number.
                if (preservationNo != null && !preservationNo.equals("")) {
                    preservationContainer.setVisibility(View.VISIBLE);
                    preservationNoText.setText(preservationNo);
                } else {
                    preservationContainer.setVisibility(View.GONE);
                }

                String circulationState = extras.getString("circulationState");
                stateText.setText(circulationState);
                dueDateText.setText(extras.getString("dueDate"));

                // Three cases. With no circulation state, the warning is hidden and a non-empty
                // itemState is shown in the warning color instead. The literal "대출가능" hides the
                // warning and uses the valid color. Any other state shows the warning and uses the
                // warning color.
                if (TextUtils.isEmpty(circulationState)) {
                    stateWarningView.setVisibility(View.GONE);
                    String itemState = extras.getString("itemState");
                    if (itemState != null && !itemState.equals("")) {
                        stateText.setText(itemState);
                        stateText.setTextColor(ContextColors.getColor(stateText.getContext(), R.color.status_warning));
                    }
                } else if ("대출가능".equals(circulationState)) {
                    stateWarningView.setVisibility(View.GONE);
                    stateText.setTextColor(ContextColors.getColor(stateText.getContext(), R.color.status_valid));
                } else {
                    stateWarningView.setVisibility(View.VISIBLE);
                    stateText.setTextColor(ContextColors.getColor(stateText.getContext(), R.color.status_warning));
                }
            }
        }

        detailButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);

        LibraryApi api = LibraryApi.getInstance();
        // Registered here and removed in onDestroy, so responses for every listener's requests
        // arrive in onResult and onError.
        api.addListener(this);

        webView = findViewById(R.id.map_webview);
        // The map page loads with JavaScript on and, under LOAD_NO_CACHE, without reusing cached
        // copies.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);//컨텐츠가 웹뷰보다 클 경우 스크린 크기에 맞게 조정
        webView.getSettings().setUseWideViewPort(true);//wide viewport 설정
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

	    // Dismissed at the top of onResult or in onError.
	    showProgress();

        RequestParams params = new RequestParams();
        // The barcode is read back from the label set above, so the extras must be applied before
        // this request. Without extras it is an empty string.
        params.addParam("barcodeNO", barcodeText.getText().toString());
        // The deviceGB value "M" is sent as given.
        params.addParam("deviceGB", "M");
        api.enqueue(Request.Method.POST, "http://203.0.113.16/mobile/MA".concat("/bookLocationInfo.php"), params, "/bookLocationInfo.php");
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
        if (actionBar != null) {
            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.ac_book_detail);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_my_location: {
                // The scanner intent is built by hand from the integrator's settings: the capture
                // activity, the extras and the scan action.
                IntentIntegrator integrator = new IntentIntegrator(this) ;
                integrator.setCaptureActivity(MyLocationActivity.class) ;
                // A copy of the integrator's extras with the orientation lock added. The loop
                // below puts this copy into the intent.
                HashMap moreExtras = new HashMap(integrator.getMoreExtras());
                moreExtras.put("SCAN_ORIENTATION_LOCKED", Boolean.TRUE) ;
                // Falls back to the library's CaptureActivity when no capture activity is set.
                if (integrator.getCaptureActivity() == null) {
                    integrator.setCaptureActivity(CaptureActivity.class);
                }
                Class captureActivity = integrator.getCaptureActivity();
                Activity activity = this;
                Intent intent = new Intent(activity, captureActivity);
                intent.setAction("com.google.zxing.client.android.SCAN");
                // CLEAR_TOP closes any activities above an already running scanner instance.
                // CLEAR_WHEN_TASK_RESET drops the scanner when the task is reset.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // copy the extra scan options into the intent by their value type
                for (Map.Entry entry : (Set<Map.Entry>) moreExtras.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof Integer) {
                        intent.putExtra(key, (Integer) value);
                        continue;
                    }
                    if (value instanceof Long) {
                        intent.putExtra(key, (Long) value);
                        continue;
                    }
                    if (value instanceof Boolean) {
                        intent.putExtra(key, (Boolean) value);
                        continue;
                    }
                    if (value instanceof Double) {
                        intent.putExtra(key, (Double) value);
                        continue;
                    }
                    if (value instanceof Float) {
                        intent.putExtra(key, (Float) value);
                        continue;
                    }
                    if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                        continue;
                    }
                    // Any type not matched above arrives as text. The Boolean.TRUE orientation
                    // lock is put as a boolean, so the scanner can read it with getBooleanExtra.
                    intent.putExtra(key, value.toString());
                }
                // request code of the scan result
                activity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);

                break;
            }
            case R.id.btn_change: {
                // Each press swaps between the web map with its detail button and the column view,
                // and the button label alternates between the two literals.
                showColumns = !showColumns;
                toggleButton.setText(showColumns ? "서가보기" : "상세보기");
                webView.setVisibility(showColumns ? View.GONE : View.VISIBLE);
                detailButton.setVisibility(showColumns ? View.GONE : View.VISIBLE);
                // The column view is visible exactly when the map and the detail button are
                // hidden.
                columnView.setVisibility(!showColumns ? View.GONE : View.VISIBLE);

                break;
            }
            case R.id.btn_detail: {
                // Passes the barcode and the current location code, so the full-screen map can
                // show the same position. The code is empty when no scan has been kept.
                Bundle bundle = new Bundle();
                bundle.putString("barcodeNO", barcodeText.getText().toString());
                bundle.putString("myLocationQR", myLocationQr);
                launchActivityWithFlags(BookLocationDetailActivity.class, bundle, -1);

                break;
            }
        }
    }

    @Override
    public final void onResult(String requestId, String data) {

        // Runs for every callback before the finishing and tag checks, so any response ends the
        // progress indicator.
        dismissProgress();

        if(isFinishing()) {
            return;
        }

        if("/bookLocationInfo.php".equals(requestId)) {
            // Stored in the field; only its first item is read.
            response = ResponseParser.parse(requestId, data, ReservationListResult.class);
            if("0".equals(response.resultCode)) {
                // An empty item list counts as not found and shows the empty layout without a
                // message.
                if(response.items.size() > 0) {
	                resultLayout.setVisibility(View.VISIBLE);
                    ReservationListResult.ReservationRequest item = response.items.get(0);
	                mapName = item.mapName;
	                libraryNameText.setText(item.shelfInfo);

                    // Column data is used only when columnUseYn is "Y", and only then is the
                    // toggle shown.
                    if ("Y".equals(item.columnUseYn)) {
                        toggleButton.setVisibility(View.VISIBLE);
                        // Both values must be decimal strings, or parseInt throws
                        // NumberFormatException. The server's column number is 1-based, so
                        // bookColumnNo "3" sets selectedColumn to 2.
                        int seatCount = Integer.parseInt(item.totalColumnCnt);
                        int selectedSeat = Integer.parseInt(item.bookColumnNo) - 1;
	                    columnView.columnCount = seatCount;
	                    columnView.selectedColumn = selectedSeat;

                    } else {
                        // INVISIBLE hides the button but keeps its layout space, so the row does
                        // not shift.
                        toggleButton.setVisibility(View.INVISIBLE);
                    }

                    webView.setVisibility(View.VISIBLE);
                    // Loads the map with or without a location code, depending on what
                    // loadLocationMap finds in myLocationQr.
                    loadLocationMap();
                }
                else {
	                emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
	            emptyLayout.setVisibility(View.VISIBLE);
		        // A nonzero result code shows the server message in the empty view.
		        emptyText.setText(response.resultMessage);
            }
        }
        else if("/bookMyLocationCheck.php".equals(requestId)) {
            ResultData result = ResponseParser.parse(requestId, data, ResultData.class);
            String resultCode = result.resultCode;
            // Code "0" confirms the scanned position, and the map reloads with the code appended.
            if("0".equals(resultCode)) {
                loadLocationMap();
            }
            else {
                // Clearing the code makes later map loads and the detail screen leave it out.
                myLocationQr = "";
                showMessage(result.resultMessage);
            }
        }
    }

    public final void loadLocationMap() {
        // Chooses the map URL. Barcode "123" gives ".../bookLocationInfoMobile.php?barcodeNO=123",
        // and a kept code "abc" appends "&myLocationQR=abc". Values are appended as they are, and
        // rewriteUrl is applied before the page loads.
        if (myLocationQr == null || myLocationQr.length() <= 0) {
            String url = "http://203.0.113.16/mobile/MA".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeText.getText().toString();
            webView.loadUrl(LibraryApi.getInstance().rewriteUrl(url));
        }
        else {
            String url = "http://203.0.113.16/mobile/MA".concat("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeText.getText().toString() + "&myLocationQR=" + myLocationQr;
            webView.loadUrl(LibraryApi.getInstance().rewriteUrl(url));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        java.util.Collection codeTypes = IntentIntegrator.ALL_CODE_TYPES;

        IntentResult result;
        if(requestCode == IntentIntegrator.REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                byte [] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
                int intentOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                Integer orientation = (intentOrientation == Integer.MIN_VALUE) ? null : intentOrientation;
                String errorCorrectionLevel = intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                String imagePath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                // parseActivityResult reads the scan result from the returned intent; a cancelled
                // scan yields null contents.
                result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            } else {
                result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            }
        } else {
            result = null;
        }

        Log.e("QR", "result.getContents() : " + result.getContents());
        // Any earlier code is replaced, even by an empty or null one.
        myLocationQr = result.getContents();

        // Only a non-empty code is checked. The request sends it together with mapName from the
        // location response.
        if(!TextUtils.isEmpty(myLocationQr)) {
            showProgress();

            LibraryApi api = LibraryApi.getInstance();
            RequestParams params = new RequestParams();
            params.addParam("myLocationQR", myLocationQr);
            params.addParam("mapName", mapName);
            api.enqueue(Request.Method.POST, "http://203.0.113.16/mobile/MA".concat("/bookMyLocationCheck.php"), params,
                    "/bookMyLocationCheck.php");
        }
    }

    @Override
    public final void onError(String requestId) {
        if (!isFinishing()) {
            // Both requests share the same failure handling: a fixed network message, then
            // dismissing the progress indicator.
            if ("/bookLocationInfo.php".equals(requestId) || "/bookMyLocationCheck.php".equals(requestId)) {
                showMessageRes(R.string.label_failed_network);
                dismissProgress();
            }
        }
    }
}
