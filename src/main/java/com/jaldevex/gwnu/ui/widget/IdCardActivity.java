/*
 * Hosts IdCardFragment directly in the window's content view, with no layout of its own.
 */
package com.jaldevex.gwnu.ui.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gwnu.idcard.IdCardFragment;

/**
 * Shows the id card opened from the home screen widget (layout fragment_card2); its close button
 * finishes this activity.
 */
public class IdCardActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, and replacing it here again would make a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, IdCardFragment.newInstance(true))
                    .commit();
        }
    }
}
