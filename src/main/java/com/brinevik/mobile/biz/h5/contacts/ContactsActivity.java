/*
 * Lists phone numbers from the device contacts once READ_CONTACTS is granted, returns a choice
 * through EventBus, then closes. The intent's hashcode travels in each event so a subscriber can
 * match the answer to its request. A denied permission closes the screen without posting anything.
 */
package com.brinevik.mobile.biz.h5.contacts;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts with their numbers: a tap posts ContactClickEvent with the contact (to the
 * caller named by the "hashcode" extra, for its "callback"), "清除" posts it for "delFunc".
 */
public class ContactsActivity extends Activity {

    /**
     * Kept in the same order as the adapter's rows, because a click uses the row position to index
     * this list.
     */
    private final List<ContactClickEvent.Contact> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int hashcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("通讯录");
        // Defaults to 0 when the extra is missing.
        hashcode = getIntent().getIntExtra("hashcode", 0);
        final String callback = getIntent().getStringExtra("callback");
        final String delFunc = getIntent().getStringExtra("delFunc");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button clear = new Button(this);
        clear.setText("清除");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact is null here, and the callback carried is delFunc rather than
                // callback.
                EventBus.getDefault().post(new ContactClickEvent(hashcode, delFunc, null));
                finish();
            }
        });
        root.addView(clear);
        ListView list = new ListView(this);
        // Backed by a mutable ArrayList so adapter.add can append rows as the cursor is read.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new ContactClickEvent(hashcode, callback, contacts.get(position)));
                finish();
            }
        });
        // Height 0 with weight 1 lets the list fill the space left below the button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Contacts load only after the permission check; if the user refuses, the activity
        // finishes.
        PermissionHelper.runOnPermissionGranted(this, new Runnable() {
            @Override
            public void run() {
                loadContacts();
            }
        }, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed for PermissionHelper to run the pending granted or denied action of
        // the request made in onCreate.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void loadContacts() {
        // One row per phone number, sorted by display name, so a contact with two numbers appears
        // twice.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the name and 1 the number, matching the projection order.
                ContactClickEvent.Contact contact = new ContactClickEvent.Contact(cursor.getString(0), cursor.getString(1));
                contacts.add(contact);
                adapter.add(contact.name + "  " + contact.number);
            }
        } finally {
            cursor.close();
        }
    }
}
