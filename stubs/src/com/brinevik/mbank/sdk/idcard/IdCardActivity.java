/*
 * Stand-in for the ID-card OCR screen (a vendor scanner that reads the device camera). It scans
 * nothing: it returns RESULT_OK with the card extras (extra_name, extra_number, extra_authority,
 * extra_timelimit, the image paths...) that the run started it with, or RESULT_CANCELED when it
 * was given neither a number nor an authority.
 */
package com.brinevik.mbank.sdk.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IdCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_number") || intent.hasExtra("extra_authority")) {
            setResult(RESULT_OK, new Intent().putExtras(intent));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
