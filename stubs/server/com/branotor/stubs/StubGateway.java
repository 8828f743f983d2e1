/*
 * Stand-in for the bank gateway. It reads what the clients send (the {"head","body"} envelope or
 * a bare body; V1 bodies "SM2(key)|SM4(body)" and V2 bodies "token|SM4(body)" are decrypted with
 * the gateway's SM2 private key or the handshake key) and answers from the request:
 * common/sysdate.do and common/sysDate.do the current time, common/handshake.do a token, expiry
 * and time, common/connect.do a new session, and any other path STATUS "1" with the fields that
 * were posted. A request in an envelope gets an envelope back (H_STATUS "1", H_MSG, H_UPS_SID);
 * one that names a session the gateway never gave gets H_STATUS "0004". Encrypted requests get
 * their reply encrypted with the same key.
 */
package com.branotor.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubGateway implements HttpHandler {

    /** The private half of the key pair whose public half is the app's sm2_public_key. */
    private static final BigInteger SM2_PRIVATE_KEY = new BigInteger("d8b94dc3f3782d0316d11a3586d8f7941703f95e75e9db1005dbac72fd6b466d", 16);
    private final Map<String, String> handshakeKeys = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private volatile String lastBody;

    /** The decrypted body (JSON) of the last business request. */
    public String lastBody() {
        return lastBody;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/gateway/".length());
        String query = exchange.getRequestURI().getRawQuery();
        String raw = "GET".equals(exchange.getRequestMethod()) ? "" : StubServers.readBody(exchange);
        JsonObject head = null;
        JsonElement data = raw.isEmpty() ? new JsonObject() : parseOrString(raw);
        if (data.isJsonObject() && data.getAsJsonObject().has("head") && data.getAsJsonObject().has("body")) {
            JsonElement h = data.getAsJsonObject().get("head");
            head = h.isJsonObject() ? h.getAsJsonObject() : new JsonObject();
            data = data.getAsJsonObject().get("body");
        }
        String key = null;
        if (data.isJsonPrimitive() && data.getAsString().contains("|")) {
            String[] parts = data.getAsString().split("\\|", 2);
            key = handshakeKeys.containsKey(parts[0]) ? handshakeKeys.get(parts[0]) : sm2Decrypt(parts[0]);
            data = parseOrString(new String(sm4(false, key, Base64.decode(parts[1])), StandardCharsets.UTF_8));
        }

        JsonObject body = new JsonObject();
        String sid = head == null ? null : stringOf(head, "H_UPS_SID");
        String status = "1";
        String message = "";
        if (sid != null && !sid.isEmpty() && !sessions.contains(sid)) {
            status = "0004";
            message = "会话已失效，请重新登录";
        }
        if (path.endsWith("sysdate.do") || path.endsWith("sysDate.do")) {
            body.addProperty("TIMESTAMP", String.valueOf(System.currentTimeMillis()));
        } else if (path.endsWith("handshake.do")) {
            String secret = queryParam(query, "secret");
            String plain = secret.matches("[0-9a-fA-F]{200,}") ? sm2Decrypt(secret) : secret;
            String token = UUID.randomUUID().toString().replace("-", "");
            handshakeKeys.put(token, plain);
            body.addProperty("TIMESTAMP", String.valueOf(System.currentTimeMillis()));
            body.addProperty("expiry", "300");
            body.addProperty("token", token);
        } else if (path.endsWith("connect.do") || path.endsWith("userLogin.do")) {
            sid = UUID.randomUUID().toString();
            sessions.add(sid);
            status = "1";
            message = "";
        } else if (data.isJsonObject()) {
            lastBody = data.toString();
            for (Map.Entry<String, JsonElement> field : data.getAsJsonObject().entrySet()) {
                body.add(field.getKey(), field.getValue());
            }
        }
        body.addProperty("STATUS", "1");
        body.addProperty("MSG", "");
        String bodyText = body.toString();
        JsonElement bodyOut = key == null ? body : new com.google.gson.JsonPrimitive(Base64.toBase64String(sm4(true, key, bodyText.getBytes(StandardCharsets.UTF_8))));
        if (head == null) {
            StubServers.sendJson(exchange, bodyOut.isJsonPrimitive() ? bodyOut.getAsString() : bodyText);
            return;
        }
        JsonObject replyHead = new JsonObject();
        replyHead.addProperty("H_STATUS", status);
        replyHead.addProperty("H_MSG", message);
        replyHead.addProperty("H_UPS_SID", sid == null ? "" : sid);
        JsonObject reply = new JsonObject();
        reply.add("head", replyHead);
        reply.add("body", bodyOut);
        StubServers.sendJson(exchange, reply.toString());
    }

    private static JsonElement parseOrString(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new com.google.gson.JsonPrimitive(text);
        }
    }

    private static String stringOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String queryParam(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String sm2Decrypt(String hex) {
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(SM2_PRIVATE_KEY, domain));
            byte[] data = Hex.decode(hex);
            return new String(engine.processBlock(data, 0, data.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not SM2 for this gateway", e);
        }
    }

    private static byte[] sm4(boolean encrypt, String key, byte[] input) {
        try {
            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
            cipher.init(encrypt, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
            byte[] out = new byte[cipher.getOutputSize(input.length)];
            int len = cipher.processBytes(input, 0, input.length, out, 0);
            len += cipher.doFinal(out, len);
            byte[] result = new byte[len];
            System.arraycopy(out, 0, result, 0, len);
            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
