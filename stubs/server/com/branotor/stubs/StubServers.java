/*
 * Stand-in servers for runs and tests: the bank gateway (/gateway/), the H5 resource server
 * (/h5/), the analytics collector (/collect/) and the news portal (/portal/), all on http://127.0.0.1:18931, where the app's
 * settings (res/values/config.xml) point, and the content scan service (StubModeration). The real servers cannot be had here.
 */
package com.branotor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StubServers {

    public static final int PORT = 18931;
    public static final StubGateway GATEWAY = new StubGateway();
    public static final StubH5Resources H5 = new StubH5Resources();
    public static final StubCollect COLLECT = new StubCollect();
    public static final StubPortal PORTAL = new StubPortal();
    public static final StubModeration MODERATION = new StubModeration();
    private static HttpServer server;

    private StubServers() {
    }

    /** Starts the servers once per JVM. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/gateway/", GATEWAY);
        server.createContext("/h5/", H5);
        server.createContext("/collect/", COLLECT);
        server.createContext("/portal/", PORTAL);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            MODERATION.start();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
