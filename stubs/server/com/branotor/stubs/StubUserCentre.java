/*
 * The news portal's user centre, part of the StubPortal stand-in: points and the daily sign-in,
 * the message inbox (a welcome message on the first login), local-services (O2O) tokens and
 * shops, reporters' positions, media tokens, the channel tables of data/channels.json, and the
 * translators, editors and drafts of data/editorial.json.
 */
package com.branotor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubUserCentre {

    private final File root;
    private final Map<String, Integer> points = new HashMap<>();
    private final Set<String> signIns = new HashSet<>();
    private final Map<String, Integer> inbox = new HashMap<>();
    private final Map<String, JsonObject> o2oTokens = new HashMap<>();
    private final Set<String> shopOwners = new HashSet<>();
    private final List<String> positions = new ArrayList<>();

    StubUserCentre(File root) {
        this.root = root;
    }

    synchronized void welcome(String userId) {
        inbox.merge(userId, 1, Integer::sum);
    }

    /** Makes the user the owner of a shop on the O2O side. */
    public synchronized void addShopOwner(String userId) {
        shopOwners.add(userId);
    }

    /** Ends every O2O token, as the O2O side does after a while. */
    public synchronized void expireO2oTokens() {
        o2oTokens.clear();
    }

    /** The reporters' positions sent so far ("latitude,longitude address"). */
    public synchronized List<String> positions() {
        return new ArrayList<>(positions);
    }

    synchronized JsonObject answer(String request, Map<String, String> params, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        String userId = user == null ? null : user.get("id").getAsString();
        boolean needsUser = Set.of("integral", "account", "signIn", "unreadMessage", "o2o/token").contains(request);
        if (needsUser && userId == null) {
            return error(answer, 401, "请先登录");
        }
        JsonObject o2oUser = o2oTokens.get(params.get("token"));
        switch (request) {
            case "integral":
                answer.addProperty("integral", points.getOrDefault(userId, 0));
                break;
            case "account":
                answer.addProperty("balance", String.format("%.2f", points.getOrDefault(userId, 0) / 100.0));
                break;
            case "signIn":
                if (!signIns.add(userId + "|" + params.get("type") + "|" + LocalDate.now())) {
                    return error(answer, 400, "今日已签到");
                }
                points.merge(userId, 10, Integer::sum);
                break;
            case "unreadMessage":
                answer.addProperty("count", inbox.getOrDefault(userId, 0));
                break;
            case "translatorStatus":
                answer.addProperty("translator", editorial().getAsJsonArray("translators").toString().contains("\"" + params.get("phone") + "\""));
                break;
            case "mobileMediaToken":
                answer.addProperty("token", "mm-" + UUID.randomUUID());
                break;
            case "reporter/upload":
                if (params.get("latitude") == null || params.get("longitude") == null) {
                    return error(answer, 400, "位置不完整");
                }
                positions.add(params.get("latitude") + "," + params.get("longitude") + " " + params.getOrDefault("address", ""));
                break;
            case "o2o/token":
                String token = UUID.randomUUID().toString();
                o2oTokens.put(token, user);
                answer.addProperty("token", token);
                break;
            case "o2o/userInfo":
            case "o2o/isAdmin":
                if (o2oUser == null) {
                    return error(answer, 406, "token已失效");
                }
                answer.addProperty("nickName", o2oUser.get("nickName").getAsString());
                answer.addProperty("admin", shopOwners.contains(o2oUser.get("id").getAsString()));
                break;
            case "channel/list":
                JsonObject tables = read("data/channels.json").getAsJsonObject();
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                    if (params.get("code") == null || table.getKey().equals(params.get("code"))) {
                        list.addAll(table.getValue().getAsJsonArray());
                    }
                }
                if (params.get("code") != null && !tables.has(params.get("code"))) {
                    return error(answer, 404, "没有该栏目表");
                }
                answer.add("list", list);
                break;
            case "draft/unAuditNum":
                int count = 0;
                for (JsonElement draft : editorial().getAsJsonArray("drafts")) {
                    JsonObject item = draft.getAsJsonObject();
                    if (item.get("lesseeId").getAsString().equals(params.get("lesseeId")) && !item.get("audited").getAsBoolean()) {
                        count++;
                    }
                }
                answer.addProperty("count", count);
                break;
            case "draft/currentUser":
                JsonObject editor = editorial().getAsJsonObject("editors").getAsJsonObject(String.valueOf(params.get("lesseeId")));
                if (editor == null) {
                    return error(answer, 404, "该站点没有编辑");
                }
                editor.entrySet().forEach(entry -> answer.add(entry.getKey(), entry.getValue()));
                break;
            default:
                return error(answer, 404, "没有该请求");
        }
        return answer;
    }

    private static JsonObject error(JsonObject answer, int code, String msg) {
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private JsonObject editorial() {
        return read("data/editorial.json").getAsJsonObject();
    }

    private JsonElement read(String path) {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(new File(root, path).toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonElement.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
