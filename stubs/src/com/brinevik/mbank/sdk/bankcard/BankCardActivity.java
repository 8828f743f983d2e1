/*
 * Stand-in for the bank-card OCR screen (a vendor scanner that reads the device camera). It scans
 * nothing: it returns RESULT_OK with the card extras (extra_card_number, extra_bank_name,
 * extra_card_type, extra_card_result_image...) that the run started it with, or RESULT_CANCELED
 * when it was given no card number.
 */
package com.brinevik.mbank.sdk.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BankCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("extra_card_number")) {
            setResult(RESULT_OK, new Intent().putExtras(intent));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
