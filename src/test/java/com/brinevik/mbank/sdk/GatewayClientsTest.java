/*
 * Drives APPRestIpv6Client and APPRestClient against the gateway from StubServers. Each test posts
 * a request, the handler records its result as one string in outcome, and Waits.until pumps the
 * main looper until that string is set. StubServers.GATEWAY.lastBody shows what reached the
 * server. Static client state (sids, encryption algorithm, handshake) is reset after each test, so
 * the tests do not depend on their order.
 */
package com.brinevik.mbank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branotor.cn.AppTestRunner;
import com.branotor.cn.Waits;
import com.branotor.stubs.StubServers;
import com.brinevik.mbank.sdk.ipv6test.APPIpv6ResponseHandler;
import com.brinevik.mbank.sdk.ipv6test.APPRestIpv6Client;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.http.HandshakeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Both gateway clients against the stand-in gateway: the envelope, its error codes, the sid, and
 * APPRestClient's encrypted processors.
 */
@RunWith(AppTestRunner.class)
public class GatewayClientsTest {

    /**
     * The handlers parse the reply body into this type, so a body of {"amount":"12.50"} yields "ok
     * 12.50".
     */
    public static class EchoVo {
        String amount;
    }

    /**
     * A handler callback writes this on whichever thread delivers the reply, and the test thread
     * reads it, hence an AtomicReference. null means no answer yet.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();

    private APPIpv6ResponseHandler<EchoVo> ipv6Handler() {
        return new APPIpv6ResponseHandler<EchoVo>(EchoVo.class, null) {
            @Override
            public void onSuccess(EchoVo response) {
                outcome.set("ok " + response.amount);
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                outcome.set(errorNo + " " + errorMsg);
            }
        };
    }

    private APPResponseHandler<EchoVo> restHandler() {
        return new APPResponseHandler<EchoVo>(EchoVo.class) {
            @Override
            public void onSuccess(EchoVo response) {
                outcome.set("ok " + response.amount);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                outcome.set(errorCode + " " + errorMsg);
            }
        };
    }

    @After
    public void reset() {
        // Clearing both sids keeps the one from connect.do, or the rejected "expired-sid", from
        // reaching the next test's requests.
        APPRestIpv6Client.cleanGatewayLoginSid();
        APPRestIpv6Client.setGatewaySid(null, null);
        APPRestClient.setEncryptionAlgorithm(APPRestClient.ENCRYPTION_ALGORITHM_V1);
        HandshakeManager.clearHandshakeInfo();
    }

    private String gateway(String path) {
        return ServiceUrlManager.getServiceAbsUrl(path);
    }

    @Test
    public void ipv6ClientSendsEnvelopeAndParsesBody() throws Exception {
        APPRestIpv6Client.post(gateway("biz/transfer.do"), "{\"amount\":\"12.50\"}", ipv6Handler(), null);
        Waits.until(() -> outcome.get() != null);
        assertEquals("ok 12.50", outcome.get());
        assertTrue(StubServers.GATEWAY.lastBody().contains("12.50"));
    }

    @Test
    public void ipv6ClientMapsGatewayAndTransportErrors() throws Exception {
        // The gateway rejects this sid, and the test expects its error code 0004 and message to
        // reach onFailure unchanged.
        APPRestIpv6Client.setGatewaySid("expired-sid", null);
        APPRestIpv6Client.post(gateway("biz/transfer.do"), "{\"amount\":\"1\"}", ipv6Handler(), null);
        Waits.until(() -> outcome.get() != null);
        assertEquals("0004 会话已失效，请重新登录", outcome.get());

        // outcome must be cleared before each further call, or Waits.until would return at once on
        // the previous answer.
        outcome.set(null);
        // The server has no such path, so the HTTP status 404 is expected to become the error
        // code.
        APPRestIpv6Client.post("http://127.0.0.1:18931/h5/missing.do", "{}", ipv6Handler(), null);
        Waits.until(() -> outcome.get() != null);
        assertEquals("404 服务器错误(404)", outcome.get());

        outcome.set(null);
        // Nothing is expected to answer on port 1, and the test checks only that the code is -900.
        APPRestIpv6Client.post("http://127.0.0.1:1/biz.do", "{}", ipv6Handler(), null);
        Waits.until(() -> outcome.get() != null);
        assertTrue(outcome.get().startsWith("-900 "));
    }

    @Test
    public void connectSidIsSentWithLaterRequests() throws Exception {
        APPRestIpv6Client.post(gateway("common/connect.do"), "{}", ipv6Handler(), null);
        Waits.until(() -> outcome.get() != null);
        String sid = APPRestIpv6Client.getGatewaySid();
        // connect.do is expected to leave the client holding a sid from the gateway, which the
        // next post carries.
        assertTrue(!sid.isEmpty());

        outcome.set(null);
        APPRestIpv6Client.post(gateway("biz/transfer.do"), "{\"amount\":\"3\"}", ipv6Handler(), null);
        Waits.until(() -> outcome.get() != null);
        assertEquals("ok 3", outcome.get());
    }

    @Test
    public void restClientV1EncryptsBodyAndDecryptsReply() throws Exception {
        APPRestClient.setEncryptionAlgorithm(APPRestClient.ENCRYPTION_ALGORITHM_V1);
        APPRestClient.post(gateway("biz/transfer.do"), "{\"amount\":\"8\"}", restHandler(), null);
        Waits.until(() -> outcome.get() != null);
        assertEquals("ok 8", outcome.get());
        assertEquals("{\"amount\":\"8\"}", StubServers.GATEWAY.lastBody());
    }

    @Test
    public void restClientV2WaitsForHandshake() throws Exception {
        APPRestClient.setEncryptionAlgorithm(APPRestClient.ENCRYPTION_ALGORITHM_V2);
        assertTrue(HandshakeManager.isShouldHandshake());
        APPRestClient.post(gateway("biz/transfer.do"), "{\"amount\":\"9\"}", restHandler(), null);
        // Under V2 with no handshake done, the post is expected to wait in getPendingCalls. Once
        // the handshake completes, the call runs, the queue empties and isShouldHandshake turns
        // false.
        assertEquals(1, APPRestClient.getPendingCalls().size());
        Waits.until(() -> outcome.get() != null);
        assertEquals("ok 9", outcome.get());
        assertTrue(APPRestClient.getPendingCalls().isEmpty());
        assertTrue(!HandshakeManager.isShouldHandshake());
    }
}
