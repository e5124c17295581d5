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
                case "gift/coin":
                    data = coin(user(params.get("uid")));
                    break;
                case "gift/list":
                    data = giftList(user(params.get("uid")));
                    break;
                case "gift/send":
                    data = sendGift(user(params.get("uid")), params.get("grabId"), Integer.parseInt(params.get("count")));
                    break;
                case "gift/backpack":
                    data = backpack(params.get("uid"));
                    break;
                case "gift/backpack/use":
                    data = useProp(user(params.get("uid")), params.get("propId"));
                    break;
                case "redpack/send":
                    data = sendRedpack(user(params.get("uid")), params.get("liverId"), Integer.parseInt(params.get("coin")), Integer.parseInt(params.get("count")));
                    break;
                case "redpack/grab":
                    data = grabRedpack(user(params.get("uid")), params.get("liverId"));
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

    private static JsonObject coin(JsonObject user) {
        JsonObject coin = new JsonObject();
        coin.addProperty("coin", user.get("coin").getAsString());
        coin.addProperty("coin_ramin", user.get("coin").getAsString());
        return coin;
    }

    /** Takes cost coins from the user, refusing past the balance. */
    private static void pay(JsonObject user, long cost) throws Refused {
        long coin = user.get("coin").getAsLong();
        if (cost > coin) {
            throw new Refused(10010, "金币不足");
        }
        user.addProperty("coin", coin - cost);
    }

    private JsonObject gift(String id) throws Refused {
        for (JsonElement element : state.getAsJsonArray("gifts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new Refused(10011, "礼物不存在");
    }

    /** A gift as the app sees it: image URLs made whole, the lucky table left out. */
    private JsonObject giftView(JsonObject gift) {
        JsonObject view = gift.deepCopy();
        view.remove("luck");
        view.addProperty("img", url() + gift.get("img").getAsString());
        if (gift.has("svga")) {
            view.addProperty("svga", url() + gift.get("svga").getAsString());
        }
        return view;
    }

    private JsonElement giftList(JsonObject user) {
        JsonArray grabs = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("gifts")) {
            grabs.add(giftView(element.getAsJsonObject()));
        }
        JsonObject list = new JsonObject();
        list.add("grabs", grabs);
        list.add("multiLick", state.getAsJsonArray("quantities").deepCopy());
        list.addProperty("viplevel", user.has("vip") ? user.get("vip").getAsInt() : 0);
        list.addProperty("member", user.has("member") && user.get("member").getAsBoolean());
        return list;
    }

    /**
     * Takes the price times count from the sender's coins; a lucky gift draws a multiplier from
     * its table and pays the price times the multiplier back.
     */
    private JsonElement sendGift(JsonObject user, String grabId, int count) throws Refused {
        JsonObject gift = gift(grabId);
        double price = gift.get("grab_price").getAsDouble();
        if (count <= 0) {
            throw new Refused(10012, "数量错误");
        }
        pay(user, (long) Math.ceil(price * count));
        int mutil = 0;
        String showMsg = "";
        if (gift.has("luck")) {
            JsonArray luck = gift.getAsJsonArray("luck");
            mutil = luck.get(random.nextInt(luck.size())).getAsInt();
            long reward = (long) Math.floor(price * mutil);
            user.addProperty("coin", user.get("coin").getAsLong() + reward);
            if (mutil > 0) {
                showMsg = gift.get("grab_name").getAsString() + "中了" + mutil + "倍，获得" + reward + "金币";
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("mutil", String.valueOf(mutil));
        data.addProperty("medals", "");
        data.addProperty("remainCoins", user.get("coin").getAsString());
        data.addProperty("showMsg", showMsg);
        return data;
    }

    private JsonElement backpack(String uid) {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("backpack")) {
            JsonObject prop = element.getAsJsonObject();
            if (prop.get("uid").getAsString().equals(uid) && prop.get("num").getAsInt() > 0) {
                JsonObject view = prop.deepCopy();
                view.addProperty("img", url() + prop.get("img").getAsString());
                list.add(view);
            }
        }
        return list;
    }

    /** Takes one of the user's item; a gift item answers the gift as the room shows it. */
    private JsonElement useProp(JsonObject user, String propId) throws Refused {
        for (JsonElement element : state.getAsJsonArray("backpack")) {
            JsonObject prop = element.getAsJsonObject();
            if (prop.get("uid").getAsString().equals(user.get("uid").getAsString()) && prop.get("id").getAsString().equals(propId)
                    && prop.get("num").getAsInt() > 0) {
                prop.addProperty("num", prop.get("num").getAsInt() - 1);
                JsonObject model = new JsonObject();
                if (prop.get("type").getAsString().equals("gift")) {
                    JsonObject gift = giftView(gift(prop.get("gift").getAsString()));
                    model.addProperty("uid", user.get("uid").getAsString());
                    model.addProperty("userName", user.get("nickname").getAsString());
                    model.addProperty("userIconUrl", url() + user.get("avatar").getAsString());
                    model.add("id", gift.get("id"));
                    model.add("name", gift.get("grab_name"));
                    model.add("img", gift.get("img"));
                    model.add("cid", gift.get("cid"));
                    model.addProperty("coinType", "1");
                    model.addProperty("giftCount", 1);
                    model.addProperty("giftAmount", 1);
                    JsonObject data = new JsonObject();
                    data.addProperty("mutil", "0");
                    data.addProperty("remainCoins", user.get("coin").getAsString());
                    model.add("data", data);
                }
                return model;
            }
        }
        throw new Refused(10013, "道具不足");
    }

    /** A red packet of coin coins in count shares, open for a minute in liverId's room. */
    private JsonElement sendRedpack(JsonObject user, String liverId, int coin, int count) throws Refused {
        if (coin <= 0 || count <= 0 || count > coin) {
            throw new Refused(10014, "红包金额或个数错误");
        }
        pay(user, coin);
        JsonObject packet = new JsonObject();
        packet.addProperty("id", String.valueOf(state.getAsJsonArray("redpacks").size() + 1));
        packet.addProperty("liverId", liverId);
        packet.addProperty("uid", user.get("uid").getAsString());
        packet.addProperty("coin", coin);
        packet.addProperty("count", count);
        packet.addProperty("endTS", System.currentTimeMillis() / 1000 + 60);
        packet.add("grabbed", new JsonArray());
        state.getAsJsonArray("redpacks").add(packet);
        return redpackView(packet, String.valueOf(coin));
    }

    private static JsonObject redpackView(JsonObject packet, String coin) {
        JsonObject view = new JsonObject();
        view.add("id", packet.get("id"));
        view.addProperty("endTS", packet.get("endTS").getAsString());
        view.addProperty("flag", packet.get("count").getAsInt() > packet.getAsJsonArray("grabbed").size() ? "1" : "0");
        view.add("uid", packet.get("uid"));
        view.addProperty("coin", coin);
        return view;
    }

    /** One share of the room's open packet that the user has not grabbed yet; the last share takes what is left. */
    private JsonElement grabRedpack(JsonObject user, String liverId) throws Refused {
        String uid = user.get("uid").getAsString();
        for (JsonElement element : state.getAsJsonArray("redpacks")) {
            JsonObject packet = element.getAsJsonObject();
            JsonArray grabbed = packet.getAsJsonArray("grabbed");
            int count = packet.get("count").getAsInt();
            if (packet.get("liverId").getAsString().equals(liverId) && grabbed.size() < count
                    && packet.get("endTS").getAsLong() > System.currentTimeMillis() / 1000
                    && !grabbed.contains(new com.google.gson.JsonPrimitive(uid))) {
                int coin = packet.get("coin").getAsInt();
                int share = grabbed.size() == count - 1 ? coin - coin / count * (count - 1) : coin / count;
                grabbed.add(uid);
                user.addProperty("coin", user.get("coin").getAsLong() + share);
                return redpackView(packet, String.valueOf(share));
            }
        }
        throw new Refused(10015, "红包已抢完");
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
