/*
 * Stand-in for the news portal. The hosts that the app names in full are reached here as
 * /portal/<host>/<path> (RetrofitManager's setting): GET answers the file at that path in the
 * data folder stubs/server/portal. The portal's API (/portal/api/...) answers from the news items
 * of data/news.json: search by keyword, a leader's news by label, paged. setDown(true) drops every connection unanswered, as a portal
 * that cannot be reached.
 */
package com.branotor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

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
        if (path.startsWith("/portal/api/")) {
            api(exchange, path.substring("/portal/api/".length()), query(exchange.getRequestURI().getRawQuery()));
            return;
        }
        File file = new File(root, path.substring("/portal/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            StubServers.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServers.send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(file.toPath()));
    }

    private void api(HttpExchange exchange, String name, Map<String, String> query) throws IOException {
        Predicate<JsonObject> match;
        if (name.equals("news/search")) {
            String keyword = query.getOrDefault("keyword", "");
            boolean titleOnly = Boolean.parseBoolean(query.get("titleOnly"));
            String channel = query.get("channelId");
            match = item -> (item.get("title").getAsString().contains(keyword)
                    || !titleOnly && item.get("content").getAsString().contains(keyword))
                    && (channel == null || channel.equals(item.get("channelId").getAsString()));
        } else if (name.equals("news/leaderNews")) {
            String label = query.getOrDefault("labelCode", "");
            match = item -> item.getAsJsonArray("labels").toString().contains("\"" + label + "\"");
        } else {
            StubServers.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JsonArray found = new JsonArray();
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(new File(root, "data/news.json").toPath()), StandardCharsets.UTF_8)) {
            for (JsonElement element : new Gson().fromJson(in, JsonArray.class)) {
                if (match.test(element.getAsJsonObject())) {
                    found.add(element);
                }
            }
        }
        int page = Integer.parseInt(query.getOrDefault("pageNum", "1"));
        int size = Integer.parseInt(query.getOrDefault("pageSize", "15"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "");
        answer.add("list", list);
        answer.addProperty("lastPage", page * size >= found.size());
        StubServers.sendJson(exchange, answer.toString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
