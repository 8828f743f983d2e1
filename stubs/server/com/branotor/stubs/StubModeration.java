/*
 * Stand-in for the cloud content scan service that VerifyUtils calls at the host its code names.
 * The test JVM's proxy setting (pom.xml: https.proxyHost/https.proxyPort) sends HTTPS to the tunnel
 * on 127.0.0.1:18932, which hands a CONNECT for that host on to this HTTPS server (certificate in
 * stubs/server/moderation, trusted by the same JVM's trust-store setting). It issues the temporary
 * credentials that the portal's token request answers, checks each scan request's Content-MD5 and
 * its HMAC-SHA1 signature against them, and answers per scene: block when the text or URL holds a
 * blocked word, review when it holds a suspect word, else pass.
 */
package com.branotor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubModeration {

    public static final String HOST = "green.cn-shanghai.aliyuncs.com";
    public static final int TUNNEL_PORT = 18932;
    public final List<String> blocked = new ArrayList<>(List.of("赌博", "毒品"));
    public final List<String> suspect = new ArrayList<>(List.of("代开发票"));
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private int scans;

    /** New temporary credentials, as the portal answers them. */
    public JsonObject issue() {
        JsonObject credentials = new JsonObject();
        String id = "STS." + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString();
        secrets.put(id, secret);
        credentials.addProperty("accessKeyId", id);
        credentials.addProperty("accessKeySecret", secret);
        credentials.addProperty("securityToken", UUID.randomUUID().toString());
        return credentials;
    }

    /** The number of scan requests whose signature was checked and held. */
    public synchronized int scans() {
        return scans;
    }

    void start() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/moderation/moderation.p12")) {
            store.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Sets the JDK's TLS tables up now, while the JDK's own EC provider still comes first: the
        // Android crypto provider that Robolectric installs afterwards cannot build them.
        ssl.createSSLEngine();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/green/", this::scan);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        int target = server.getAddress().getPort();
        ServerSocket tunnel = new ServerSocket(TUNNEL_PORT, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client, target)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Answers a CONNECT to the scan host and joins the connection to the HTTPS server. */
    private static void connect(Socket client, int target) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                head.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT " + HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Socket server = new Socket("127.0.0.1", target);
            new Thread(() -> pipe(server, client)).start();
            pipe(client, server);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void scan(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StubServers.readBody(exchange);
        JsonObject answer = new JsonObject();
        String reason = check(exchange, path, body);
        if (reason != null) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", reason);
            StubServers.sendJson(exchange, answer.toString());
            return;
        }
        synchronized (this) {
            scans++;
        }
        JsonObject request = new Gson().fromJson(body, JsonObject.class);
        JsonArray data = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            String subject = path.equals("/green/image/scan") ? task.get("url").getAsString() : task.get("content").getAsString();
            String suggestion = blocked.stream().anyMatch(subject::contains) ? "block"
                    : suspect.stream().anyMatch(subject::contains) ? "review" : "pass";
            JsonArray results = new JsonArray();
            for (JsonElement scene : request.getAsJsonArray("scenes")) {
                // Each result holds only scene and suggestion here, and each task item only code
                // and results. The real content scan service also answers a taskId per task and a
                // label and rate per result.
                JsonObject result = new JsonObject();
                result.add("scene", scene);
                result.addProperty("suggestion", suggestion);
                results.add(result);
            }
            JsonObject item = new JsonObject();
            item.addProperty("code", 200);
            item.add("results", results);
            data.add(item);
        }
        answer.addProperty("code", 200);
        answer.addProperty("msg", "OK");
        answer.add("data", data);
        StubServers.sendJson(exchange, answer.toString());
    }

    /** Why the request is refused, or null when its body digest and signature hold. */
    private String check(HttpExchange exchange, String path, String body) {
        com.sun.net.httpserver.Headers headers = exchange.getRequestHeaders();
        String authorization = headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("acs ") || !authorization.contains(":")) {
            return "missing authorization";
        }
        String id = authorization.substring(4, authorization.lastIndexOf(':'));
        String secret = secrets.get(id);
        if (secret == null) {
            return "unknown access key";
        }
        try {
            String md5 = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8)));
            if (!md5.equals(headers.getFirst("Content-MD5"))) {
                return "content md5 mismatch";
            }
            StringBuilder sign = new StringBuilder("POST\n");
            for (String name : new String[]{"Accept", "Content-MD5", "Content-Type", "Date"}) {
                sign.append(headers.getFirst(name) == null ? "" : headers.getFirst(name)).append('\n');
            }
            TreeMap<String, String> acs = new TreeMap<>();
            headers.forEach((name, values) -> {
                if (name.toLowerCase().startsWith("x-acs-")) {
                    acs.put(name.toLowerCase(), values.get(0));
                }
            });
            acs.forEach((name, value) -> sign.append(name).append(':').append(value).append('\n'));
            sign.append(path);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(sign.toString().getBytes(StandardCharsets.UTF_8)));
            return authorization.endsWith(":" + signature) ? null : "signature mismatch";
        } catch (Exception e) {
            return e.toString();
        }
    }
}
