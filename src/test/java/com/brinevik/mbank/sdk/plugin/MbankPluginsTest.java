/*
 * Calls each mbank SDK plugin the way a web page would and checks what the page is sent back. Each
 * test drives the bridge through `H5Page`: `call` returns any script answered at once, and
 * `lastScript` shows later answers after a gateway reply, a dialog click or a returned activity
 * result. The post tests also set the shared static `ZjnxApp.TIMELOCK` and read `H5ParamsCache`
 * afterwards. Card and face scans are completed by handing back a result `Intent` or a seeded
 * `HuiYanLiveResultVo`.
 */
package com.brinevik.mbank.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.H5Page;
import com.branotor.cn.Waits;
import com.brinevik.mbank.sdk.ZjnxApp;
import com.brinevik.mbank.sdk.bankcard.BankCardActivity;
import com.brinevik.mbank.sdk.cache.H5ParamsCache;
import com.brinevik.mbank.sdk.idcard.IdCardActivity;
import com.zjrc.mfs.face_lib.entity.HuiYanLiveResultVo;
import com.zjrc.mfs.face_lib.utils.HuiyanFaceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The mbank plugins, each called as a page calls it.
 */
@RunWith(AppTestRunner.class)
public class MbankPluginsTest {

    /**
     * A fresh page per test, since JUnit builds a new instance of the class for each test method.
     */
    private final H5Page page = H5Page.open();

    /**
     * Parses the JSON argument out of a callback script. It first checks that the script starts
     * with `function(`, reporting the whole script if not. It then drops that prefix and the last
     * character. For example, `ok({"acct":"6222"})` with `ok` gives substring(3, length-1), which
     * is `{"acct":"6222"}`.
     */
    private static JSONObject argument(String script, String function) throws Exception {
        assertTrue(script, script.startsWith(function + "("));
        return new JSONObject(script.substring(function.length() + 1, script.length() - 1));
    }

    @Test
    public void postNeedsServerTimeThenProxiesToGateway() throws Exception {
        // With no server time recorded, post refuses at once: it returns the failure script and
        // shows the same text as a toast.
        ZjnxApp.TIMELOCK = "";
        assertEquals("fail(\"获取服务器时间失败,请重试\")", page.call("post", "{\"url\":\"http://127.0.0.1:18931/gateway/biz/query.do\",\"params\":\"{\\\"acct\\\":\\\"6222\\\"}\",\"success\":\"ok\",\"failure\":\"fail\"}"));
        assertEquals("获取服务器时间失败,请重试", ShadowToast.getTextOfLatestToast());

        // Once `TIMELOCK` holds a time, requests go out; a post without `params` is still answered
        // with the failure callback straight away.
        ZjnxApp.TIMELOCK = String.valueOf(System.currentTimeMillis());
        assertTrue(page.call("post", "{\"url\":\"http://127.0.0.1:18931/gateway/biz/query.do\",\"success\":\"ok\",\"failure\":\"fail\"}").startsWith("fail("));
        // With params the answer comes back later, so the test polls `lastScript` until the
        // success callback arrives.
        page.call("post", "{\"url\":\"http://127.0.0.1:18931/gateway/biz/query.do\",\"params\":\"{\\\"acct\\\":\\\"6222\\\"}\",\"success\":\"ok\",\"failure\":\"fail\"}");
        Waits.until(() -> page.lastScript().startsWith("ok("));
        JSONObject reply = argument(page.lastScript(), "ok");
        assertEquals("6222", reply.getString("acct"));
        // The reply echoes the sent params and adds the `_nonce` and `_timeOffSet` fields.
        assertTrue(reply.has("_nonce") && reply.has("_timeOffSet"));

        // An unknown path on the same host is reported to the failure callback with its HTTP
        // status, here 404, in the message.
        page.call("post", "{\"url\":\"http://127.0.0.1:18931/h5/none.do\",\"params\":\"{}\",\"success\":\"ok\",\"failure\":\"fail\"}");
        Waits.until(() -> page.lastScript().startsWith("fail("));
        assertEquals("fail(\"服务器错误(404) code:404\")", page.lastScript());
    }

    @Test
    public void webVCJumpOpensPagesAndCachesParams() throws Exception {
        // A third-party jump stores the `params` string in `H5ParamsCache`, finishes the calling
        // screen and starts a new one with `WebURL` as its `URL` extra.
        page.call("webVCJump", "{\"WebURL\":\"https://third.example/a\",\"isThird\":\"true\",\"params\":\"{\\\"k\\\":1}\",\"HiddenNetworkMask\":\"true\"}");
        assertEquals("{\"k\":1}", H5ParamsCache.getParamsCache());
        assertTrue(page.activity.isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://third.example/a", opened.getStringExtra("URL"));
    }

    @Test
    public void saveStatusWritesThenReads() {
        // A write stores the value under the key; a read answers it synchronously through the
        // function named by `callBack`.
        page.call("saveStatus", "{\"option\":\"write\",\"key\":\"step\",\"value\":\"3\"}");
        assertEquals("cb(\"3\")", page.call("saveStatus", "{\"option\":\"read\",\"key\":\"step\",\"callBack\":\"cb\"}"));
    }

    @Test
    public void showToastAndNavBarType() {
        // `showToast` takes the bare text rather than a JSON object.
        page.call("showToast", "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        page.call("navBarType", "{\"type\":\"hide\"}");
        assertEquals(View.GONE, page.activity.findViewById(com.brinevik.mobile.biz.h5.R.id.layout_top_bar).getVisibility());
        page.call("navBarType", "{\"type\":\"show\"}");
        assertEquals(View.VISIBLE, page.activity.findViewById(com.brinevik.mobile.biz.h5.R.id.layout_top_bar).getVisibility());
    }

    @Test
    public void datePickerAnswersChosenDate() {
        // The picker opens on the given `text`; confirming it unchanged answers that same date,
        // formatted with `format`, through `callback`.
        page.call("datePicker", "{\"id\":\"birth\",\"text\":\"1990-05-06\",\"format\":\"yyyy-MM-dd\",\"callback\":\"picked\"}");
        assertTrue(H5Page.dialog().isShowing());
        H5Page.clickInDialog("确定");
        assertEquals("picked(\"1990-05-06\")", page.lastScript());
    }

    @Test
    public void bankCardAndIdCardScansAnswerScannedFields() throws Exception {
        // The permissions are granted first, so the test expects the scan screen to start for a
        // result with no permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The three bytes 1, 2, 3 encode in Base64 as `AQID` (6-bit groups 0, 16, 8, 3), which the
        // bank card answer is checked against.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});

        page.call("bankCardScan", "{\"ScanDirection\":\"Crosswise\",\"BankCardScanResult\":\"card\",\"OverTime\":30}");
        Intent scan = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(BankCardActivity.class.getName(), scan.getComponent().getClassName());
        // `ScanDirection` `Crosswise` arrives as orientation extra 2.
        assertEquals(2, scan.getIntExtra("extra_card_orientation", 0));
        // Handing back the scanner's extras stands in for a real scan; the plugin answers through
        // the callback named in `BankCardScanResult`.
        shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_card_number", "6222020200001234")
                .putExtra("extra_bank_name", "某银行").putExtra("extra_card_type", "借记卡").putExtra("extra_card_result_image", image.getPath()));
        JSONObject card = argument(page.lastScript(), "card");
        assertEquals("6222020200001234", card.getString("bankCardNumber"));
        // `trim()` lets a trailing line break in the encoded image pass.
        assertEquals("AQID", card.getString("bankCardImage").trim());

        page.call("idCardScan", "{\"IdCardScanResult\":\"id\",\"OverTime\":20,\"ScanMode\":\"ScanSingle\",\"ScanSide\":\"ScanFrontal\"}");
        scan = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(IdCardActivity.class.getName(), scan.getComponent().getClassName());
        // `ScanFrontal` arrives as scan side 1.
        assertEquals(1, scan.getIntExtra("extra_scan_side", 0));
        shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_name", "张三")
                .putExtra("extra_number", "330102199001010011").putExtra("extra_front_result_image", image.getPath()));
        JSONObject id = argument(page.lastScript(), "id");
        assertEquals("330102199001010011", id.getString("idCardNumber"));
        assertEquals("张三", id.getString("name"));
    }

    @Test
    public void huiYanAuthLiveAnswersLivenessResultOrFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With no liveness result available, the fail callback gets the error code
        // `ZJRC_SDK_HUIYAN_NO_DEVICE`.
        page.call("huiYanAuthLive", "{\"requestId\":\"r1\",\"successCallback\":\"ok\",\"failCallback\":\"fail\"}");
        assertEquals("ZJRC_SDK_HUIYAN_NO_DEVICE", argument(page.lastScript(), "fail").getString("errCode"));

        // Seeding a result through `handResult` lets the next call succeed. The answer carries the
        // seeded `sign`, the `requestId` of that call (`r2`) and `platform` `2`.
        HuiYanLiveResultVo live = new HuiYanLiveResultVo();
        live.sign = "sig";
        live.liveData = "data";
        HuiyanFaceUtils.handResult(live);
        page.call("huiYanAuthLive", "{\"requestId\":\"r2\",\"successCallback\":\"ok\",\"failCallback\":\"fail\"}");
        JSONObject result = argument(page.lastScript(), "ok");
        assertEquals("sig", result.getString("sign"));
        assertEquals("r2", result.getString("requestId"));
        assertEquals("2", result.getString("platform"));
    }

    @Test
    public void initPageTitleSetsTitleAndRightButton() {
        // A right button marked `exist` takes `name` as its label, and clicking it runs `func`
        // with no arguments.
        page.call("initPageTitle", "{\"title\":\"我的账户\",\"rightButton\":{\"exist\":true,\"name\":\"明细\",\"func\":\"detail\"}}");
        android.widget.TextView title = page.activity.findViewById(com.brinevik.mobile.biz.h5.R.id.tvTopTextTitle);
        assertEquals("我的账户", title.getText().toString());
        android.widget.TextView right = page.activity.findViewById(com.brinevik.mobile.biz.h5.R.id.tvTopRightOne);
        assertEquals("明细", right.getText().toString());
        right.performClick();
        assertEquals("detail()", page.lastScript());
    }
}
