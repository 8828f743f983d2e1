/*
 * Stand-in for the news portal. The hosts that the app names in full are reached here as
 * /portal/<host>/<path> (RetrofitManager's setting): GET answers the file at that path in the
 * data folder stubs/server/portal. The portal's API (/portal/api/...) answers from the news items
 * of data/news.json: search by keyword, a leader's news by label, paged; and signs users in:
 * a one-tap login (carrier token) or a social login makes or finds the user, whose profile it then
 * answers; a phone number signs in with a password (set by its first login) or a code sent to
 * it; the user centre's requests go to StubUserCentre; the moderation token request answers new
 * credentials of the content scan stand-in. setDown(true) drops every connection unanswered, as a portal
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
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final java.util.Random random = new java.util.Random();
    /** The user centre's requests: points, sign-in, messages, O2O, reporters, channels, drafts. */
    public final StubUserCentre CENTRE = new StubUserCentre(root);
    private volatile boolean down;

    public void setDown(boolean down) {
        this.down = down;
    }

    /** The last code sent to the phone, as its owner reads it. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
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
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(query(StubServers.readBody(exchange)));
            }
            params.putIfAbsent("userId", exchange.getRequestHeaders().getFirst("userId"));
            api(exchange, path.substring("/portal/api/".length()), params);
            return;
        }
        if (path.equals("/portal/editor.example/")) {
            StubServers.sendJson(exchange, CENTRE.answer("draft/currentUser", query(exchange.getRequestURI().getRawQuery()), null).toString());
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
        if (name.startsWith("o2o/") || name.startsWith("reporter/") || name.startsWith("channel/") || name.startsWith("draft/")) {
            JsonObject user;
            synchronized (this) {
                user = users.get(query.get("userId"));
            }
            StubServers.sendJson(exchange, CENTRE.answer(name, query, user).toString());
            return;
        }
        if (name.startsWith("user/")) {
            StubServers.sendJson(exchange, user(name.substring("user/".length()), query).toString());
            return;
        }
        if (name.equals("review/token")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.add("credentials", StubServers.MODERATION.issue());
            StubServers.sendJson(exchange, answer.toString());
            return;
        }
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

    /** The user requests: a login makes the user on first sight; info answers the profile. */
    private synchronized JsonObject user(String request, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        if (request.equals("info")) {
            JsonObject user = users.get(params.get("userId"));
            if (user != null) {
                answer = user.deepCopy();
                answer.addProperty("code", 200);
            }
            return answer;
        }
        if (!java.util.Set.of("oneLogin", "thirdLogin", "login", "loginByCode", "sendCode", "sendLoginCode").contains(request)) {
            return CENTRE.answer(request, params, users.get(params.get("userId")));
        }
        String id;
        JsonObject user = new JsonObject();
        if (request.equals("oneLogin")) {
            String token = params.get("token");
            if (params.get("process_id") == null || token == null || token.isEmpty()) {
                answer.addProperty("code", 401);
                answer.addProperty("msg", "号码认证失败");
                return answer;
            }
            id = "u" + Integer.toHexString(token.hashCode());
            user.addProperty("phone", "138" + String.format("%08d", Math.abs(token.hashCode()) % 100000000));
            user.addProperty("nickName", "用户" + id.substring(1, 5));
            answer.addProperty("code", 200);
        } else if (request.equals("sendLoginCode") || request.equals("sendCode")) {
            String phone = params.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                answer.addProperty("code", 400);
                answer.addProperty("msg", "手机号格式不正确");
            } else {
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                answer.addProperty("code", 200);
            }
            return answer;
        } else if (request.equals("login") || request.equals("loginByCode")) {
            String phone = String.valueOf(params.get("phone"));
            boolean byCode = request.equals("loginByCode");
            String given = params.get(byCode ? "code" : "password");
            String expected = byCode ? codes.get(phone) : passwords.getOrDefault(phone, given);
            if (given == null || !given.equals(expected)) {
                answer.addProperty("code", 401);
                answer.addProperty("msg", byCode ? "验证码错误" : "密码错误");
                return answer;
            }
            if (byCode) {
                codes.remove(phone);
            } else {
                passwords.put(phone, given);
            }
            id = "u" + Integer.toHexString(phone.hashCode());
            user.addProperty("phone", phone);
            user.addProperty("nickName", "用户" + phone.substring(phone.length() - 4));
            answer.addProperty("code", 200);
        } else if (request.equals("thirdLogin")) {
            if (params.get("uid") == null) {
                answer.addProperty("status", 400);
                answer.addProperty("msg", "授权信息不全");
                return answer;
            }
            id = "u" + Integer.toHexString((params.get("platform") + params.get("uid")).hashCode());
            user.addProperty("nickName", params.getOrDefault("name", ""));
            answer.addProperty("status", 200);
        } else {
            answer.addProperty("code", 404);
            return answer;
        }
        user.addProperty("id", id);
        boolean first = !users.containsKey(id);
        users.putIfAbsent(id, user);
        if (first) {
            CENTRE.welcome(id);
        }
        answer.addProperty("id", id);
        answer.add("user", users.get(id));
        answer.addProperty("us", "us-" + Integer.toHexString(System.identityHashCode(answer)));
        answer.addProperty("isFirstLogin", first);
        answer.addProperty("lotteryUrl", "");
        return answer;
    }
}
