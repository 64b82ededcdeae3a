/*
 * Reads a book identifier from an NFC-V library tag and drives a loan through three server calls.
 * A tag delivered by foreground dispatch is read block by block into text, which is posted to the
 * book info endpoint. A confirm dialog then shows the title, and a later pass with bookInfoMode
 * false posts the loan request. When the loan succeeds without a message, the tag-info endpoint
 * returns bytes that are sent to the tag, and a closing dialog appears. isCheckingNfc blocks
 * overlapping scans, and pendingRequests keeps a single progress indicator up while requests
 * overlap.
 */
package com.jaldevex.gwnu.ui.loan;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import compat.ViewUtils;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.data.json.GetBookInfoData;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import java.io.IOException;
import java.math.BigInteger;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;
import dialog.CommonDialog;
import dialog.DialogHelper;
import com.jaldevex.gwnu.data.json.JsonMapper;
import listener.DialogClickListener;
import listener.NfcSettingsListener;
import app.model.StatusResult;
import app.model.TitleResult;
import app.parser.ResponseParser;
import request.ParamsFactory;

public class BookNfcActivity extends BaseGangActivity implements ApiCallback {

    /**
     * Upper-case hex alphabet indexed by a nibble value from 0 to 15, used to render a command as
     * text.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Null when the device has no NFC hardware; every use below checks for that.
     */
    public NfcAdapter nfcAdapter;
    /**
     * True while a scan is being handled; onNewIntent ignores new tags until a failure path,
     * popFragment or other code clears it.
     */
    public boolean isCheckingNfc;
    /**
     * The last tag read, kept so the tag-info response can derive its id and send bytes to the
     * same tag.
     */
    public Tag tag;
    /**
     * Count of requests in flight: each enqueue increments it before showProgress, and each
     * response or error decrements it before dismissProgress.
     */
    public int pendingRequests;
    /**
     * Stored for every new intent, including ones whose tag is ignored.
     */
    public Intent lastIntent;
    /**
     * Chooses which request handleTagIntent sends: true posts the book info lookup, and false
     * posts the loan and resets the flag to true.
     */
    public boolean bookInfoMode = true;
    /**
     * Trimmed text read from the tag, reused by the loan request.
     */
    public String bookId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nfc);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.container), new InsetsListener(13));

        // NFC 지원 체크
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without NFC the screen stays open, but the API listener is never registered, so no
        // results arrive.
        if (nfcAdapter == null) {
            Toast.makeText(this, R.string.label_error_nfc, Toast.LENGTH_SHORT).show();
            return;
        }

        pendingRequests = 0;

        LibraryApi api = LibraryApi.getInstance();
        // Paired with removeListener in onDestroy, so the shared LibraryApi stops calling back
        // once the activity is gone.
        api.addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LibraryApi api = LibraryApi.getInstance();
        api.removeListener(this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Log.i("DEV1", "onNewIntent() intent action : " + intent.getAction());
        Log.i("DEV1", "onNewIntent() isCheckingNfc : " + isCheckingNfc);

        // 최신 인텐트 저장
        lastIntent = intent;

        // Only ACTION_TAG_DISCOVERED is handled. While isCheckingNfc is set, further taps are
        // dropped, and each accepted tap starts over in book info mode.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            if (!isCheckingNfc) {
                isCheckingNfc = true;
                bookInfoMode = true;
                handleTagIntent(intent);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Foreground dispatch is released whenever the activity leaves the front; onResume turns
        // it back on.
        enableForegroundNfc(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // NFC 활성화 체크
        if (nfcAdapter != null) {
            boolean isNfcEnabled = nfcAdapter.isEnabled();
            Log.i("DEV1", "nfc enable : " + isNfcEnabled);
            // With NFC switched off, the settings dialog is shown and dispatch stays off until a
            // later onResume finds NFC enabled.
            if (!isNfcEnabled) {
                // NFC가 비활성화 상태이면 안내 다이얼로그를 띄운다.
                String message = getString(R.string.message_nfc_setting);
                NfcSettingsListener listener = new NfcSettingsListener(this);
                new CommonDialog(this, 18, null, message, R.string.nfc_go_setting, R.string.nfc_cancel, listener).show();
                return;
            }

            enableForegroundNfc(true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Set ActionBar
        if (actionBarGang != null) {
            actionBarGang.setBackTitle(R.string.title_back_home);
        }
    }

    @Override
    public final void showIdCardFragment() {
        // Setting the flag before the fragment appears keeps tags from being processed while it is
        // shown.
        isCheckingNfc = true;
        super.showIdCardFragment();
    }

    @Override
    public final void popFragment() {
        // Clearing the flag lets the next tap be read once the fragment is gone.
        isCheckingNfc = false;
        super.popFragment();
    }

    /**
     * Callers increment pendingRequests first, so only the first of overlapping requests shows the
     * indicator: a count going from 0 to 1 shows it, and one going from 1 to 2 does not.
     */
    @Override
    public final void showProgress() {
        // 프로그레스바는 한번만 표시한다.
        if (pendingRequests != 1) {
            return;
        }
        super.showProgress();
    }

    /**
     * The count going from 2 to 1 leaves the indicator visible.
     */
    @Override
    public final void dismissProgress() {
        // 모든 요청이 완료된 후에 프로그레스바를 숨긴다.
        if (pendingRequests > 0) {
            return;
        }
        super.dismissProgress();
    }

    public final void enableForegroundNfc(boolean enable) {
        Log.i("DEV1", "enableNfc() : " + enable);
        if (nfcAdapter != null) {
            // Dispatch is enabled only when it is asked for and NFC is on; every other case,
            // including enable true with NFC off, disables it.
            if (enable && nfcAdapter.isEnabled()) {
                PendingIntent pendingIntent;
                // From Android 12 a PendingIntent must declare mutability; it is mutable so the
                // system can add the tag extras. SINGLE_TOP routes the tag back to this instance
                // through onNewIntent instead of starting a new activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(this, 0,
                            new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                            PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, 0,
                            new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Null filters and tech lists make this activity receive every tag as
                // ACTION_TAG_DISCOVERED while it is in front.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            } else {
                nfcAdapter.disableForegroundDispatch(this);
            }
        }
    }

    public final void handleTagIntent(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        String bookId = "";
        if (tag != null) {
            // i 값으로 읽을 블록 번호를 지정 (1번 블록부터)
            int i = 1;
            // readTagBlock를 실행해서 해당하는 block 값을 가져오고
            // 책번호를 확인해서 빈 값이 나오면 멈추고 bookId값을 추출한다.
            String tagText = "";
            // Text accumulates across blocks starting at block 1. If a read throws or returns
            // null, the exception is caught and the text gathered so far is used.
            boolean reading = true;
            try {
                while (reading) { // 빈 block값이 나올 때까지 반복
                    byte[] cells = readTagBlock(tag, i);
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < cells.length; j++) {
                        // Each byte becomes two lowercase hex digits; adding 0x100 and dropping
                        // the first digit keeps the leading zero, so 0x05 gives "105" and then
                        // "05".
                        sb.append(Integer.toString((cells[j] & 0xFF) + 0x100, 16).substring(1));
                    }
                    String hexValue = sb.toString().toUpperCase();
                    StringBuilder builder = new StringBuilder();
                    // Pairs are parsed back into byte values, so this loop keeps each response
                    // byte from 33 to 126 as its ASCII character: 0x41 becomes 'A', while 0x20 and
                    // 0x00 are skipped.
                    for (int j = 0; j < hexValue.length() - 1; j += 2) {
                        //grab the hex in pairs
                        String output = hexValue.substring(j, (j + 2));
                        //convert hex to decimal
                        int decimal = Integer.parseInt(output, 16);
                        //33~126 사이에 있는 아스키코드값만 builder에 저장(영어,숫자,특수문자)
                        if (decimal >= 33 && decimal <=126) {
                            //convert the decimal to character
                            builder.append((char) decimal);
                        }
                    }
                    String blockText = builder.toString();
                    if (blockText.isEmpty()) { //빈 값이 출력되면 멈춤.
                        reading = false;
                    } else {
                        tagText = tagText + blockText;
                        i++;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            tag.getId();
            bookId = tagText;
            // After trimming, an empty id is treated as a failed read below.
            bookId = bookId.trim();
        }

        Log.i("DEV1", "bookId : " + bookId);
        this.bookId = bookId;

        if (!TextUtils.isEmpty(bookId)) {
            if (bookInfoMode) {
                // The counter is raised before showProgress so that a first request sees 1.
                pendingRequests++;
                showProgress();

                LibraryApi api = LibraryApi.getInstance();
                RequestParams params = new RequestParams();
                params.addParam("book_id", bookId);
                api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_book_info.php"), params, "/xml_book_info.php");
            } else {
                // Resetting here means the next tag starts a fresh book info lookup.
                bookInfoMode = true;

                pendingRequests++;
                showProgress();

                LibraryApi api = LibraryApi.getInstance();
                // The loan request carries session values, the real id and the stored auth key,
                // besides the book id, while the info lookup sends only book_id.
                RequestParams params = ParamsFactory.newParams(api);
                params.addParam("real_id", api.session.getRealId());
                params.addParam("auth_key", api.session.preferences.getString("pref_auth_key", ""));
                params.addParam("book_id", this.bookId);
                api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_book_loan.php"), params, "/xml_book_loan.php");
            }
        } else {
            // 인식 중지상태지만 새 NFC태그 인식하도록 한다.
            isCheckingNfc = false;
            // The flag was cleared just above, so the next tap is read after this error dialog.
            DialogHelper.createMessageDialog(this, getString(R.string.message_nfc_check_error), new DialogClickListener(this, 2)).show();
        }
    }

    public static byte[] readTagBlock(Tag tag, int blockIndex) {

        if (tag != null) {
            byte[] id = tag.getId();
            // Command layout is two header bytes, then the tag UID as returned by getId, then the
            // block index cut to one byte, so an 8-byte UID gives an 11-byte command.
            byte[] cmd = new byte[id.length + 3];
            cmd[0] = (byte) 0x20; //FLAGS
            cmd[1] = (byte) 0x20; //Command: ICODE2 Read Single Block
            System.arraycopy(id, 0, cmd, 2, id.length); //UID
            cmd[id.length + 2] = (byte) blockIndex; //block number
            try {
                char[] hexChars = new char[cmd.length * 2];
                for ( int j = 0; j < cmd.length; j++ ) {
                    int v = cmd[j] & 0xFF;
                    hexChars[j * 2] = HEX_DIGITS[v >>> 4];
                    hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
                }
                String cmdHex =  new String(hexChars);
            } catch (Exception e){
                e.printStackTrace();
            }
            // Null when the tag is not NFC-V, and the method then returns null. Each call opens
            // its own connection, and finally closes it even after a successful return.
            NfcV nfcV = NfcV.get(tag);
            if(nfcV !=null){
                try {
                    nfcV.connect();        // To connect nfc tag
                    byte[] response = nfcV.transceive(cmd); //read single block response
                    return response;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        nfcV.close(); // To close nfc connection
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


    @Override
    public final void onResult(String action, String body) {
        // Responses that arrive while the activity is finishing are dropped without touching the
        // counter or showing dialogs.
        if (isFinishing()) {
            return;
        }

        if ("/xml_book_loan.php".equals(action)) {

            TitleResult result = ResponseParser.parse(action, body, TitleResult.class);
            if (result != null) {
                // Code "0" with a loanMessage shows that message and ends the scan; code "0"
                // without one goes on to the tag-info step.
                if ("0".equals(result.resultCode)) {
                    if (!TextUtils.isEmpty(result.loanMessage)) {
                        showMessage(result.loanMessage);

                        isCheckingNfc = false;
                    } else {
                        // The new request is counted before this response is subtracted at the end
                        // of the branch, so the counter goes 1, 2, 1 and the indicator stays up
                        // between the two requests.
                        pendingRequests++;
                        showProgress();

                        // BigInteger reads the UID as a signed big-endian number, so hex leading
                        // zeros are lost: bytes 0x01 0x02 give "102".
                        String tagId = new BigInteger(tag.getId()).toString(16);
                        Log.i("DEV1", "tagId : " + tagId);
                        LibraryApi api = LibraryApi.getInstance();
                        RequestParams params = new RequestParams();
                        params.addParam("tagID", tagId);
                        params.addParam("tagInfo", "OFF");
                        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/xml_tag_info.php"), params,
                                "/xml_tag_info.php");
                    }
                } else {
                    // 오류 메시지
                    showMessage(result.resultMessage);

                    isCheckingNfc = false;
                }
            } else {
                showMessageRes(R.string.message_protocol_error);

                isCheckingNfc = false;
            }

            pendingRequests--;
            dismissProgress();
        } else if ("/xml_book_info.php".equals(action)) {

            // Unlike the other two endpoints, this response is parsed as JSON through JsonMapper.
            GetBookInfoData result = new JsonMapper().fromJson(GetBookInfoData.class, body);
            if (result != null) {
                if (result.success) {
                    GetBookInfoData.Data data = result.data;
                    if (data != null) {
                        // 대출 확인
                        String message = String.format(getString(R.string.message_fmt_confirm_book_loan), data.title);
                        // The confirm dialog leaves isCheckingNfc set, so no other tag is taken
                        // while it is open; listener code 0 handles the answer.
                        DialogHelper.createConfirmDialog(this, message, new DialogClickListener(this, 0)).show();
                    } else {
                        showMessageRes(R.string.message_protocol_error);

                        isCheckingNfc = false;
                    }
                } else {
                    showMessage(result.message);

                    isCheckingNfc = false;
                }
            } else {
                showMessageRes(R.string.message_protocol_error);

                isCheckingNfc = false;
            }

            pendingRequests--;
            dismissProgress();
        } else if ("/xml_tag_info.php".equals(action)) {

            StatusResult result = ResponseParser.parse(action, body, StatusResult.class);
            // A missing or unparsable body becomes an empty result, so the closing dialog below
            // still appears.
            if (result == null) {
                result = new StatusResult();
            }
            Log.i("DEV2", "resultCD : "+result.resultCode);
            if ("0".equals(result.resultCode)) {
                String tagSecureKey = result.tagSecure;

                byte[] secureKey = null;
                try{
                    // toByteArray can add a leading zero byte for the sign bit, so "E0" gives 0x00
                    // 0xE0.
                    if(!TextUtils.isEmpty(tagSecureKey))
                        secureKey = new BigInteger(tagSecureKey, 16).toByteArray();
                    Log.i("DEV1", "tagSecureKey : "+secureKey);
                    // Any failure while connecting or sending is only logged, and the flow still
                    // goes on to the dialog.
                    if(tagSecureKey != null && tag != null){
                        NfcV nfcV = NfcV.get(tag);
                        if(nfcV !=null){
                            nfcV.connect();        // To connect nfc tag
                            try {
                                nfcV.transceive(secureKey);
                            } finally {
                                nfcV.close(); // To close nfc connection
                            }
                        }
                    }
                } catch (Exception e){
                    Log.i("DEV1", "TagOff Error");
                }
            }

            pendingRequests--;
            dismissProgress();

            // Shown whatever the tag-info result was; listener code 1 handles the next step.
            DialogHelper.createMessageDialog(this, getString(R.string.message_nfc_cancel_loan), new DialogClickListener(this, 1)).show();
        }
    }

    @Override
    public final void onError(String action) {
        // Same finishing guard as onResult.
        if (isFinishing()) {
            return;
        }

        // Each error path mirrors its success path: the counter drops, and for the first two
        // endpoints isCheckingNfc is cleared so the user can tap again.
        if ("/xml_book_loan.php".equals(action)) {
            showMessageRes(R.string.message_protocol_error);

            pendingRequests--;
            dismissProgress();

            isCheckingNfc = false;
        } else if ("/xml_book_info.php".equals(action)) {
            showMessageRes(R.string.message_protocol_error);

            pendingRequests--;
            dismissProgress();

            isCheckingNfc = false;
        } else if ("/xml_tag_info.php".equals(action)) {
            pendingRequests--;
            dismissProgress();

            // A tag-info failure ends with the same dialog as a success, so the flow reaches the
            // same closing step.
            DialogHelper.createMessageDialog(this, getString(R.string.message_nfc_cancel_loan), new DialogClickListener(this, 1)).show();
        }
    }

}
