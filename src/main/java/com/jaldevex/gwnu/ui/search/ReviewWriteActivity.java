/*
 * Edits one piece of text and submits it as a new book review, an edit of an existing review, a
 * group memo or a personal memo, chosen by the key_write_type extra. onCreate reads the extras
 * into writeType, memoType and targetId and sets the input's line limit. onActionEvent type 1
 * posts the text to the endpoint for that mode, and onResult finishes with RESULT_OK when the
 * server answers resultCode "0". Type 0 and the back key both go through hideKeyboardAndExit,
 * which asks before discarding non-empty text. The LibraryApi listener is added in onCreate and
 * removed in onDestroy.
 */
package com.jaldevex.gwnu.ui.search;

import compat.WindowUtils;

import dialog.DialogCallback;
import dialog.DialogHelper;

import compat.ViewUtils;

import app.ui.widget.ActivityPaddingListener;

import query.QueryBuilder;

import net.ApiCallback;
import net.LibraryApi;
import net.RequestParams;

import app.parser.ResponseParser;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.ActionBarView;
import com.jaldevex.gwnu.ui.common.BaseActivity;

import app.model.ResultData;
import request.ParamsFactory;

public class ReviewWriteActivity
        extends BaseActivity
        implements ApiCallback
{

    /**
     * @see          ApiCallback#onResult(String, String)
     * @param api    콜백을 유발한 API URL 의 마지막 문자열. 즉, method 값
     */
    @Override
    public final void onResult(
            String api
            , String result
    ) {

        // 액티비티가 종료중이면 무시
        if (isFinishing()) return;

        // All four submit endpoints are handled alike: success returns RESULT_OK to the caller and
        // closes, while failure keeps the screen and its text open so the user can send again.
        if ("/writeGroupMemo.php".equals(api)
                || "/updateBookReview.php".equals(api)
                || "/writeBookReview.php".equals(api)
                || "/writeMemo.php".equals(api)
        ) {
            ResultData resultInfo = ResponseParser.parse(api,
                                                         result,
                                                         ResultData.class);
            if ("0".equals(resultInfo.resultCode)) {
                setResult(RESULT_OK);
                finish();
            } else {
                showMessageRes(R.string.val_msg_error_failed_message);
            }
            // Progress is dismissed on both paths, including after finish() on success.
            dismissProgress();
        }
    }

    /**
     * @see          ApiCallback#onError(String)
     * @param api    콜백을 유발한 API URL 의 마지막 문자열. 즉, method 값
     */
    @Override
    public final void onError(String api)
    {
        // 액티비티가 종료중이면 무시
        if (isFinishing()) return;

        // Network failures of the same four requests only show the message; the activity stays
        // open with the text intact.
        if ("/writeGroupMemo.php".equals(api)
                || "/updateBookReview.php".equals(api)
                || "/writeBookReview.php".equals(api)
                || "/writeMemo.php".equals(api)
        )
        {
            showMessageRes(R.string.val_msg_error_failed_message);
            dismissProgress();
        }
    }

    /**
     * Extra key for the earlier review text, read only in edit mode to pre-fill the input.
     */
    private static final String KEY_REVIEW_TEXT = "key_review_text";
    /** 동작 타입 - value_write_review / value_edit_review / value_write_memo */
    private static final String KEY_WRITE_TYPE = "key_write_type";
    /** register(value_write_review) / modify(value_edit_review) 중에 한가지 */
    private static final String VALUE_WRITE_REVIEW = "value_write_review";
    private static final String VALUE_EDIT_REVIEW = "value_edit_review";
    private static final String VALUE_WRITE_MEMO = "value_write_memo";

    /**
     * Sent with the request as bookID for a new review, seqID for an edit, and groupMemoSeq or
     * groupId for memos; it stays "" when the matching extra is absent.
     */
    public String targetId = "";
    /**
     * When no mode matches, submitting sends nothing, while the title and the cancel message fall
     * through to the memo variants.
     */
    public String writeType = "";

    /** 독서메모 그룹일 경우 (값이 "G" 인 경우) */
    private final String MEMO_GROUP = "G";

    /**
     * Compared against MEMO_GROUP to choose the group memo endpoint; for a personal memo the same
     * value is sent as memoGB.
     */
    public String memoType = "";

    public EditText reviewInput;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.activity_root),
                new ActivityPaddingListener(29));

        reviewInput = findViewById(R.id.review_input);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                memoType = args.getString("key_memo_type");
                writeType = args.getString(KEY_WRITE_TYPE);
                memoType = args.getString("key_memo_type");

                // Reviews allow 120 lines and memos 200; the edit branch also pre-fills the input
                // with the earlier text.
                if (VALUE_WRITE_REVIEW.equals(writeType)) {
                    targetId = args.getString("key_review_id", "");
                    reviewInput.setMaxLines(120);
                } else
                    if (VALUE_EDIT_REVIEW.equals(writeType)) {
                    String preText = args.getString(KEY_REVIEW_TEXT);
                    targetId = args.getString("key_review_id", "");
                    reviewInput.setMaxLines(120);

                    reviewInput.setText(preText);

                } else
                    if (VALUE_WRITE_MEMO.equals(writeType))
                    {
                    targetId = args.getString("key_group_id", "");
                    reviewInput.setMaxLines(200);

                }
            }
        }

        LibraryApi.getInstance().addListener(this);
    }

    /**
     * Hides the keyboard, then closes at once if the input is empty; otherwise it shows a confirm
     * dialog worded for the current mode and finishes only when the callback receives result 3.
     */
    public final void hideKeyboardAndExit() {
        // 키보드 내리기
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

        if (!TextUtils.isEmpty(reviewInput.getText().toString())) {
            DialogCallback callback = new DialogCallback() {
                @Override
                public final void onDialogResult(int result, Object tag) {
                    if (result == 3) {
                        finish();
                    }
                }
            };

            int msgRes = R.string.msg_confirm_cancel_write_review;
            if (VALUE_WRITE_REVIEW.equals(writeType)) {
                msgRes = R.string.msg_confirm_cancel_write_review;
            } else if (VALUE_EDIT_REVIEW.equals(writeType)) {
                msgRes = R.string.msg_confirm_cancel_edit_review;
            } else {
                msgRes = R.string.msg_confirm_cancel_write_memo;
            }

            String message = getString(msgRes);
            // A dialog already showing is dismissed first, so two confirm dialogs never stack.
            if (messageDialog != null) { messageDialog.dismiss(); }
            messageDialog = DialogHelper.createConfirmDialog(this, message, callback);
            messageDialog.show();
        } else {
            finish();
        }
    }


    @Override
    public final void onActionEvent(int type) {
        // Type 0 takes the same exit path as the back key, type 1 submits, and any other type is
        // ignored.
        switch (type) {
            case 0:
                hideKeyboardAndExit();
                break;

            case 1:
                final String value = reviewInput.getText().toString();
                // Empty text is neither sent nor shown with progress, so tapping submit then does
                // nothing.
                if (!TextUtils.isEmpty(value)) {
                    showProgress();

                    // 키보드 내리기
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);

                    // 작성 요청 API 정보 생성 및 전송
                    if (VALUE_WRITE_REVIEW.equals(
                                            writeType))
                    {
                        LibraryApi api = LibraryApi.getInstance();
                        String id = targetId;
                        RequestParams params = ParamsFactory.newParams(api);
                        // New reviews send targetId under bookID, edits under seqID and group
                        // memos under groupMemoSeq; each request also carries the text under
                        // review or contents.
                        QueryBuilder.putUserIdAndValue(api.session, params, "userID", "bookID", id);
                        params.addParam("review", value);
                        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/writeBookReview.php"), params,
                                "/writeBookReview.php");
                    }

                    else if (VALUE_EDIT_REVIEW.equals(writeType))
                    {
                        LibraryApi api = LibraryApi.getInstance();
                        String id = targetId;
                        RequestParams params = ParamsFactory.newParams(api);
                        QueryBuilder.putUserIdAndValue(api.session, params, "userID", "seqID", id);
                        params.addParam("review", value);
                        api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/updateBookReview.php"), params,
                                "/updateBookReview.php");
                    }
                    else if (VALUE_WRITE_MEMO.equals(writeType))
                    {
                        // 독서메모 그룹일 경우
                        if (memoType.equals(MEMO_GROUP)) {
                            LibraryApi api = LibraryApi.getInstance();
                            String id = targetId;
                            RequestParams params = ParamsFactory.newParams(api);
                            QueryBuilder.putUserIdAndValue(api.session, params, "userID", "groupMemoSeq", id);
                            params.addParam("contents", value);
                            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/writeGroupMemo.php"), params,
                                    "/writeGroupMemo.php");

                        } else {
                            // A personal memo sends memoType under memoGB and adds groupId only
                            // when targetId is non-empty.
                            LibraryApi api = LibraryApi.getInstance();
                            String memoKind = memoType;
                            String groupId = targetId;
                            RequestParams params = ParamsFactory.newParams(api);
                            QueryBuilder.putUserIdAndValue(api.session, params, "userID", "memoGB", memoKind);
                            if (!TextUtils.isEmpty(groupId)) {
                                params.addParam("groupId", groupId);
                            }
                            if (!TextUtils.isEmpty("")) {
                                params.addParam("memoId", "");
                            }
                            params.addParam("contents", value);
                            api.enqueue(Request.Method.POST, "http://203.0.113.10/mobile/MA".concat("/writeMemo.php"), params,
                                    "/writeMemo.php");
                        }
                    }
                }
                break;
        }
    }

    /**
     * The back key goes through the same confirm-before-discard path instead of closing directly.
     */
    @Override
    public final void onBackPressed() {
        hideKeyboardAndExit();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        LibraryApi.getInstance().removeListener(this);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // The title follows writeType, which onCreate has already set before onStart runs;
        // anything other than a new or edited review gets the new-memo title.
        if (actionBar != null) {
            int titleRes = R.string.val_action_bar_title_write_review;

            if (VALUE_WRITE_REVIEW.equals(writeType)) {
                titleRes = R.string.val_action_bar_title_write_review;
            } else if (VALUE_EDIT_REVIEW.equals(writeType)) {
                titleRes = R.string.val_action_bar_title_edit_review;
            } else {
                titleRes = R.string.val_action_bar_title_new_memo;
            }

            actionBar.setModeAndTitle(ActionBarView.ActionBarMode.CANCEL_TITLE_COMPLETE,
                                      titleRes);
        }
    }
}
