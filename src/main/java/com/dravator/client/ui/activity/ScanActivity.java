/*
 * Shows the QR scanning screen by placing a QrScanFragment in the frameLayout container of its
 * layout.
 */
package com.dravator.client.ui.activity;

import app.ui.web.QrScanFragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravator.client.R;

/**
 * 扫一扫
 *
 */
public class ScanActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_activity_client_scan);

        String tag = QrScanFragment.class.getName();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // this check keeps a second scanner from being stacked on top.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frameLayout, new QrScanFragment(), tag);
            transaction.commitAllowingStateLoss();
        }
    }

}
