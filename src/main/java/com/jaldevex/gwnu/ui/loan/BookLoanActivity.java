/*
 * Shows the book loan instructions screen and hands the actual tag scan to BookNfcActivity. On
 * creation it sets the layout, adjusts the window on Android 11 and later, and applies insets to
 * the container. It then wires the confirm button and picks the description text from the campus
 * stored in AppPreferences.
 */
package com.jaldevex.gwnu.ui.loan;

import compat.WindowUtils;

import com.jaldevex.gwnu.util.InsetsListener;

import compat.ViewUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.gwnu.R;
import com.jaldevex.gwnu.ui.common.BaseGangActivity;

import com.jaldevex.gwnu.data.AppPreferences;

public class BookLoanActivity extends BaseGangActivity {

    public static final int NO_FLAGS = 0;

    public BookLoanActivity() {
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_loan);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.setupWindow(getWindow());
        }
        ViewUtils.setInsetsListener(findViewById(R.id.container), new InsetsListener(12));
        setOnClickListeners();
        TextView loanTextView = findViewById(R.id.bookNfcTextView);
        String campus = AppPreferences.getInstance(getApplicationContext()).getCampus();
        // Only a stored campus of exactly "W" gets the W description; every other value falls back
        // to the K text.
        if (campus.equals("W")) {
            loanTextView.setText(R.string.loan_book_w_desc);
        } else {
            loanTextView.setText(R.string.book_loan_k_desc);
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

    private void setOnClickListeners() {
        // The confirm button is the only way forward from this screen: it starts the NFC screen
        // with request code 6 and passes no extras.
        findViewById(R.id.bookLoanConfirmBtn).setOnClickListener((View v) -> {
            launchActivityForResult(BookNfcActivity.class, null, 6);
        });
    }


}
