/*
 * Exercises how ZjnxSdk opens screens. startH5Page and openNetWorkMask fetch the server time into
 * ZjnxApp.TIMELOCK behind a dialog before starting WebViewActivity or WebViewNetworkActivity.
 * JumpWebViewReceiver and ThirdUrlService turn broadcasts into started web screens. Each test gets
 * a fresh bare Activity.
 */
package com.brinevik.mbank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.brinevik.mbank.sdk.receiver.JumpWebViewReceiver;
import com.brinevik.mbank.sdk.service.ThirdUrlService;
import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.biz.h5.container.WebViewNetworkActivity;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.network.ServiceUrlManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ZjnxSdkTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restoreInnerUrl() {
        // One test points INNER_URL at port 1. Without restoring it, later tests would fail their
        // time fetch.
        ServiceUrlManager.setOtherServiceBaseUrl(ZjnxSdk.INNER_URL, "http://127.0.0.1:18931/gateway");
    }

    @Test
    public void startH5PageFetchesServerTimeThenOpensPage() throws Exception {
        // TIMELOCK is emptied so that Waits.until can tell when the fetch has stored a fresh time.
        ZjnxApp.TIMELOCK = "";
        long before = System.currentTimeMillis();
        ZjnxSdk.getInstance().startH5Page(activity, "h5/index.html?from=test");
        // This check runs before the looper does, so the dialog must be shown synchronously while
        // the fetch is under way.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Waits.until(() -> !ZjnxApp.TIMELOCK.isEmpty());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18931/gateway/h5/index.html?from=test", started.getStringExtra("URL"));
        assertTrue(Long.parseLong(ZjnxApp.TIMELOCK) >= before);
        // The part after '?' is kept as the URL parameter.
        assertEquals("from=test", ZjnxSdk.getInstance().getUrlParameter());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startH5PageToastsWhenServerTimeFails() throws Exception {
        // Nothing answers on port 1, so the time fetch fails and a toast is expected instead of a
        // started screen.
        ServiceUrlManager.setOtherServiceBaseUrl(ZjnxSdk.INNER_URL, "http://127.0.0.1:1/");
        ZjnxSdk.getInstance().startH5Page(activity, "http://127.0.0.1:18931/h5/index.html");

        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器时间获取失败："));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openNetWorkMaskStartsPopupWithItsExtras() throws Exception {
        ZjnxApp.TIMELOCK = "";
        ZjnxSdk.getInstance().openNetWorkMask(activity, "pop/pay.html", 600, 1, "支付", "close", "cb", 1, 0.0);
        Waits.until(() -> !ZjnxApp.TIMELOCK.isEmpty());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewNetworkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18931/h5/pop/pay.html", started.getStringExtra("URL"));
        assertEquals(600, started.getIntExtra("height", 0));
        assertEquals("close", started.getStringExtra("flag"));
        assertEquals("支付", started.getStringExtra("title"));
    }

    @Test
    public void receiverOpensThirdPartyAndPayResultPages() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, JumpWebViewReceiver.class)
                .putExtra("url", "https://third.example/page?x=1").putExtra("tag", "webVCJump"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://third.example/page?x=1", shadowOf(app).getNextStartedActivity().getStringExtra("URL"));

        SharedPreferenceUtil.setInfoToShared("appId", "A1");
        SharedPreferenceUtil.setInfoToShared("payId", "P9");
        Robolectric.buildService(ThirdUrlService.class).create();
        // The data field is itself a JSON string. Its returnUrl gets appId and prodId appended
        // from shared preferences, giving done?o=7&appId=A1&prodId=P9. sendBroadcastSync delivers
        // on this thread, so no looper idle is needed.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("JumpWebView").putExtra("tag", "payResult")
                .putExtra("url", "{\"data\":\"{\\\"returnUrl\\\":\\\"https://pay.example/done?o=7\\\"}\"}"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://pay.example/done?o=7&appId=A1&prodId=P9", opened.getStringExtra("URL"));
        assertEquals("o=7&appId=A1&prodId=P9", ZjnxSdk.getInstance().getUrlParameter());
    }
}
