/*
 * Exercises the one-login service obtained through ARouter. login() registers an EventBus
 * subscriber and opens the auth page with success and exit callbacks that record into outcome.
 * Tests then act as the SDKs would: ticking privacy, clicking login with a carrier result,
 * exiting, or answering a social authorisation. They check UserCache, the login event, toasts and
 * whether the auth page closed. JUnit builds new fields for each test, but UserCache and the SDK
 * singletons carry over.
 */
package net.dravator.onelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.dravator.basic.common.service.OneLoginService;
import com.dravator.basic.dao.appConfig.UserCache;
import com.dravator.basic.dao.model.events.LoginSuccessEvent;
import com.geetest.onelogin.OneLoginHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * One-tap and social login through the login provider, signing in with the stand-in portal.
 */
@RunWith(AppTestRunner.class)
public class OneLoginTest {

    /**
     * Collects the id of each LoginSuccessEvent posted on the default bus.
     */
    public static class Events {
        final List<String> ids = new ArrayList<>();

        @Subscribe
        public void onLogin(LoginSuccessEvent event) {
            ids.add(event.id);
        }
    }

    private final Events events = new Events();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> outcome = new ArrayList<>();
    /**
     * Cast to the implementation to reach its view field, which holds the social-login entry and
     * the loading dialog.
     */
    private final OneLoginServiceImpl service = (OneLoginServiceImpl) ARouter.getInstance().navigation(OneLoginService.class);

    private void login() {
        // The check lets login() run twice in one test, since EventBus refuses to register the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().register(events);
        }
        // The callbacks are Kotlin function types, so each lambda returns Unit.INSTANCE.
        service.login(activity, () -> {
            outcome.add("success");
            return Unit.INSTANCE;
        }, () -> {
            outcome.add("exit");
            return Unit.INSTANCE;
        });
    }

    @After
    public void stopListening() {
        // Unregisters so the default bus does not keep this test's subscriber into the next test.
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void oneTapLoginCachesUserPostsEventAndSucceeds() throws Exception {
        login();
        assertTrue(OneLoginHelper.with().isAuthPageShowing());
        OneLoginHelper.with().checkPrivacy(true);
        // Status 200 with a process id, token and auth code is a successful carrier result, after
        // which the service signs in and caches the user.
        OneLoginHelper.with().clickLogin(new JSONObject().put("status", 200).put("process_id", "p1")
                .put("token", "carrier-token-1").put("authcode", "a1"));

        Waits.until(() -> outcome.contains("success"));
        String id = UserCache.getInstance().getUserInfo().getId();
        // Exactly one login event, carrying the cached user's id.
        assertEquals(List.of(id), events.ids);
        assertTrue(UserCache.getInstance().getUserInfo().getUs().startsWith("us-"));
        assertTrue(UserCache.getInstance().isBindPhone());
        assertFalse(OneLoginHelper.with().isAuthPageShowing());
    }

    @Test
    public void leavingTheAuthPageAndCarrierFailureAreReported() throws Exception {
        login();
        OneLoginHelper.with().exit();
        assertEquals(List.of("exit"), outcome);

        login();
        // Status 500 is a carrier failure: two toasts appear, the carrier one and then a general
        // retry message, and the page closes with no user logged in.
        OneLoginHelper.with().clickLogin(new JSONObject().put("status", 500).put("errorCode", "-20205"));
        Waits.until(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("取号失败"));
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(OneLoginHelper.with().isAuthPageShowing());
        assertFalse(UserCache.getInstance().isLogin());
    }

    @Test
    public void socialLoginWaitsForPrivacyThenSignsIn() {
        login();
        // Before privacy is ticked, the social request is not sent, so nothing is pending.
        service.view.authorizeWithUmeng(SHARE_MEDIA.WEIXIN);
        assertNull(UMShareAPI.get(activity).pending());

        OneLoginHelper.with().checkPrivacy(true);
        service.view.authorizeWithUmeng(SHARE_MEDIA.WEIXIN);
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.get(activity).pending());
        // The answer has uid and name; the name becomes the nickname, and a social login leaves no
        // phone bound.
        UMShareAPI.get(activity).answer(Map.of("uid", "wx-42", "name", "小王"), null);

        // The method declares no checked exceptions, so the InterruptedException from Waits.until
        // is rethrown as an AssertionError.
        try {
            Waits.until(() -> outcome.contains("success"));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals("小王", UserCache.getInstance().getUserInfo().getNickName());
        assertFalse(UserCache.getInstance().isBindPhone());
    }

    @Test
    public void refusedSocialLoginIsReportedAndClosesTheLoginPage() throws Exception {
        login();
        OneLoginHelper.with().checkPrivacy(true);
        service.view.authorizeWithUmeng(SHARE_MEDIA.WEIXIN);
        // An answer without uid is rejected with a toast, after which the auth page and the
        // loading dialog close.
        UMShareAPI.get(activity).answer(Map.of("name", "小王"), null);

        Waits.until(() -> "授权信息不全".equals(ShadowToast.getTextOfLatestToast()));
        Waits.until(() -> !OneLoginHelper.with().isAuthPageShowing());
        assertFalse(service.view.loadingDialog.isShowing());
    }
}
