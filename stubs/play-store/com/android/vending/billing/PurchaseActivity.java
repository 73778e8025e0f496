/*
 * Stand-in for the Play Store's purchase screen (a billing service, not rebuilt here): it takes no
 * payment and ends as if the user cancelled.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
