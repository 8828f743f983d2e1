/*
 * Stand-in for the bank gateway. It reads what the clients send (the {"head","body"} envelope or
 * a bare body; V1 bodies "SM2(key)|SM4(body)" and V2 bodies "token|SM4(body)" are decrypted with
 * the gateway's SM2 private key or the handshake key) and answers from the request:
 * common/sysdate.do and common/sysDate.do the current time, common/handshake.do a token, expiry
 * and time, common/connect.do a new session, and any other path STATUS "1" with the fields that
 * were posted. A request in an envelope, or an encrypted one, gets an envelope back (H_STATUS "1",
 * H_MSG, H_UPS_SID); one that names a session the gateway never gave gets H_STATUS "0004".
 * Encrypted requests get their reply body encrypted with the same key. download/<path> serves a
 * file of the H5 resource folder with its File-MD5 header: the file's MD5 encrypted with the
 * private key of the app's asset ares-default.cer.
 */
package com.branotor.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class StubGateway implements HttpHandler {

    /** The private half of the key pair whose public half is the app's sm2_public_key. */
    private static final BigInteger SM2_PRIVATE_KEY = new BigInteger("d8b94dc3f3782d0316d11a3586d8f7941703f95e75e9db1005dbac72fd6b466d", 16);
    private final Map<String, String> handshakeKeys = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** PKCS#8 private key of the certificate src/main/assets/ares-default.cer. */
    private static final String FILE_SIGNING_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCRfdxfA0vSdHLakNTzZQN/MWlmrRxqHxRcbhYmgdhIMK6cjwOqH8WUV8Z78+FFNMdy7EuuVN2iPLqCBlA5TtCA3rbVUT/pHyijWW6UdjqRA/Gu7/bA02YCJr9qv86ZcuXPU7Ci7+bXQlQhoK1IitWss3ONxpNxtK1tsuKuqhQ9/XJG/h1Kr1HnxZpK7dKqAx+7KQiZznGGc+HTVLn5aeXnsChn9U7CP5FitFYfsBFF6VulgqUO4o/XqRb/jY8uXYp2MnmX6Ff4pYvl3cg4mOQyQ4almsPaCumBb8J6HgIos2uFTVFjmupEg5NQN72XQHiVMc6R5etzhoIE8nghmK2nAgMBAAECggEAErfGE8U5SoSnyB3M/9lVl1YUkNyhpLeF55RULjUTTcpRlJvDpW37/edDBmxsZXpyVIM5A18wunAksJi+Vnkg0wuUKyKOXeAf2tAlLV1+kGyY+eAud0VbQNiaVNIDcvN4xHEobvX9VWFXsJHa6VPPRK47phhPnNfZXh0fE8iW3RieDDxkPRbmY920NolDg1u1OiNcToeMc30KxonSVV3EchVvn/pBdSqkkTtcSMUUEuk5V2muQCHSjdzJIDsUBnPmW6LwZo2aDjSk255pYWkh/aLkmcYY8jFNuzgF98sGKI1E72/SHX/uMIPTpl8h8Fj2MPWosiKXsjdyV2VDVx+jBQKBgQDNLjQE/hxRTD4dWIK93Pw2FE/PX+KJdZbPUgvUECfNPu9MV+CjRUsp7/5/PJsm/1Rm3N4U21Wp8vUcpUvojbfj5/8OnbgU/6igxQu+I4Ad+fHaDVdYJOKbux360zt4fexa0Mpm3qd+jMtFINg5LW0DvarVoE2Xuuud3973mgdWEwKBgQC1hv3JnZ9Mu6ZVdBTSA+Zz6Us4eHUF/KCVHw9GNvuSAbvX76hLIrb9OrGqAe8ahZMckccFAs0rXzhMHinHQDvX+BSZVz++O/3XtBmWlukX3w6sKiX6T4rU9lhNV8LLoICMk8IB5151Ge0pRguSNrLoJS72ZkitNGcyk1V1ArAMnQKBgDelZjpMaIWr9dSjoqG3gzdvfs2xJZE+MO59Q/P5hbHmdaPw2V2ud1oiWpVLbJDBArT7BcgGTE9RMyTXt6SUeuD2lHf0Um5vf95KUor4udBnby5CHAQtzL+Lme/ixehBzo46vgn0LNzndmGDLOEk7sHq+KADX8fcy/X/N0tTnNW9AoGAQgLM1zxSaXzzh6+mwphYfV4g1HA5Xev4GUIqM8ZaxUWMIYItGOWO1Zc6dDAv2t0oGgOI8/GI2nTN7CAr4SEioe68zuZDb9IxBPehNnm6WcvrcgABv3ydZ8QNaFK5q4K6PGSe8EJKvxqme5PVMV5iwLiE02VumE2uGV4qfVp02qECgYEAtVJMBd8g4d4K/Yh46xUKR17H+Y1DnBmP+SD0y4svOtj382v+vQpirxUIoz/1Qth8ldrrxGFWbE2iMGsse3PMcvV0moHtduqqhZxCwqk9C2nvljHGO0IgL/yJ/O9TjKCILg+p8ddmLDll4DW8/hXkpw493ciBnpKH15G4xIJSE98=";
    private volatile String lastBody;

    /** The decrypted body (JSON) of the last business request. */
    public String lastBody() {
        return lastBody;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/gateway/".length());
        if (path.startsWith("download/")) {
            sendFile(exchange, new File(StubServers.H5.root(), path.substring("download/".length())));
            return;
        }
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
        JsonElement bodyOut = key == null ? body : new JsonPrimitive(Base64.toBase64String(sm4(true, key, bodyText.getBytes(StandardCharsets.UTF_8))));
        if (head == null && key == null) {
            StubServers.sendJson(exchange, bodyText);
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

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            StubServers.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(FILE_SIGNING_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] signed = cipher.doFinal(StubH5Resources.md5(data).getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("File-MD5", Base64.toBase64String(signed));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        StubServers.send(exchange, 200, "application/octet-stream", data);
    }

    private static JsonElement parseOrString(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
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
