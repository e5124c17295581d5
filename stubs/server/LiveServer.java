package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server on 127.0.0.1 (okhttp's
 * MockWebServer with a dispatcher) that keeps users, rooms, banners and follows in memory,
 * seeded from seed.json beside this file, and serves the images under img/. Each answer is
 * {"code", "msg", "data"} (code 200 on success), computed from the request and the state.
 */
public class LiveServer extends Dispatcher {

    private final MockWebServer server = new MockWebServer();
    private final JsonObject state;
    private final java.util.Random random = new java.util.Random();

    private LiveServer() {
        InputStream seed = LiveServer.class.getResourceAsStream("seed.json");
        state = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        server.setDispatcher(this);
    }

    public static LiveServer start() throws IOException {
        LiveServer liveServer = new LiveServer();
        liveServer.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return liveServer;
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public JsonObject state() {
        return state;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        if (path.startsWith("img/")) {
            return image(path);
        }
        Map<String, String> params = params(request);
        try {
            JsonElement data;
            switch (path) {
                case "user/login":
                    data = login(params);
                    break;
                case "live/list":
                    data = liveList(params.get("uid"), params.get("type"));
                    break;
                case "live/banner":
                    data = banners();
                    break;
                case "user/follow":
                    data = follow(params.get("uid"), params.get("touid"));
                    break;
                case "game/buyTurnplate":
                    data = buyTurnplate(params.get("uid"), params.get("type"), Integer.parseInt(params.get("num")));
                    break;
                case "game/turnplateRecordLog":
                    data = turnplateRecords(params.get("uid"), Integer.parseInt(params.get("page")));
                    break;
                default:
                    return new MockResponse().setResponseCode(404);
            }
            return answer(200, "ok", data);
        } catch (Refused refused) {
            return answer(refused.code, refused.getMessage(), null);
        }
    }

    private JsonElement login(Map<String, String> params) throws Refused {
        JsonObject user = user(params.get("uid"));
        if (!user.get("password").getAsString().equals(params.get("password"))) {
            throw new Refused(10002, "密码错误");
        }
        JsonObject login = new JsonObject();
        login.addProperty("token", "token-" + params.get("uid"));
        login.add("userInfo", userInfo(user));
        return login;
    }

    private JsonElement liveList(final String uid, String type) throws Refused {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            boolean live = room.get("live").getAsBoolean();
            String host = room.get("host").getAsString();
            boolean keep;
            switch (String.valueOf(type)) {
                case "hot":
                case "newest":
                    keep = live;
                    break;
                case "friend":
                    keep = live && "friend".equals(room.get("category").getAsString());
                    break;
                case "follow":
                    keep = live && follows(uid, host);
                    break;
                case "recommend":
                    keep = !host.equals(uid) && !follows(uid, host);
                    break;
                default:
                    throw new Refused(10001, "未知列表 " + type);
            }
            if (keep) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparingLong((JsonObject room) ->
                room.get("newest".equals(type) ? "startTime" : "watchCount").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject room : rooms) {
            list.add(liveModel(room));
        }
        return list;
    }

    private JsonElement banners() {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("banners")) {
            JsonObject banner = element.getAsJsonObject().deepCopy();
            banner.addProperty("img", url() + banner.get("img").getAsString());
            banner.addProperty("href", url() + banner.get("href").getAsString());
            list.add(banner);
        }
        return list;
    }

    private JsonElement follow(String uid, String touid) throws Refused {
        user(uid);
        user(touid);
        if (uid.equals(touid)) {
            throw new Refused(10003, "不能关注自己");
        }
        if (!follows(uid, touid)) {
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", uid);
            follow.addProperty("touid", touid);
            state.getAsJsonArray("follows").add(follow);
        }
        return new JsonObject();
    }

    /**
     * A round of lucky-pan draws: price × num leaves the coins (refused past the balance), each
     * draw picks a sector of the pan's prize table by weight, and the round goes to the records.
     */
    private JsonElement buyTurnplate(String uid, String type, int num) throws Refused {
        JsonObject user = user(uid);
        JsonObject pan = state.getAsJsonObject("turnplates").getAsJsonObject(type);
        if (pan == null || num <= 0) {
            throw new Refused(10001, "未知转盘 " + type);
        }
        long cost = pan.get("price").getAsLong() * num;
        long coin = user.has("coin") ? user.get("coin").getAsLong() : 0;
        if (coin < cost) {
            throw new Refused(10005, "金币不足");
        }
        user.addProperty("coin", coin - cost);
        JsonArray prizes = pan.getAsJsonArray("prizes");
        int weights = 0;
        for (JsonElement prize : prizes) {
            weights += prize.getAsJsonObject().get("weight").getAsInt();
        }
        JsonArray list = new JsonArray();
        Map<Integer, JsonObject> totals = new java.util.TreeMap<>();
        for (int i = 0; i < num; i++) {
            int pick = random.nextInt(weights);
            JsonObject prize = null;
            for (JsonElement element : prizes) {
                prize = element.getAsJsonObject();
                pick -= prize.get("weight").getAsInt();
                if (pick < 0) {
                    break;
                }
            }
            String name = prize.get("name").getAsString();
            int order = prize.get("order").getAsInt();
            JsonObject draw = new JsonObject();
            draw.addProperty("msg", name.isEmpty() ? "" : "恭喜获得" + name);
            draw.addProperty("order", order);
            list.add(draw);
            if (!name.isEmpty()) {
                JsonObject total = totals.get(order);
                if (total == null) {
                    total = new JsonObject();
                    total.addProperty("msg", name);
                    total.addProperty("price", prize.get("price").getAsInt());
                    total.addProperty("order", order);
                    total.addProperty("num", 0);
                    total.addProperty("img", url() + pan.get("image").getAsString());
                    totals.put(order, total);
                }
                total.addProperty("num", total.get("num").getAsInt() + 1);
            }
        }
        JsonArray total = new JsonArray();
        StringBuilder won = new StringBuilder();
        for (JsonObject prize : totals.values()) {
            total.add(prize);
            won.append(won.length() == 0 ? "" : " ").append(prize.get("msg").getAsString()).append("×").append(prize.get("num").getAsInt());
        }
        JsonObject record = new JsonObject();
        record.addProperty("uid", uid);
        record.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        record.addProperty("type", Integer.parseInt(type));
        record.addProperty("num", num);
        record.addProperty("cost", cost);
        record.addProperty("msg", won.length() == 0 ? "未中奖" : won.toString());
        state.getAsJsonArray("turnplateRecords").add(record);
        JsonObject info = new JsonObject();
        info.addProperty("chargeAssign", 0);
        info.addProperty("image", url() + pan.get("image").getAsString());
        info.addProperty("remain", coin - cost);
        JsonObject result = new JsonObject();
        result.add("info", info);
        result.add("list", list);
        result.add("total", total);
        return result;
    }

    /** The user's draw records, newest first, 20 a page from page 1. */
    private JsonElement turnplateRecords(String uid, int page) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("turnplateRecords")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                mine.add(0, element.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) {
            data.add(mine.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("count", mine.size());
        return result;
    }

    private boolean follows(String uid, String touid) {
        for (JsonElement element : state.getAsJsonArray("follows")) {
            JsonObject follow = element.getAsJsonObject();
            if (follow.get("uid").getAsString().equals(uid) && follow.get("touid").getAsString().equals(touid)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject user(String uid) throws Refused {
        for (JsonElement element : state.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return element.getAsJsonObject();
            }
        }
        throw new Refused(10004, "用户不存在");
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.get("uid").getAsString());
        info.addProperty("nickname", user.get("nickname").getAsString());
        info.addProperty("avatar", url() + user.get("avatar").getAsString());
        info.addProperty("coin", user.has("coin") ? user.get("coin").getAsString() : "0");
        JsonObject vip = new JsonObject();
        vip.addProperty("level", user.has("vip") ? user.get("vip").getAsString() : "0");
        info.add("vip", vip);
        info.addProperty("noble", user.has("noble") ? user.get("noble").getAsInt() : 0);
        return info;
    }

    private JsonObject liveModel(JsonObject room) throws Refused {
        JsonObject user = user(room.get("host").getAsString());
        JsonObject host = new JsonObject();
        host.addProperty("uid", user.get("uid").getAsString());
        host.addProperty("username", user.get("nickname").getAsString());
        host.addProperty("avatar", url() + user.get("avatar").getAsString());
        JsonObject lbs = new JsonObject();
        lbs.addProperty("address", room.get("address").getAsString());
        JsonObject model = new JsonObject();
        model.addProperty("cover", url() + room.get("cover").getAsString());
        model.add("host", host);
        model.addProperty("starLevel", room.get("starLevel").getAsInt());
        model.addProperty("secret", room.get("secret").getAsBoolean());
        model.add("lbs", lbs);
        model.addProperty("watchCount", room.get("watchCount").getAsString());
        return model;
    }

    private MockResponse image(String path) {
        try (InputStream in = LiveServer.class.getResourceAsStream(path)) {
            if (in == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().readFrom(in));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new HashMap<>();
        for (String name : request.getRequestUrl().queryParameterNames()) {
            params.put(name, request.getRequestUrl().queryParameter(name));
        }
        String body = request.getBody().readUtf8();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return params;
    }

    private static MockResponse answer(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(new Gson().toJson(result));
    }

    /** A request that the server turns down, with the error code and message it answers. */
    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
