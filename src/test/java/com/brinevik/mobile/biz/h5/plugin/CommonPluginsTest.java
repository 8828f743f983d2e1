/*
 * Calls the common biz.h5 plugins as a page would: dialogs, the wait panel, SMS and phone calls,
 * client, device and location info, and the camera. Each test works on its own `H5Page` and then
 * acts on what the plugin opened: it clicks dialog buttons or spans, reads the next started
 * intent, sets permissions and location on the shadows, or answers the camera. The page's answer
 * is then read back as a script.
 */
package com.brinevik.mobile.biz.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.H5Page;
import com.branotor.cn.Screens;
import com.brinevik.mobile.component.permission.PermissionActivity;
import com.brinevik.mobile.ytui.widget.photo.OpenMobilePhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/**
 * The biz.h5 common plugins, each called as a page calls it.
 */
@RunWith(AppTestRunner.class)
public class CommonPluginsTest {

    /**
     * A fresh page per test, since JUnit builds a new instance of the class for each test method.
     */
    private final H5Page page = H5Page.open();

    @Test
    public void alertinfoConfirmRunsChosenButtonFunction() {
        // Button labels come from the call, so clicking the `cancel_text` label `算了` runs
        // `cancel_func`.
        page.call("alertinfo", "{\"type\":\"CONFIRM\",\"title\":\"提示\",\"msg\":\"确认转账？\",\"ok_text\":\"好的\",\"ok_func\":\"onOk\",\"cancel_text\":\"算了\",\"cancel_func\":\"onNo\"}");
        assertTrue(H5Page.dialog().isShowing());
        H5Page.clickInDialog("算了");
        assertEquals("onNo()", page.lastScript());
    }

    @Test
    public void confirmRunsOkFunction() {
        page.call("confirm", "{\"title\":\"提示\",\"msg\":\"继续？\",\"ok_text\":\"继续\",\"ok_func\":\"goOn\",\"cancel_text\":\"否\",\"cancel_func\":\"stop\"}");
        H5Page.clickInDialog("继续");
        assertEquals("goOn()", page.lastScript());
    }

    @Test
    public void showPopupWindowRunsChosenItemFunction() {
        // The argument is a JSON array of items. Clicking item 1 runs the `func` of the second
        // entry.
        page.call("showPopupWindow", "[{\"name\":\"拍照\",\"func\":\"takePhoto\"},{\"name\":\"相册\",\"func\":\"pickPhoto\"}]");
        ListView list = Screens.find(H5Page.dialog().getWindow().getDecorView(), v -> v instanceof ListView);
        shadowOf(list).performItemClick(1);
        assertEquals("pickPhoto()", page.lastScript());
    }

    @Test
    public void showAlertAndClickAlertRunFunctions() {
        page.call("showAlert", "{\"Title\":\"标题\",\"Message\":\"内容\",\"SureTitle\":\"确定\",\"CancelTitle\":\"取消\",\"SureFunc\":\"sure\",\"CancelFunc\":\"cancel\"}");
        H5Page.clickInDialog("确定");
        assertEquals("sure()", page.lastScript());

        // `ClickTextArray` marks characters 2 to 5 of the message as a clickable span with the
        // given colour. Clicking that span runs `TextCallBack`.
        page.call("showClickAlert", "{\"Title\":\"协议\",\"Message\":\"阅读协议A\",\"SureTitle\":\"同意\",\"SureFunc\":\"agree\","
                + "\"ClickTextArray\":[{\"StartLoc\":2,\"EndLoc\":5,\"Color\":\"#1565C0\"}],\"TextCallBack\":\"openTerms\"}");
        TextView message = Screens.withText(H5Page.dialog().getWindow().getDecorView(), "阅读协议A");
        // `getSpans(0, 5, ...)` returns every span overlapping that range, and the first is the
        // one set from `ClickTextArray`.
        ClickableSpan[] spans = new SpannableString(message.getText()).getSpans(0, 5, ClickableSpan.class);
        spans[0].onClick(message);
        assertEquals("openTerms()", page.lastScript());
    }

    @Test
    public void waitPanelOpensAndHides() {
        page.call("openWaitPanel", "{}");
        assertTrue(H5Page.dialog().isShowing());
        page.call("hideWaitPanel", "{}");
        assertFalse(H5Page.dialog().isShowing());
    }

    @Test
    public void sendSmsAndCallPhoneStartTheirScreens() {
        // `sendSms` opens an SMS screen addressed to `smsto:` plus the number.
        page.call("sendSms", "{\"phoneNo\":\"10086\"}");
        Intent sms = page.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());

        // Without the `CALL_PHONE` permission, `callPhone` starts `PermissionActivity` instead of
        // calling.
        page.call("callPhone", "{\"phoneNo\":\"95-588\"}");
        assertEquals(PermissionActivity.class.getName(), page.nextStarted().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted a confirmation dialog comes first. Choosing `是` dials the
        // number exactly as given, hyphen included.
        page.call("callPhone", "{\"phoneNo\":\"95-588\"}");
        H5Page.clickInDialog("是");
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:95-588", call.getDataString());
    }

    @Test
    public void clientAndDeviceInfoAnswerWithDeviceFacts() throws Exception {
        // The client info answer is exact and synchronous: OS `A` and version `2.0.0`.
        assertEquals("info({\"CLIENT_OS\":\"A\",\"CLIENT_VER_NO\":\"2.0.0\"})", page.call("getClientInfo", "{\"callback\":\"info\"}"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last known fix, which both info plugins read.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // In the device info, `X_LINE` carries the latitude (30.25) and `Y_LINE` the longitude
        // (120.16), both as strings.
        String script = page.call("deviceInfo", "{\"DeviceInfoCallBack\":\"dev\"}");
        JSONObject info = new JSONObject(script.substring("dev(".length(), script.length() - 1));
        assertEquals("A", info.getString("CLIENT_OS"));
        assertEquals("android", info.getString("systemPlatform"));
        assertEquals("30.25", info.getString("X_LINE"));
        assertEquals("120.16", info.getString("Y_LINE"));

        script = page.call("locationInfo", "{\"LocationCallBack\":\"loc\"}");
        JSONObject location = new JSONObject(script.substring("loc(".length(), script.length() - 1));
        // `locationInfo` sends `Latitude` as a number, not a string.
        assertEquals(30.25, location.getDouble("Latitude"), 0.0001);
    }

    @Test
    public void locationInfoWithGpsOffSendsUserToSettings() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off the plugin shows a toast and opens the location settings screen instead of
        // answering.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        page.call("locationInfo", "{\"LocationCallBack\":\"loc\"}");
        assertEquals("系统检测到未开启GPS定位服务,请开启", ShadowToast.getTextOfLatestToast());
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, page.nextStarted().getAction());
    }

    @Test
    public void openMobileCameraAnswersPhotoAsBase64() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // `type` `camera` arrives at the photo screen as extra 2.
        page.call("openMobileCamera", "{\"callback\":\"img\",\"data\":{\"type\":\"camera\",\"COMP_RATE\":\"0.5\",\"HEIGHT\":\"100\",\"WIDTH\":\"100\"}}");
        Intent start = page.nextStarted();
        assertEquals(OpenMobilePhotoActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(2, start.getIntExtra("type", 0));
        ActivityController<OpenMobilePhotoActivity> controller = Robolectric.buildActivity(OpenMobilePhotoActivity.class, start).setup();
        // The photo screen asks the camera app to write to `EXTRA_OUTPUT`. The test writes a 40 by
        // 30 JPEG there in its place.
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen is recreated (turned, say) before the camera answers; the photo still arrives.
        OpenMobilePhotoActivity photo = controller.recreate().get();
        // The result carries no data, so the photo has to be read from the output URI kept across
        // recreation. The page then gets it as `img`, and the screen finishes.
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(page.lastScript(), page.lastScript().startsWith("img({\"img\":\""));
        assertTrue(photo.isFinishing());
    }
}
