/*
 * Base for screens using ActionBarViewGang. It mirrors the other base activity: it binds the bar
 * in onStart, shows and removes the ID card overlay with status bar recoloring, and keeps single
 * loading and message dialogs. It adds a confirm dialog that takes a callback, keyboard hiding and
 * short toasts. onBackPressed is final here, so subclasses cannot change the rule that back closes
 * an open overlay before closing the activity.
 */
package com.jaldevex.gwnu.ui.common;

import gwnu.idcard.IdCardFragment;

import dialog.DialogCallback;
import dialog.DialogHelper;
import dialog.LoadingDialog;
import dialog.MessageDialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.jaldevex.gwnu.R;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevex.gwnu.util.ContextColors;

public abstract class BaseGangActivity extends AppCompatActivity implements ActionBarViewGang.ActionBarGangListener {
    public ActionBarViewGang actionBarGang;
    public LoadingDialog progressDialog;
    public MessageDialog messageDialog;

    /**
     * 메세지 띄우기 - 리소스
     */
    public final void showMessageRes(int resId) {
        String msg = getString(resId);
        // Goes through showMessage, so any message already open is replaced rather than stacked.
        showMessage(msg);
    }

    public void showProgress() {
        // The dialog is built on first use and reused afterwards. It is only dismissed, never
        // cleared, so the same instance serves the whole activity lifetime.
        if (progressDialog == null)
            progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so their windows do not outlive the activity.
        dismissProgress();
        if (messageDialog != null)
            messageDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bar is bound after subclasses have set their layout in onCreate. If the layout lacks
        // R.id.actionBar, the field stays null.
        actionBarGang = findViewById(R.id.actionBar);
        if (actionBarGang != null)
            actionBarGang.setActionBarListener(this);
    }

    @Override
    public final void onBackPressed() {
        // Back first removes a fragment shown in the container. Only when the container is empty
        // does the activity close.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    public void showIdCardFragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextColors.getColor(getApplicationContext(), R.color.ios_bg));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added over the current content without a back-stack entry, so removal
        // depends on popFragment. State loss is allowed so the transaction also runs after
        // onSaveInstanceState.
        transaction.add(R.id.fragment_container, IdCardFragment.newInstance(false), null);
        transaction.commitAllowingStateLoss();
    }

    public void popFragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // This restores the launch_edge color, replacing the ios_bg color that
            // showIdCardFragment set.
            window.setStatusBarColor(ContextColors.getColor(getApplicationContext(), R.color.launch_edge));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The caller must make sure a fragment is present; onBackPressed checks this before
        // calling.
        transaction.remove(fragmentManager.findFragmentById(R.id.fragment_container));
        transaction.commitAllowingStateLoss();
    }

    /**
     * 값이 없으면 로그아웃으로 표시
     */
    public final String textOrDefault(String str) {
        // Both null and empty input fall back to the log-out string.
        return TextUtils.isEmpty(str) ? getString(R.string.log_out) : str;
    }

    /**
     * 메세지 띄우기 - 리소스, 콜백 지정
     */
    public final void showMessageWithCallback(int resId, DialogCallback callback) {
        String msg = getString(resId);

        if (messageDialog != null)
            messageDialog.dismiss();

        // A confirm dialog is used instead of the plain message dialog, and it takes the caller's
        // callback. It still goes into the shared field, so showMessage or onDestroy will close it
        // too.
        messageDialog = DialogHelper.createConfirmDialog(this, msg, callback);
        messageDialog.show();
    }

    /**
     * 메세지 띄우기
     */
    public final void showMessage(String msg) {
        if (messageDialog != null)
            messageDialog.dismiss();

        messageDialog = DialogHelper.createMessageDialog(this, msg, null);
        messageDialog.show();
    }

    /**
     * 액티비티 시작하기
     */
    public final void launchActivityWithFlags(Class<?> activityClass, Bundle extras, int flags) {
        Intent intent = new Intent(this, activityClass);
        // -1 means "no flags", so flags are added only for other values.
        if (flags != -1)
            intent.addFlags(flags);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * 액티비티 시작하기 (결과)
     */
    public final void launchActivityForResult(Class<?> activityClass, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null)
            intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 키보드 숨기기
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The root view's window token identifies this window to the input method, and 0 passes no
        // extra hide flags.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    public final void showToast(int resId) {
        // A short-length toast built from a string resource id.
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
