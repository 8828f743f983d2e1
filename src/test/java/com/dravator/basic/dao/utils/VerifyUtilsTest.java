/*
 * Checks the content moderation helpers against local stub servers. Each call hands VerifyUtils a
 * listener whose one callback lands in a one-slot queue, and the test polls that queue for up to
 * ten seconds to read the outcome. A null token makes the helper fetch a token from the portal
 * stub. The portal's up/down switch and the moderation stub's scan counter therefore persist
 * across tests, and the @After hook puts the portal back up.
 */
package com.dravator.basic.dao.utils;

import static org.junit.Assert.assertEquals;

import com.branotor.cn.AppTestRunner;
import com.branotor.stubs.StubServers;
import com.dravator.basic.dao.model.response.alireview.AliTokenResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Content moderation: a token from the portal, then a signed scan request to the scan service.
 */
@RunWith(AppTestRunner.class)
public class VerifyUtilsTest {

    @After
    public void portalUp() {
        // Runs after every test, because the failure test turns the portal off and the stub
        // servers outlive a single test.
        StubServers.PORTAL.setDown(false);
    }

    @Test
    public void textAndImageScansFetchTokenSignAndFollowTheVerdict() throws Exception {
        // Read first so the count check at the end does not depend on scans made by earlier tests:
        // three texts and one image give scans + 4.
        int scans = StubServers.MODERATION.scans();
        assertEquals("ok", text(null, "今天天气很好"));
        assertEquals("已拦截您发布的内容,违反了相关法律法规", text(null, "网上赌博"));
        assertEquals("已拦截您发布的内容,可能违反了相关法律法规", text(null, "代开发票"));
        BlockingQueue<String> outcome = new ArrayBlockingQueue<>(1);
        VerifyUtils.verifyImage(null, "http://127.0.0.1:18931/h5/毒品.png", listener(outcome));
        assertEquals("已拦截您上传的图片,违反了相关法律法规", outcome.poll(10, TimeUnit.SECONDS));
        assertEquals(scans + 4, StubServers.MODERATION.scans());
    }

    @Test
    public void emptyInputTokenFailureAndRefusedSignatureReportErrors() throws Exception {
        assertEquals("检测词为空", text(null, ""));
        // Credentials parsed from JSON with a made-up secret, so the scan service refuses the
        // signature, and that refusal comes back as the error message below.
        AliTokenResponse forged = new Gson().fromJson(
                "{\"credentials\":{\"accessKeyId\":\"STS.x\",\"accessKeySecret\":\"guess\",\"securityToken\":\"t\"}}",
                AliTokenResponse.class);
        assertEquals("token错误至300", text(forged, "今天天气很好"));
        // Done last so the earlier calls can still reach the portal; the null-token call after it
        // has to ask the portal for a token and reports that failure.
        StubServers.PORTAL.setDown(true);
        assertEquals("token请求失败", text(null, "今天天气很好"));
    }

    /**
     * Turns the callback API into a return value: the error message, "ok" on success, or null if
     * no callback arrives within ten seconds.
     */
    private static String text(AliTokenResponse token, String text) throws InterruptedException {
        BlockingQueue<String> outcome = new ArrayBlockingQueue<>(1);
        VerifyUtils.verifyText(token, text, listener(outcome));
        return outcome.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Each callback adds one entry; with a capacity of one, a second callback before the poll
     * would make add throw IllegalStateException.
     */
    private static VerifyListener listener(BlockingQueue<String> outcome) {
        return new VerifyListener() {
            @Override
            public void onSuccess() {
                outcome.add("ok");
            }

            @Override
            public void onError(String msg) {
                outcome.add(msg);
            }
        };
    }
}
