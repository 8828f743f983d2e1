/*
 * Stand-in for the news portal. The hosts that the app names in full are reached here as
 * /portal/<host>/<path> (RetrofitManager's setting): GET answers the file at that path in the
 * data folder stubs/server/portal. setDown(true) drops every connection unanswered, as a portal
 * that cannot be reached.
 */
package com.branotor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StubPortal implements HttpHandler {

    private final File root = new File("stubs/server/portal");
    private final List<String> requested = new ArrayList<>();
    private volatile boolean down;

    public void setDown(boolean down) {
        this.down = down;
    }

    /** The paths requested so far ("GET /portal/..."), oldest first. */
    public synchronized List<String> requested() {
        return new ArrayList<>(requested);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requested.add(exchange.getRequestMethod() + " " + path);
        }
        if (down) {
            exchange.close();
            return;
        }
        File file = new File(root, path.substring("/portal/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            StubServers.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServers.send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
    }
}
