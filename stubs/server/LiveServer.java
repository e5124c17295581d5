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
    private final Map<String, java.util.Set<String>> groups = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> c2c = new ArrayList<>();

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
                case "im/join":
                    members(params.get("group")).add(user(params.get("uid")).get("uid").getAsString());
                    data = new JsonObject();
                    break;
                case "im/quit":
                    members(params.get("group")).remove(params.get("uid"));
                    data = new JsonObject();
                    break;
                case "im/send":
                    data = imSend(params.get("uid"), params.get("group"), JsonParser.parseString(params.get("elems")).getAsJsonArray());
                    break;
                case "im/poll":
                    data = imPoll(params.get("uid"), Long.parseLong(params.get("after")));
                    break;
                case "im/c2c/send":
                    data = c2cSend(params.get("uid"), params.get("to"), JsonParser.parseString(params.get("elems")).getAsJsonArray());
                    break;
                case "im/c2c/list":
                    data = c2cList(params.get("uid"));
                    break;
                case "live/usepropConfig":
                    data = usepropConfig(params.get("uid"));
                    break;
                case "live/sendAndBuyDanmu":
                    data = sendAndBuyDanmu(params.get("uid"), params.get("type"));
                    break;
                case "live/isSendWhisper":
                    data = isSendWhisper(params.get("uid"));
                    break;
                default:
                    return new MockResponse().setResponseCode(404);
            }
            return answer(200, "ok", data);
        } catch (Refused refused) {
            return answer(refused.code, refused.getMessage(), null);
        }
    }

    /** The uids in an IM group (a room's group is named by its host's uid). */
    private java.util.Set<String> members(String group) {
        return groups.computeIfAbsent(group, key -> new java.util.LinkedHashSet<>());
    }

    /** Fans the message out to the group's other members; a non-member can't send into it. */
    private JsonElement imSend(String uid, String group, JsonArray elems) throws Refused {
        if (!members(group).contains(uid)) {
            throw new Refused(10007, "不在群组中");
        }
        // A member muted in the group (mutes: group -> uids) is refused with 10017.
        if (state.getAsJsonObject("mutes").has(group) && state.getAsJsonObject("mutes").getAsJsonArray(group).contains(new com.google.gson.JsonPrimitive(uid))) {
            throw new Refused(10017, "您已被禁言");
        }
        JsonObject message = new JsonObject();
        message.addProperty("seq", messages.size() + 1);
        message.addProperty("group", group);
        message.addProperty("from", uid);
        message.add("elems", elems);
        JsonArray to = new JsonArray();
        for (String member : members(group)) {
            if (!member.equals(uid)) {
                to.add(member);
            }
        }
        message.add("to", to);
        messages.add(message);
        return new JsonObject();
    }

    /** The messages for uid after the given sequence number. */
    private JsonElement imPoll(String uid, long after) {
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            if (message.get("seq").getAsLong() > after && message.getAsJsonArray("to").contains(new com.google.gson.JsonPrimitive(uid))) {
                list.add(message);
            }
        }
        return list;
    }

    /** A private message from uid to another user. */
    private JsonElement c2cSend(String uid, String to, JsonArray elems) throws Refused {
        user(uid);
        user(to);
        JsonObject message = new JsonObject();
        message.addProperty("from", uid);
        message.addProperty("to", to);
        message.add("elems", elems);
        message.addProperty("read", false);
        c2c.add(message);
        return new JsonObject();
    }

    /** uid's private conversations, latest first: the other user, the last text and the unread count. */
    private JsonElement c2cList(String uid) throws Refused {
        Map<String, JsonObject> conversations = new java.util.LinkedHashMap<>();
        for (JsonObject message : c2c) {
            boolean mine = message.get("from").getAsString().equals(uid);
            if (!mine && !message.get("to").getAsString().equals(uid)) {
                continue;
            }
            String peer = message.get(mine ? "to" : "from").getAsString();
            JsonObject conversation = conversations.remove(peer);
            if (conversation == null) {
                conversation = new JsonObject();
                conversation.addProperty("peer", peer);
                conversation.addProperty("nickname", user(peer).get("nickname").getAsString());
                conversation.addProperty("unread", 0);
            }
            JsonObject elem = message.getAsJsonArray("elems").get(0).getAsJsonObject();
            conversation.addProperty("last", elem.has("text") ? elem.get("text").getAsString() : "");
            if (!mine && !message.get("read").getAsBoolean()) {
                conversation.addProperty("unread", conversation.get("unread").getAsInt() + 1);
            }
            conversations.put(peer, conversation);
        }
        JsonArray list = new JsonArray();
        List<JsonObject> latestFirst = new ArrayList<>(conversations.values());
        java.util.Collections.reverse(latestFirst);
        for (JsonObject conversation : latestFirst) {
            list.add(conversation);
        }
        return list;
    }

    /** Prices of a danmu and a transfer, and the user's free ones left. */
    private JsonElement usepropConfig(String uid) throws Refused {
        user(uid);
        JsonObject props = state.getAsJsonObject("props");
        JsonObject free = props.getAsJsonObject("free").getAsJsonObject(uid);
        JsonObject config = new JsonObject();
        config.addProperty("barrage", props.get("barrage").getAsString());
        config.addProperty("transfer", props.get("transfer").getAsString());
        JsonObject freeTimes = new JsonObject();
        freeTimes.addProperty("barrage", free == null ? "0" : free.get("barrage").getAsString());
        freeTimes.addProperty("transfer", free == null ? "0" : free.get("transfer").getAsString());
        config.add("freeTimes", freeTimes);
        return config;
    }

    /** Pays for a danmu or a transfer: a free one if left, else its price in coins, refused past the balance. */
    private JsonElement sendAndBuyDanmu(String uid, String type) throws Refused {
        JsonObject user = user(uid);
        JsonObject props = state.getAsJsonObject("props");
        if (!"barrage".equals(type) && !"transfer".equals(type)) {
            throw new Refused(10020, "未知道具 " + type);
        }
        JsonObject free = props.getAsJsonObject("free").getAsJsonObject(uid);
        if (free != null && free.get(type).getAsInt() > 0) {
            free.addProperty(type, free.get(type).getAsInt() - 1);
        } else {
            long coin = user.get("coin").getAsLong();
            long price = props.get(type).getAsLong();
            if (coin < price) {
                throw new Refused(10021, "金币不足");
            }
            user.addProperty("coin", coin - price);
        }
        return usepropConfig(uid);
    }

    /** A user may whisper from the whisper level up. */
    private JsonElement isSendWhisper(String uid) throws Refused {
        user(uid);
        int need = state.get("whisperLevel").getAsInt();
        JsonElement level = state.getAsJsonObject("levels").get(uid);
        if (level == null || level.getAsInt() < need) {
            throw new Refused(10022, "等级达到" + need + "级才能发悄悄话");
        }
        return new JsonObject();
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
