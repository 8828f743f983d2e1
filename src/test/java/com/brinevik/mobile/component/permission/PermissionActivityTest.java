/*
 * Drives the call-phone permission flow from an H5 page. The plugin call starts
 * PermissionActivity, and the test feeds the permission result straight into the activity. The
 * outcome is read from the result codes that the activity posts on the default EventBus and from
 * what the page starts afterwards. The Results subscriber is registered inside
 * requestCallPermission and unregistered in @After, so codes posted in one test never reach
 * another.
 */
package com.brinevik.mobile.component.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.H5Page;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission screen as the callPhone plugin starts it, answered by the user's choice.
 */
@RunWith(AppTestRunner.class)
public class PermissionActivityTest {

    public static class Results {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onResult(PermissonResultEvent event) {
            codes.add(event.mResutCode);
        }
    }

    private final Results results = new Results();
    private final H5Page page = H5Page.open();

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(results);
    }

    /**
     * Registers the listener, makes the plugin call and builds the activity from the intent the
     * page started. The 2432 check confirms the code that the later onRequestPermissionsResult
     * calls pass back.
     */
    private PermissionActivity requestCallPermission() {
        EventBus.getDefault().register(results);
        page.call("callPhone", "{\"phoneNo\":\"95588\"}");
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, page.nextStarted()).setup().get();
        assertEquals(2432, shadowOf(screen).getLastRequestedPermission().requestCode);
        return screen;
    }

    @Test
    public void grantedPermissionPostsSuccessAndCallGoesOn() {
        PermissionActivity screen = requestCallPermission();
        // The permission is granted on the shadow application as well as in the result array, so
        // it also reads as held outside the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(2432, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(List.of(PermissionActivity.RESULT_CODE_PERMISSIONS_SUCC), results.codes);
        assertTrue(screen.isFinishing());
        // After success the page asks whether to place the call; answering 是 starts a dial intent
        // with the number from the plugin arguments.
        H5Page.clickInDialog("是");
        assertEquals("tel:95588", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void deniedMandatoryPermissionOffersSettingsThenPostsFailure() {
        PermissionActivity screen = requestCallPermission();
        screen.onRequestPermissionsResult(2432, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});

        // A denied permission that the flow requires leads to a dialog; choosing 去设置 opens the app
        // details settings screen for a result.
        H5Page.clickInDialog("去设置");
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Returning from settings without the permission posts nothing yet. The failure code is
        // posted only after 取消 is chosen in the dialog that follows.
        screen.onActivityResult(1, 0, null);
        assertTrue(results.codes.isEmpty());
        H5Page.clickInDialog("取消");

        assertEquals(List.of(PermissionActivity.RESULT_CODE_PERMISSIONS_FAIL), results.codes);
        assertTrue(screen.isFinishing());
    }
}
