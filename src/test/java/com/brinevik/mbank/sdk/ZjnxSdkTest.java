package com.brinevik.mbank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.network.ServiceUrlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ZjnxSdkTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restoreInnerUrl() {
        ServiceUrlManager.setOtherServiceBaseUrl(ZjnxSdk.INNER_URL, "http://127.0.0.1:18931/gateway");
    }

    @Test
    public void startH5PageFetchesServerTimeThenOpensPage() throws Exception {
        ZjnxApp.TIMELOCK = "";
        long before = System.currentTimeMillis();
        ZjnxSdk.getInstance().startH5Page(activity, "h5/index.html?from=test");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Waits.until(() -> !ZjnxApp.TIMELOCK.isEmpty());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18931/gateway/h5/index.html?from=test", started.getStringExtra("URL"));
        assertTrue(Long.parseLong(ZjnxApp.TIMELOCK) >= before);
        assertEquals("from=test", ZjnxSdk.getInstance().getUrlParameter());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startH5PageToastsWhenServerTimeFails() throws Exception {
        ServiceUrlManager.setOtherServiceBaseUrl(ZjnxSdk.INNER_URL, "http://127.0.0.1:1/");
        ZjnxSdk.getInstance().startH5Page(activity, "http://127.0.0.1:18931/h5/index.html");

        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器时间获取失败："));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
