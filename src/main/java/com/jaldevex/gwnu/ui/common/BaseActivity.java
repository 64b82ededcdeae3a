/*
 * Shared base for screens that use the alternate action bar. It binds the bar in onStart, then
 * overlays or removes the ID card fragment in R.id.fragment_container and recolors the status bar
 * to match. It holds at most one loading dialog and one message dialog, replacing or dismissing
 * them on reuse and in onDestroy. Small helpers cover click debouncing, empty-text fallback and
 * launching activities with optional extras, flags or a request code.
 */
package com.jaldevex.gwnu.ui.common;

import gwnu.idcard.IdCardFragment;

import dialog.DialogHelper;
import dialog.LoadingDialog;
import dialog.MessageDialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.jaldevex.gwnu.R;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevex.gwnu.util.ContextColors;
import com.jaldevex.gwnu.data.AppPreferences;

public abstract class BaseActivity extends AppCompatActivity implements ActionBarView.ActionBarListener {
    public ActionBarView actionBar;
    public LoadingDialog progressDialog;
    public MessageDialog messageDialog;
    /**
     * Elapsed-realtime of the last accepted click. The value 0 means no click yet, so the first
     * click always passes.
     */
    public long lastClickTime = 0;

    public final String getCampusGb() {
        // Reads the campus from the shared preferences singleton, using the application context so
        // the singleton does not hold on to this activity.
        return AppPreferences.getInstance(getApplicationContext()).getCampus();
    }

    /**
     * 메세지 띄우기
     */
    public final void showMessage(String msg) {
        // The old dialog is dismissed first because the field is overwritten, and the old dialog
        // would otherwise stay on screen with no reference left to close it.
        if (messageDialog != null)
            messageDialog.dismiss();

        messageDialog = DialogHelper.createMessageDialog(this, msg, null);
        messageDialog.show();
    }

    /**
     * 메세지 띄우기
     */
    public final void showMessageRes(int resId) {
        String msg = getString(resId);
        showMessage(msg);
    }

    public final void showProgress() {
        // The dialog is created lazily once and then reused, so repeated calls show the same
        // dialog instead of stacking new ones.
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
        // Open dialogs are closed here so their windows do not outlive the destroyed activity.
        dismissProgress();
        if (messageDialog != null)
            messageDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bar is looked up here because subclasses call setContentView in their onCreate,
        // which runs before onStart. Layouts without R.id.actionBar leave the field null and skip
        // the listener.
        actionBar = findViewById(R.id.actionBar);
        if (actionBar != null)
            actionBar.setActionBarListener(this);
    }

    @Override
    public void onActionEvent(int eventId) {

        // Event ids other than 0 and 1 are ignored.
        switch (eventId) {
            case 0:
                finish();
                break;
            case 1:
                showIdCardFragment();
                break;
        }
    }

    /**
     * 값이 없으면 로그아웃으로 표시
     */
    public final String textOrDefault(String str) {
        // TextUtils.isEmpty treats null and "" the same way, so both get the log-out label.
        return TextUtils.isEmpty(str) ? getString(R.string.log_out) : str;
    }

    public final boolean allowClick() {
        // Example: a click accepted at 10,000 ms makes a tap at 10,300 fail (300 < 500) without
        // moving the timestamp. A tap at 10,600 passes and becomes the new reference point.
        if (lastClickTime > 0 && SystemClock.elapsedRealtime() - lastClickTime < 500)
            return false;

        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    public void showIdCardFragment() {
        // setStatusBarColor needs API 21, hence the check. popFragment later sets a different
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextColors.getColor(getApplicationContext(), R.color.ios_bg));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add overlays the card and records no back-stack entry, so onBackPressed has to remove it
        // by hand. commitAllowingStateLoss lets the change run even after state was saved, but
        // then the change is not kept across a restore.
        transaction.add(R.id.fragment_container, IdCardFragment.newInstance(false), null);
        transaction.commitAllowingStateLoss();
    }

    public void popFragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextColors.getColor(getApplicationContext(), R.color.launch_edge));
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentManager.findFragmentById(R.id.fragment_container));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // While a fragment is shown, back closes it instead of leaving the activity.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 액티비티 시작하기
     */
    public final void launchActivity(Class<?> activityClass) {
        // -1 is the "no flags" marker that launchActivityWithFlags checks for.
        launchActivityWithFlags(activityClass, null, -1);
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
     * 액티비티 시작하기
     */
    public final void launchActivityWithFlags(Class<?> activityClass, Bundle extras, int flags) {
        Intent intent = new Intent(this, activityClass);
        if (flags != -1)
            intent.addFlags(flags);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }
}
