/*
 * Stand-in for the analytics collector: keeps every record it is sent and answers STATUS "1"
 * (or the status a test sets).
 */
package com.branotor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StubCollect implements HttpHandler {

    private final List<String> received = new ArrayList<>();
    private volatile String status = "1";

    /** The STATUS of the following answers. */
    public void setStatus(String status) {
        this.status = status;
    }

    /** The bodies posted to common/behavior/transMsg.do, oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/common/behavior/transMsg.do")) {
            StubServers.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String body = StubServers.readBody(exchange);
        synchronized (this) {
            received.add(body);
        }
        StubServers.sendJson(exchange, "{\"STATUS\":\"" + status + "\",\"MSG\":\"\"}");
    }
}
