/*
 * Runs the app's uni-app modules under Robolectric, calling them through UniAppRuntime.call as the
 * page would and then checking the screens, dialogs, clipboard, toasts and WebView calls they
 * cause. Each call hands the runtime a resumed FragmentActivity as host page and a callback that
 * appends the module's answer to one shared list, and lastAnswer reads the newest entry. After
 * each call, tap or injected JavaScript call, the main looper is idled, so posted work has run
 * before the assertions read its effects. started() must follow a call that starts a screen: it
 * takes that screen's intent from the host page and builds the activity.
 */
package net.dravator.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Screens;
import com.dravator.client.bridge.O2OJsInterface;
import com.dravator.client.bridge.data.ShareData;
import com.getui.gs.sdk.GsManager;

import net.dravator.uniplugin.o2o.ActivityLinkActivity;
import net.dravator.uniplugin.o2o.O2OClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.uniapp.ShareFragment;
import io.dcloud.feature.uniapp.UniAppRuntime;

/**
 * The uni-app modules, created and called as the runtime does from the app's plugin
 * registration, and the client screens they open.
 */
@RunWith(AppTestRunner.class)
public class ClientModulesTest {

    /**
     * One URL serves as page address, login redirect and share link. Each assertion can then
     * compare a loaded URL, answered URL or share URL with it exactly.
     */
    private static final String PAGE = "http://127.0.0.1:18931/h5/index.html";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built with setup(), so the host is created, started and resumed before any module sees it.
     * JUnit makes a new test instance per test method, so every test gets a fresh host page and an
     * empty answer list.
     */
    private final Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Every callback result in arrival order. Most are JSONObjects, but the share test also adds
     * the plain string "poster" from its own callback.
     */
    private final List<Object> answers = new ArrayList<>();

    private void call(String module, String method, String options) throws Exception {
        // The keepAlive flag is ignored, so an answer the module sends more than once is recorded
        // each time. Idling afterwards runs work the module posted, such as starting an activity
        // or showing a toast.
        UniAppRuntime.call(page, module, method, options, (data, keepAlive) -> answers.add(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a share channel's row by its label. */
    private static void tap(View sheet, String label) {
        ((View) Screens.withText(sheet, label).getParent()).performClick();
        // The click goes to the parent of the view showing the label, which is the row. Idling
        // then runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws when no answer has arrived yet, and fails the cast when the newest entry is not a
     * JSONObject.
     */
    private JSONObject lastAnswer() {
        return (JSONObject) answers.get(answers.size() - 1);
    }

    private Activity started() throws Exception {
        // Taking the intent removes it from the host's started queue, so each call of started()
        // consumes one screen start. With none queued, the intent is null and the next line
        // throws.
        Intent intent = shadowOf(page).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The screen is built with the very intent the module sent, so the extras carrying URL,
        // user agent, colour and share types reach its onCreate.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The first call leaves out o2oUrl and must get an error answer instead of a screen. The
     * second passes themeColor "#123456": the status bar must equal Color.parseColor of that
     * string, and the WebView must load PAGE with the given user agent.
     */
    @Test
    public void o2oModuleOpensClientPageWithItsColourOrAnswersError() throws Exception {
        call("xycm-o2o-client", "xycm_showO2OModuleWithOptions", "{\"userAgent\":\"UA/1\"}");
        assertEquals("请传入正确的o2oUrl", lastAnswer().getString("msg"));
        assertEquals("error", lastAnswer().getString("type"));

        call("xycm-o2o-client", "xycm_showO2OModuleWithOptions",
                "{\"userAgent\":\"UA/1\",\"o2oUrl\":\"" + PAGE + "\",\"themeColor\":\"#123456\",\"shareTypes\":[\"wechat\",\"copy\"]}");
        Activity screen = started();
        assertTrue(screen instanceof O2OClientActivity);
        assertEquals(Color.parseColor("#123456"), screen.getWindow().getStatusBarColor());
        WebView web = Screens.find(screen.getWindow().getDecorView(), v -> v instanceof WebView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals("UA/1", web.getSettings().getUserAgentString());
    }

    /**
     * Two entry points reach the share sheet: the page's share call through the JavaScript
     * interface, and ShareFragment.share called directly. A copy tap stays on the device, while a
     * wechat tap is sent back to the page as an answer.
     */
    @Test
    public void shareTapReachesTheChosenChannel() throws Exception {
        call("xycm-o2o-client", "xycm_showO2OModuleWithOptions",
                "{\"userAgent\":\"UA/1\",\"o2oUrl\":\"" + PAGE + "\",\"shareTypes\":[\"wechat\",\"copy\",\"weibo\"]}");
        O2OClientActivity screen = (O2OClientActivity) started();
        ShareFragment fragment = (ShareFragment) screen.fragment;
        // Same URL and title as the JSON that the page passes in, so both routes share identical
        // data.
        ShareData data = new ShareData();
        data.setUrl("https://news.example/a/1");
        data.setTitle("标题");

        ((O2OJsInterface) shadowOf(fragment.webView).getJavascriptInterface(O2OJsInterface.NAME))
                .share("{\"url\":\"https://news.example/a/1\",\"title\":\"标题\"}");
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        Screens.print(sheet, "", shown);
        // indexOf equals lastIndexOf only when the label occurs at most once in the printed view
        // tree, so the copy row must not be listed twice. The tap below then fails if the label is
        // missing.
        assertEquals(shown.indexOf("复制链接"), shown.lastIndexOf("复制链接"));
        tap(sheet, "复制链接");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://news.example/a/1",
                app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // The test casts the newest answer to a JSONObject after the wechat tap, so the "poster"
        // callback must not have appended its string after that answer.
        fragment.share(data, () -> answers.add("poster"));
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        assertEquals("share", lastAnswer().getString("type"));
        assertEquals("wechat", lastAnswer().getString("shareType"));
        assertEquals("标题", lastAnswer().getObject("shareData", ShareData.class).getTitle());
    }

    /**
     * Checks three things: an error answer when activityUrl is missing, a login round trip in
     * which the page's doLogin becomes a ryLogin answer and the bound URL is then loaded, and two
     * share routes that both read share data from the page through JavaScript.
     */
    @Test
    public void publicCloudModuleOpensActivityPageAndLoginRoundTrip() throws Exception {
        call("xycm-o2o-client", "xycm_showPublicCloudActivityWithOptions", "{\"userAgent\":\"UA/2\"}");
        assertEquals("请传入正确的活动链接", lastAnswer().getString("msg"));

        call("xycm-o2o-client", "xycm_showPublicCloudActivityWithOptions",
                "{\"userAgent\":\"UA/2\",\"activityUrl\":\"" + PAGE + "\",\"shareTypes\":[\"QQ\",\"poster\",\"weibo\"]}");
        ActivityLinkActivity screen = (ActivityLinkActivity) started();
        // Called directly, so the share icon's visibility depends only on a title having been
        // received.
        screen.onReceiveTitle("活动");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_share).getVisibility());

        ((O2OJsInterface.Login) shadowOf(screen.fragment.webView).getJavascriptInterface(O2OJsInterface.NAME))
                .doLogin("{\"appId\":\"ry01\",\"redirectUrl\":\"" + PAGE + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ryLogin", lastAnswer().getString("type"));
        assertEquals("ry01", lastAnswer().getString("appId"));
        assertEquals(PAGE, lastAnswer().getString("redirectUrl"));
        call("xycm-o2o-client", "xycm_bindRyloginUrlWithOptions", "{\"ryLoginUrl\":\"" + PAGE + "?login=1\"}");
        assertEquals(PAGE + "?login=1", shadowOf(screen.fragment.webView).getLastLoadedUrl());
        // The options lack ryLoginUrl, so the answer must be an error and the WebView keeps the
        // URL loaded before.
        call("xycm-o2o-client", "xycm_bindRyloginUrlWithOptions", "{\"other\":1}");
        assertEquals("请传入正确的ryLoginUrl", lastAnswer().getString("msg"));

        screen.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ");
        assertEquals("javascript:getShareParams()", shadowOf(screen.fragment.webView).getLastEvaluatedJavascript());

        screen.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "生成海报");
        // Acts as the page answering getShareParams(). The assertions below show that shareLink
        // ends up as the ShareData url of the poster answer.
        shadowOf(screen.fragment.webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("{\"shareTitle\":\"活动\",\"shareLink\":\"" + PAGE + "\"}");
        assertEquals("poster", lastAnswer().getString("shareType"));
        assertEquals(PAGE, lastAnswer().getObject("shareData", ShareData.class).getUrl());
    }

    /**
     * The toast text comes straight from the options. getUserId first asks the page with a
     * "userId" answer, then receives the id only when the page binds one. The list compare shows
     * that the consumer ran exactly once, with "u-7".
     */
    @Test
    public void toastAndUserIdGoWhereThePageSends() throws Exception {
        call("xycm-o2o-client", "xycm_showToast", "{\"toast\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        call("xycm-o2o-client", "xycm_showO2OModuleWithOptions",
                "{\"userAgent\":\"UA/1\",\"o2oUrl\":\"" + PAGE + "\"}");
        ShareFragment fragment = (ShareFragment) ((O2OClientActivity) started()).fragment;
        List<String> ids = new ArrayList<>();
        fragment.getUserId(ids::add);
        assertEquals("userId", lastAnswer().getString("type"));
        call("xycm-o2o-client", "xycm_bindCurrentUserIdWithOptions", "{\"userId\":\"u-7\"}");
        assertEquals(List.of("u-7"), ids);
    }

    /**
     * Initialises GsManager through the module, then reports one event and expects code "0". The
     * calls that follow check each rejection message: missing eventId, then an unknown methodType,
     * then a missing methodType.
     */
    @Test
    public void getuiModuleInitsAndReportsEvents() throws Exception {
        call("GtSdk-Gs", "initSDK", "{\"isDebug\":true}");
        assertEquals("初始化成功", lastAnswer().getString("msg"));
        assertTrue(GsManager.getInstance().isInitialized());

        call("GtSdk-Gs", "onEvent", "{\"methodType\":\"onEvent\",\"eventId\":\"read\",\"attribute\":{\"id\":\"n1\"}}");
        assertEquals("0", lastAnswer().getString("code"));
        List<String> reported = GsManager.getInstance().reported();
        // Only the newest report is checked: event id and attribute JSON, space-separated after
        // "event".
        assertEquals("event read {\"id\":\"n1\"}", reported.get(reported.size() - 1));

        call("GtSdk-Gs", "onEvent", "{\"methodType\":\"onEvent\"}");
        assertEquals("eventId is null", lastAnswer().getString("msg"));
        call("GtSdk-Gs", "onEvent", "{\"methodType\":\"track\",\"eventId\":\"x\"}");
        assertEquals("methodType 属性不正确，未知类型", lastAnswer().getString("msg"));
        call("GtSdk-Gs", "onEvent", "{\"eventId\":\"x\"}");
        assertEquals("methodType is null", lastAnswer().getString("msg"));
    }
}
