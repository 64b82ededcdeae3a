package com.jaldevex.gwnu.ui.push;

import android.app.Activity;

/**
 * The placeholder target of a push notification's intent; the service always replaces it.
 */
public class PushDummyActivity extends Activity {
}
