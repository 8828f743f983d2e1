/*
 * Robolectric tests of the news base against the stub portal in StubServers. They check that site
 * configuration is fetched and cached, and that site loading falls back to the cached copy. They
 * also check Glide request options, that a generated QR code decodes back to its text, and that
 * XXPermissions requests pass through the app's interceptor. The tests share process-wide state:
 * ConfigUtils.configList, the LocalDataManager cache, the portal's down flag and the main looper.
 * Permission tests answer the request fragment by hand through answer, which idles the looper
 * before and after the result.
 */
package com.dravator.basic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Screens;
import com.branotor.cn.Waits;
import com.branotor.stubs.StubServers;
import com.dravator.basic.common.utils.ImageLoaderUtils;
import com.dravator.basic.common.utils.QRCodeUtil;
import com.dravator.basic.dao.manager.LocalDataManager;
import com.dravator.basic.dao.utils.ConfigUtils;
import com.dravator.basic.dao.utils.SiteUtil;
import com.dravator.basic.dao.ConfigFlags;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/**
 * The news side's base as the start joins it: site configuration, images, QR codes, permissions.
 */
@RunWith(AppTestRunner.class)
public class NewsBaseTest {

    /**
     * The one Robolectric application; every LocalDataManager built here reads and writes the same
     * cache through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, so a test that took the portal down cannot leave later tests without
     * it.
     */
    @After
    public void portalUp() {
        StubServers.PORTAL.setDown(false);
    }

    @Test
    public void startLoadsSiteConfigurationAndCachesIt() throws Exception {
        // Configuration arrives asynchronously, so the request log and the flags are checked only
        // once the list holds entries.
        Waits.until(() -> !ConfigUtils.configList.isEmpty());
        assertTrue(StubServers.PORTAL.requested().contains("GET /portal/news.site.example/json/config/site.sitejson"));
        assertTrue(ConfigFlags.hasKey("hideSpeechSearch"));
        // The cached site id is also the suffix of the cache key that the fallback test
        // overwrites.
        assertEquals("6683259530d14fc28cc6a4a98759ea62", new LocalDataManager(app).getCachedSiteInfo().getId());
    }

    @Test
    public void portalDownFallsBackToCacheAndFailsWithout() throws Exception {
        // The cache must be filled before the portal goes down; otherwise load has no copy to fall
        // back on.
        Waits.until(() -> new LocalDataManager(app).getCachedSiteInfo() != null);
        StubServers.PORTAL.setDown(true);
        assertEquals(Boolean.TRUE, load());

        // Replaces the cached site string under the key made from the site id; after this the same
        // load is expected to report false.
        new LocalDataManager(app).aCache.putString("SiteString-6683259530d14fc28cc6a4a98759ea62", "");
        assertEquals(Boolean.FALSE, load());
    }

    /**
     * Turns the Kotlin callback of SiteUtil.loadSiteInfo into a return value: the callback stores
     * the Boolean, and the wait polls until it is non-null.
     */
    private Boolean load() throws Exception {
        AtomicReference<Boolean> result = new AtomicReference<>();
        SiteUtil.loadSiteInfo(app, loaded -> {
            result.set(loaded);
            // The callback is a Kotlin function returning Unit, so Java must hand back
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        Waits.until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void roundedPresetKeepsErrorAndPlaceholderApart() {
        // The assertions below show that the fifth argument becomes the placeholder and the sixth
        // the error image, not the other way round.
        RequestOptions options = ImageLoaderUtils.buildRequestOptions(2, app, 4f, false,
                R.drawable.vc_default_image_2_1, R.drawable.ic_circle_replace);
        // The shadow records the resource a drawable was created from, so resources are compared
        // rather than drawable instances.
        assertEquals(R.drawable.vc_default_image_2_1, shadowOf(options.getPlaceholderDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_circle_replace, shadowOf(options.getErrorPlaceholder()).getCreatedFromResId());
        // Transformations are keyed by resource class; the Bitmap entry must be the rounded
        // centre-crop transform.
        assertTrue(options.getTransformations().get(Bitmap.class) instanceof ImageLoaderUtils.GlideRoundTransformCenterCrop);
    }

    @Test
    public void qrCodeIsMadeThroughScanServiceAndReadsBack() throws Exception {
        Bitmap code = QRCodeUtil.loadOrCreateQRCode(app, null, "https://news.example/share/42");
        // getPixels fills the array row by row, one ARGB int per pixel, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white, and QRCodeReader decodes it; equal
        // text proves the bitmap is a readable code of its input.
        assertEquals("https://news.example/share/42",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void permissionRequestGoesThroughInterceptor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> granted = new ArrayList<>();
        List<Object> denied = new ArrayList<>();
        OnPermissionCallback callback = new OnPermissionCallback() {
            @Override
            public void onGranted(ArrayList permissions, boolean allGranted) {
                granted.add(permissions);
            }

            @Override
            public void onDenied(ArrayList permissions) {
                denied.add(permissions);
            }
        };

        new XXPermissions(activity).permission(Manifest.permission.CAMERA).request(callback);
        // answer reports CAMERA as denied, which routes the request to onDenied.
        answer(activity);
        assertEquals(1, denied.size());
        // After the denial the interceptor leaves a dialog showing; Screens.withText looks up the
        // expected message inside it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机权限已被永久拒绝，请到设置中手动授予");

        // With CAMERA granted at the shadow level, the second request is expected to go straight
        // to onGranted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        new XXPermissions(activity).permission(Manifest.permission.CAMERA).request(callback);
        assertEquals(List.of(List.of(Manifest.permission.CAMERA)), granted);
    }

    /** The app's one interceptor shows each request the reason for what it asks, not that of the request before. */
    @Test
    @Config(qualifiers = "land")
    public void eachPermissionRequestShowsItsOwnReason() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] requests = {{Manifest.permission.CAMERA, "需要相机权限才能拍照和扫码"},
                {Manifest.permission.ACCESS_FINE_LOCATION, "需要定位权限才能获取您所在的位置"}};
        // A first request, for location, is dismissed with the negative button, so the loop then
        // runs after a request whose reason differed.
        new XXPermissions(activity).permission(Manifest.permission.ACCESS_FINE_LOCATION).request(null);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each request must show its own reason text; the positive button lets it continue, and
        // answer completes it before the next request.
        for (String[] request : requests) {
            new XXPermissions(activity).permission(request[0]).request(null);
            androidx.appcompat.app.AlertDialog reason = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(Screens.withText(reason.getWindow().getDecorView(), request[1]));
            reason.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            answer(activity);
        }
    }

    /** The system answers the request that the interceptor's fragment made. */
    private static void answer(Activity activity) {
        // Idles first so the request fragment is attached and is the first one the fragment
        // manager returns.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment fragment = activity.getFragmentManager().getFragments().get(0);
        // Delivers a denied CAMERA result with request code 1025 straight to the fragment.
        fragment.onRequestPermissionsResult(1025, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idles again so the callbacks and dialogs posted by the result have run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
