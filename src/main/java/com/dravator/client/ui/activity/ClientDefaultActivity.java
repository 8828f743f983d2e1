/*
 * Hosts one AbsBaseFragment in the frame_layout container. onCreate inflates the layout from
 * getContentLayout and then calls the subclass's addClientFragment, which is expected to hand a
 * fragment to add. add keeps that fragment in the public field so that onBackPressed can offer
 * each back press to it first, and it registers the activity as the fragment's title listener.
 */
package com.dravator.client.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dravator.client.R;
import com.dravator.client.ui.fragment.AbsBaseFragment;
import com.dravator.client.ui.listener.OnReceiveWebTitleListener;

public abstract class ClientDefaultActivity extends AppCompatActivity implements OnReceiveWebTitleListener {

    public AbsBaseFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        addClientFragment();
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true has consumed the press, so the activity stays open.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onReceiveTitle(String title) {

    }

    public void add(AbsBaseFragment f) {
        if (f == null || isFinishing()) {
            return;
        }
        fragment = f;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, f, AbsBaseFragment.class.getName());
        // Unlike commit, this does not throw once the activity state has been saved, though the
        // addition may then be lost.
        transaction.commitAllowingStateLoss();
        f.setOnReceiveWebTitleListener(this);
    }

    public int getContentLayout() {
        return R.layout.client_activity_default_client;
    }

    public abstract void addClientFragment();

}
