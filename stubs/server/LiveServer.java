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
    private final Map<String, java.util.Set<String>> groups = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, java.util.Set<String>> audiences = new HashMap<>();
    private final Map<String, Map<String, okhttp3.WebSocket>> socketRooms = new HashMap<>();
    private final List<JsonObject> c2c = new ArrayList<>();
    private final java.util.Set<String> droppedPushes = new java.util.HashSet<>();
    private final Map<String, Long> enterTimes = new HashMap<>();
    private final Map<String, Long> watchedBefore = new HashMap<>();
    private final Map<String, Long> pushedAt = new HashMap<>();
    private final Map<String, String> watching = new HashMap<>();

    /** The IM big group (the HostConfig's qyimBigGroupID), where the games' broadcasts go. */
    public static final String BIG_GROUP = "bigGroup";
    private static final String[] PAN_NAMES = {"幸运转盘", "白银转盘", "黄金转盘"};

    private LiveServer() {
        InputStream seed = LiveServer.class.getResourceAsStream("seed.json");
        state = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        server.setDispatcher(this);
        for (JsonElement guild : state.getAsJsonArray("guilds")) {
            for (JsonElement member : guild.getAsJsonObject().getAsJsonArray("members")) {
                members(guild.getAsJsonObject().get("group").getAsString()).add(member.getAsString());
            }
        }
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
        // A live stream's play URL serves FLV data, but this answer has no body: only 200 while
        // the room is live or was pushed to in the last 3 seconds, else 404.
        if (path.startsWith("liveplay/")) {
            String host = path.substring("liveplay/".length()).replace(".flv", "");
            JsonObject room = rooms().get(host);
            boolean pushing = pushedAt.containsKey(host) && System.currentTimeMillis() - pushedAt.get(host) < 3000;
            return new MockResponse().setResponseCode(pushing || room != null && room.get("live").getAsBoolean() ? 200 : 404);
        }
        if (path.startsWith("livepush/")) {
            String uid = path.substring("livepush/".length());
            if (droppedPushes.remove(uid)) {
                return new MockResponse().setResponseCode(404);
            }
            pushedAt.put(uid, System.currentTimeMillis());
            return new MockResponse().setResponseCode(200);
        }
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new RoomSocket());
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
                    if ("unfollow".equals(params.get("type"))) {
                        state.getAsJsonArray("follows").remove(followOf(params.get("uid"), params.get("touid")));
                        data = new JsonObject();
                        break;
                    }
                    data = follow(params.get("uid"), params.get("touid"));
                    break;
                case "game/buyTurnplate":
                    data = buyTurnplate(params.get("uid"), params.get("type"), Integer.parseInt(params.get("num")));
                    break;
                case "game/turnplateRecordLog":
                    data = turnplateRecords(params.get("uid"), Integer.parseInt(params.get("page")));
                    break;
                case "game/intensifyProps":
                    data = intensifyProps(params.get("uid"));
                    break;
                case "game/intensifyPot":
                    data = intensifyPot(params.get("uid"), params.get("id"));
                    break;
                case "user/info":
                    data = userInfo(user(params.get("uid")));
                    break;
                case "user/wallet":
                    data = wallet(params.get("uid"));
                    break;
                case "user/fansRank":
                    data = fansRank(params.get("uid"), params.get("type"));
                    break;
                case "user/viphonor":
                    data = viphonor(params.get("uid"));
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
                case "live/enter":
                    data = enter(params.get("uid"), params.get("roomId"));
                    break;
                case "live/exit":
                    audience(params.get("roomId")).remove(params.get("uid"));
                    data = new JsonObject();
                    break;
                case "live/error":
                    data = new com.google.gson.JsonPrimitive(!room(params.get("roomId")).get("live").getAsBoolean());
                    break;
                case "live/status":
                    data = status(params.get("roomId"));
                    break;
                case "live/switch":
                    JsonObject on = new JsonObject();
                    on.addProperty("switchs", room(watching.get(params.get("uid"))).get("socket").getAsBoolean());
                    data = on;
                    break;
                case "live/hotrank":
                    data = hotRank(params.get("roomId"));
                    break;
                case "live/linkmic":
                    JsonObject urls = new JsonObject();
                    urls.addProperty("pushUrl", url() + "/livepush/" + params.get("uid"));
                    urls.addProperty("playUrl", url() + "/liveplay/" + params.get("hostUid") + ".flv");
                    data = urls;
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
                    if ("transfer".equals(params.get("type"))) {
                        broadcastTransfer(params.get("uid"), params.get("roomId"), params.get("content"));
                    }
                    break;
                case "live/receivePK":
                    data = receivePK(params.get("pkId"), params.get("uid"), Integer.parseInt(params.get("type")), Integer.parseInt(params.get("checked")));
                    break;
                case "live/cancelPK":
                    data = cancelPK(params.get("uid"), params.get("touid"));
                    break;
                case "live/isSendWhisper":
                    data = isSendWhisper(params.get("uid"));
                    break;
                case "gift/coin":
                    data = coin(user(params.get("uid")));
                    break;
                case "gift/list":
                    data = giftList(user(params.get("uid")));
                    break;
                case "gift/send":
                    data = sendGift(user(params.get("uid")), params.get("liverId"), params.get("grabId"), Integer.parseInt(params.get("count")));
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
                case "live/start":
                    data = startLive(params);
                    break;
                case "live/roomInfo":
                    data = roomInfo(params.get("uid"), params.get("roomId"));
                    break;
                case "live/guardWeek":
                    JsonArray weekFans = fansRank(room(params.get("roomId")).get("host").getAsString(), "week");
                    data = weekFans.size() > 0 ? weekFans.get(0) : new JsonObject();
                    break;
                case "live/notices":
                    data = state.getAsJsonArray("notices");
                    break;
                case "live/familyList":
                    data = familyList(params.get("roomId"));
                    break;
                case "live/hotrankList":
                    data = hotRankList();
                    break;
                case "live/share":
                    data = share(params.get("uid"), params.get("roomId"));
                    break;
                case "task/list":
                    data = tasks(params.get("uid"));
                    break;
                case "task/finish":
                    data = finishTask(user(params.get("uid")), params.get("taskId"));
                    break;
                case "task/refresh":
                    for (JsonElement task : state.getAsJsonArray("tasks")) {
                        if (task.getAsJsonObject().has("watch") && watched(params.get("uid")) >= task.getAsJsonObject().get("watch").getAsLong()
                                && !tasksDone(params.get("uid")).contains(task.getAsJsonObject().get("id"))) {
                            finishTask(user(params.get("uid")), task.getAsJsonObject().get("id").getAsString());
                        }
                    }
                    data = tasks(params.get("uid"));
                    break;
                default:
                    return new MockResponse().setResponseCode(404);
            }
            return answer(200, "ok", data);
        } catch (Refused refused) {
            return answer(refused.code, refused.getMessage(), null);
        }
    }

    /** Enters uid into the host's room: the viewer's state there; refused when its live has ended. */
    private JsonElement enter(String uid, String roomId) throws Refused {
        JsonObject room = room(roomId);
        if (!room.get("live").getAsBoolean()) {
            throw new Refused(10010, "直播已结束");
        }
        JsonObject user = user(uid);
        audience(roomId).add(uid);
        watching.put(uid, roomId);
        JsonObject enten = new JsonObject();
        enten.addProperty("followed", follows(uid, roomId));
        enten.addProperty("vipLevel", user.has("vipLevel") ? user.get("vipLevel").getAsString() : "0");
        enten.addProperty("adorable", user.has("adorable") ? user.get("adorable").getAsString() : "0");
        enten.add("sixrank", new JsonArray());
        enten.add("redpacketqueue", new JsonArray());
        roomFacts(enten, uid, roomId);
        return enten;
    }

    /** The room's audience (those who entered it), its count (the seeded count with them) and six-rank. */
    private JsonElement status(String roomId) throws Refused {
        JsonObject room = room(roomId);
        JsonObject status = memberList(audience(roomId));
        status.addProperty("count", room.get("watchCount").getAsLong() + audience(roomId).size());
        return status;
    }

    private JsonObject memberList(java.util.Collection<String> uids) throws Refused {
        JsonArray list = new JsonArray();
        for (String uid : uids) {
            JsonObject user = user(uid);
            JsonObject member = new JsonObject();
            member.addProperty("uid", uid);
            member.addProperty("nickname", user.get("nickname").getAsString());
            member.addProperty("avatar", url() + user.get("avatar").getAsString());
            list.add(member);
        }
        JsonObject result = new JsonObject();
        result.add("data", list);
        result.addProperty("count", 0);
        result.add("sixrank", new JsonArray());
        return result;
    }

    /** The room's place among the live rooms by watch count. */
    private JsonElement hotRank(String roomId) throws Refused {
        JsonObject room = room(roomId);
        int place = 1;
        for (JsonObject other : rooms().values()) {
            if (other.get("live").getAsBoolean() && other.get("watchCount").getAsLong() > room.get("watchCount").getAsLong()) {
                place++;
            }
        }
        JsonObject current = new JsonObject();
        current.addProperty("myinx", place);
        JsonObject rank = new JsonObject();
        rank.add("current", current);
        JsonObject result = new JsonObject();
        result.add("data", rank);
        result.addProperty("message", "热门第" + place + "名");
        return result;
    }

    /** The push server loses uid's stream: its pusher's next connection is refused. */
    public synchronized void dropPush(String uid) {
        droppedPushes.add(uid);
    }

    /** The host ends the live: the room leaves the lists and its IM group is dismissed. */
    public synchronized void endLive(String host) {
        rooms().get(host).addProperty("live", false);
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "GroupSystem");
        elem.addProperty("subtype", "TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE");
        JsonArray elems = new JsonArray();
        elems.add(elem);
        members(host).add(host);
        try {
            imSend(host, host, elems);
        } catch (Refused refused) {
            throw new IllegalStateException(refused);
        }
    }

    /** The rooms by host uid (a room's id, its IM group and socket room are its host's uid). */
    private Map<String, JsonObject> rooms() {
        Map<String, JsonObject> rooms = new java.util.LinkedHashMap<>();
        for (JsonElement element : state.getAsJsonArray("rooms")) {
            rooms.put(element.getAsJsonObject().get("host").getAsString(), element.getAsJsonObject());
        }
        return rooms;
    }

    private JsonObject room(String roomId) throws Refused {
        JsonObject room = rooms().get(roomId);
        if (room == null) {
            throw new Refused(10011, "房间不存在");
        }
        return room;
    }

    private java.util.Set<String> audience(String roomId) {
        return audiences.computeIfAbsent(roomId, key -> new java.util.LinkedHashSet<>());
    }

    /**
     * The room socket: a client signs in ({"type":"auth","uid","token"}, answered "authed"), joins
     * and leaves rooms; each change pushes the room's member list ("refreshMemberList") to its members.
     */
    private final class RoomSocket extends okhttp3.WebSocketListener {
        private String uid;

        @Override
        public void onMessage(okhttp3.WebSocket webSocket, String text) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            synchronized (LiveServer.this) {
                switch (json.get("type").getAsString()) {
                    case "auth":
                        if (("token-" + json.get("uid").getAsString()).equals(json.get("token").getAsString())) {
                            uid = json.get("uid").getAsString();
                            webSocket.send("{\"type\":\"authed\"}");
                        }
                        break;
                    case "join":
                        if (uid != null) {
                            socketRooms.computeIfAbsent(json.get("room").getAsString(), key -> new java.util.LinkedHashMap<>()).put(uid, webSocket);
                            pushMembers(json.get("room").getAsString());
                        }
                        break;
                    case "leave":
                        if (uid != null && socketRooms.containsKey(json.get("room").getAsString())) {
                            socketRooms.get(json.get("room").getAsString()).remove(uid);
                            pushMembers(json.get("room").getAsString());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /** A closed socket leaves its rooms. */
        @Override
        public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            synchronized (LiveServer.this) {
                for (String room : new ArrayList<>(socketRooms.keySet())) {
                    if (socketRooms.get(room).remove(uid, webSocket)) {
                        pushMembers(room);
                    }
                }
            }
        }

        private void pushMembers(String room) {
            Map<String, okhttp3.WebSocket> members = socketRooms.get(room);
            JsonObject push = new JsonObject();
            push.addProperty("type", "refreshMemberList");
            try {
                push.addProperty("msg", memberList(members.keySet()).toString());
            } catch (Refused refused) {
                return;
            }
            for (okhttp3.WebSocket member : members.values()) {
                member.send(push.toString());
            }
        }
    }

    /** Who is in the IM group now (for a run or a test to look at). */
    public synchronized List<String> groupMembers(String group) {
        return new ArrayList<>(members(group));
    }

    /** Who has entered the room and not left it (for a run or a test to look at). */
    public synchronized List<String> audienceOf(String roomId) {
        return new ArrayList<>(audience(roomId));
    }

    /** The uids in an IM group (a room's group is named by its host's uid). */
    private java.util.Set<String> members(String group) {
        return groups.computeIfAbsent(group, key -> new java.util.LinkedHashSet<>(pkAnchors(key)));
    }

    /** A PK's IM group is named by its pkId and holds its two anchors. */
    private List<String> pkAnchors(String pkId) {
        for (JsonElement element : state.getAsJsonArray("pks")) {
            JsonObject pk = element.getAsJsonObject();
            if (pk.get("pkId").getAsString().equals(pkId)) {
                return java.util.Arrays.asList(pk.get("uid").getAsString(), pk.get("touid").getAsString());
            }
        }
        return new ArrayList<>();
    }

    /** The invited anchor answers a waiting PK (status 0): 1 accepts, 2 rejects; checked is kept with it. */
    private JsonElement receivePK(String pkId, String uid, int type, int checked) throws Refused {
        for (JsonElement element : state.getAsJsonArray("pks")) {
            JsonObject pk = element.getAsJsonObject();
            if (pk.get("pkId").getAsString().equals(pkId) && pk.get("touid").getAsString().equals(uid)
                    && pk.get("status").getAsInt() == 0 && (type == 1 || type == 2)) {
                pk.addProperty("status", type);
                pk.addProperty("checked", checked);
                return new JsonObject();
            }
        }
        throw new Refused(10020, "PK邀请已失效");
    }

    /** The inviter withdraws its waiting PK with the anchor (status 3). */
    private JsonElement cancelPK(String uid, String touid) throws Refused {
        for (JsonElement element : state.getAsJsonArray("pks")) {
            JsonObject pk = element.getAsJsonObject();
            if (pk.get("uid").getAsString().equals(uid) && pk.get("touid").getAsString().equals(touid)
                    && pk.get("status").getAsInt() == 0) {
                pk.addProperty("status", 3);
                return new JsonObject();
            }
        }
        throw new Refused(10020, "PK邀请已失效");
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
        // Also delivered to the receiver's IM poll, as a private message whose conversation is the sender.
        JsonObject delivered = new JsonObject();
        delivered.addProperty("seq", messages.size() + 1);
        delivered.addProperty("group", uid);
        delivered.addProperty("c2c", true);
        delivered.addProperty("from", uid);
        delivered.add("elems", elems);
        JsonArray receivers = new JsonArray();
        receivers.add(to);
        delivered.add("to", receivers);
        messages.add(delivered);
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

    /** Prices of a danmu and a transfer, and the user's free ones left (backpack cards of their kind count as free). */
    private JsonElement usepropConfig(String uid) throws Refused {
        user(uid);
        JsonObject props = state.getAsJsonObject("props");
        JsonObject free = props.getAsJsonObject("free").getAsJsonObject(uid);
        JsonObject config = new JsonObject();
        config.addProperty("barrage", props.get("barrage").getAsString());
        config.addProperty("transfer", props.get("transfer").getAsString());
        JsonObject freeTimes = new JsonObject();
        for (String type : new String[]{"barrage", "transfer"}) {
            int left = free == null ? 0 : free.get(type).getAsInt();
            for (JsonObject card : cards(uid, type)) {
                left += card.get("num").getAsInt();
            }
            freeTimes.addProperty(type, String.valueOf(left));
        }
        config.add("freeTimes", freeTimes);
        return config;
    }

    /** The user's backpack cards, not used up, for a danmu ("barrage", card type "danmu") or a transfer. */
    private List<JsonObject> cards(String uid, String type) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("backpack")) {
            JsonObject prop = element.getAsJsonObject();
            if (prop.get("uid").getAsString().equals(uid) && prop.get("num").getAsInt() > 0
                    && prop.get("type").getAsString().equals("barrage".equals(type) ? "danmu" : type)) {
                cards.add(prop);
            }
        }
        return cards;
    }

    /**
     * Pays for a danmu or a transfer: one of the user's backpack cards of its kind if left, else a
     * free one, else its price in coins, refused past the balance.
     */
    private JsonElement sendAndBuyDanmu(String uid, String type) throws Refused {
        JsonObject user = user(uid);
        JsonObject props = state.getAsJsonObject("props");
        if (!"barrage".equals(type) && !"transfer".equals(type)) {
            throw new Refused(10020, "未知道具 " + type);
        }
        JsonObject free = props.getAsJsonObject("free").getAsJsonObject(uid);
        List<JsonObject> cards = cards(uid, type);
        if (!cards.isEmpty()) {
            cards.get(0).addProperty("num", cards.get(0).get("num").getAsInt() - 1);
        } else if (free != null && free.get(type).getAsInt() > 0) {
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

    /** A paid transfer goes to every room's IM group (all its members) as line 259, leading to roomId's room. */
    private void broadcastTransfer(String uid, String roomId, String content) throws Refused {
        JsonObject transfer = new JsonObject();
        transfer.addProperty("uid", uid);
        transfer.addProperty("nickname", user(uid).get("nickname").getAsString());
        transfer.addProperty("content", content);
        for (JsonElement room : state.getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("host").getAsString().equals(roomId)) {
                transfer.add("room", liveModel(room.getAsJsonObject()));
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("userAction", 259);
        line.addProperty("msg", transfer.toString());
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Custom");
        elem.addProperty("data", line.toString());
        for (String group : groups.keySet()) {
            JsonArray elems = new JsonArray();
            elems.add(elem);
            JsonArray to = new JsonArray();
            for (String member : members(group)) {
                to.add(member);
            }
            JsonObject message = new JsonObject();
            message.addProperty("seq", messages.size() + 1);
            message.addProperty("group", group);
            message.addProperty("from", uid);
            message.add("elems", elems);
            message.add("to", to);
            messages.add(message);
        }
    }

    /** A user may whisper from the whisper level up. */
    private JsonElement isSendWhisper(String uid) throws Refused {
        user(uid);
        int need = state.get("whisperLevel").getAsInt();
        JsonElement level = profile(uid).get("level");
        if (level == null || level.getAsInt() < need) {
            throw new Refused(10022, "等级达到" + need + "级才能发悄悄话");
        }
        return new JsonObject();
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
     * Takes the price times count from the sender's coins and records it with its time toward
     * liverId, the room's host (the host's fans ranks); a lucky gift draws a multiplier from its
     * table and pays the price times the multiplier back.
     */
    private JsonElement sendGift(JsonObject user, String liverId, String grabId, int count) throws Refused {
        JsonObject gift = gift(grabId);
        double price = gift.get("grab_price").getAsDouble();
        if (count <= 0) {
            throw new Refused(10012, "数量错误");
        }
        pay(user, (long) Math.ceil(price * count));
        if (liverId != null) {
            JsonObject contribution = new JsonObject();
            contribution.add("uid", user.get("uid"));
            contribution.addProperty("touid", liverId);
            contribution.addProperty("coin", (long) Math.ceil(price * count));
            contribution.addProperty("time", System.currentTimeMillis());
            state.getAsJsonArray("contributions").add(contribution);
        }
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
        if (won.length() > 0) {
            broadcast(user.get("nickname").getAsString() + "在" + PAN_NAMES[Integer.parseInt(type) - 1] + "获得" + won);
        }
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

    /** A text from the server to every member of the big group. */
    private void broadcast(String text) throws Refused {
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Text");
        elem.addProperty("text", text);
        JsonArray elems = new JsonArray();
        elems.add(elem);
        members(BIG_GROUP).add("admin");
        imSend("admin", BIG_GROUP, elems);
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

    /** The furnace props that uid has, with how many of each. */
    private JsonElement intensifyProps(String uid) throws Refused {
        user(uid);
        JsonArray list = new JsonArray();
        JsonObject bag = fortifyBag(uid);
        for (JsonElement element : state.getAsJsonArray("fortifyProps")) {
            JsonObject kind = element.getAsJsonObject();
            int num = bag.has(kind.get("id").getAsString()) ? bag.get(kind.get("id").getAsString()).getAsInt() : 0;
            if (num > 0) {
                JsonObject prop = kind.deepCopy();
                prop.addProperty("img", url() + kind.get("img").getAsString());
                prop.addProperty("num", String.valueOf(num));
                list.add(prop);
            }
        }
        return list;
    }

    /**
     * One furnace try on a prop that uid has: its price leaves the coins (refused past the
     * balance), it succeeds by the prop's odds (in percent), and a success uses one of the prop.
     */
    private JsonElement intensifyPot(String uid, String id) throws Refused {
        JsonObject user = user(uid);
        JsonObject bag = fortifyBag(uid);
        JsonObject kind = null;
        for (JsonElement element : state.getAsJsonArray("fortifyProps")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                kind = element.getAsJsonObject();
            }
        }
        if (kind == null || !bag.has(id) || bag.get(id).getAsInt() <= 0) {
            throw new Refused(10006, "道具不足");
        }
        long price = kind.get("intensify_price").getAsLong();
        long coin = user.has("coin") ? user.get("coin").getAsLong() : 0;
        if (coin < price) {
            throw new Refused(10005, "金币不足");
        }
        user.addProperty("coin", coin - price);
        boolean success = random.nextInt(100) < kind.get("odds").getAsInt();
        if (success) {
            bag.addProperty(id, bag.get(id).getAsInt() - 1);
        }
        JsonObject result = new JsonObject();
        result.addProperty("is_success", success);
        result.addProperty("msg", kind.get("name").getAsString() + (success ? "强化成功" : "强化失败，再接再厉"));
        result.addProperty("remain", coin - price);
        return result;
    }

    private JsonObject fortifyBag(String uid) {
        JsonObject bags = state.getAsJsonObject("fortifyBags");
        if (!bags.has(uid)) {
            bags.add(uid, new JsonObject());
        }
        return bags.getAsJsonObject(uid);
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

    /**
     * Puts uid's room on air (private with a password, at the given place) and answers its push
     * and play URLs with the host's tags, mount and love value.
     */
    private JsonElement startLive(Map<String, String> params) throws Refused {
        String uid = params.get("uid");
        JsonObject user = user(uid);
        JsonObject room = rooms().get(uid);
        if (room == null) {
            room = new JsonObject();
            room.addProperty("host", uid);
            room.addProperty("starLevel", 0);
            room.addProperty("watchCount", 0);
            room.addProperty("category", "newest");
            room.addProperty("socket", true);
            state.getAsJsonArray("rooms").add(room);
        }
        String password = params.get("password") == null ? "" : params.get("password");
        room.addProperty("cover", user.get("avatar").getAsString());
        room.addProperty("secret", !password.isEmpty());
        room.addProperty("password", password);
        room.addProperty("address", params.get("city") == null ? "" : params.get("city"));
        room.addProperty("lat", Double.parseDouble(params.get("lat")));
        room.addProperty("lng", Double.parseDouble(params.get("lng")));
        room.addProperty("startTime", System.currentTimeMillis() / 1000);
        room.addProperty("live", true);
        JsonObject anchor = state.getAsJsonObject("anchors").has(uid) ? state.getAsJsonObject("anchors").getAsJsonObject(uid) : new JsonObject();
        JsonObject start = new JsonObject();
        start.addProperty("pushUrl", url() + "/livepush/" + uid);
        JsonArray steamurl = new JsonArray();
        steamurl.add(url() + "/liveplay/" + uid + ".flv");
        start.add("steamurl", steamurl);
        start.addProperty("xanchor", room.get("starLevel").getAsString());
        start.addProperty("guardtag", anchor.has("guardtag") ? anchor.get("guardtag").getAsString() : "");
        start.addProperty("vip_level", user.has("vip") ? user.get("vip").getAsString() : "0");
        if (anchor.has("mount")) {
            start.addProperty("onimg", url() + anchor.get("mount").getAsString());
        }
        start.addProperty("adorable", anchor.has("adorable") ? anchor.get("adorable").getAsString() : "0");
        return start;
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
        JsonObject profile = profile(user.get("uid").getAsString());
        info.addProperty("noble", profile.has("noble") ? profile.get("noble").getAsInt() : 0);
        info.addProperty("adorable", user.has("adorable") ? user.get("adorable").getAsString() : "0");
        info.addProperty("guard_tag", user.has("guard_tag") ? user.get("guard_tag").getAsString() : "");
        info.addProperty("guildGroup", "");
        for (JsonElement guild : state.getAsJsonArray("guilds")) {
            if (guild.getAsJsonObject().getAsJsonArray("members").contains(user.get("uid"))) {
                info.add("guildGroup", guild.getAsJsonObject().get("group"));
            }
        }
        for (String key : new String[]{"authStatus", "familyname", "cellphone", "level"}) {
            info.add(key, profile.get(key));
        }
        int concern = 0;
        int fans = 0;
        for (JsonElement element : state.getAsJsonArray("follows")) {
            concern += element.getAsJsonObject().get("uid").equals(user.get("uid")) ? 1 : 0;
            fans += element.getAsJsonObject().get("touid").equals(user.get("uid")) ? 1 : 0;
        }
        info.addProperty("concern", String.valueOf(concern));
        info.addProperty("fans", String.valueOf(fans));
        JsonArray invester = new JsonArray();
        for (JsonElement rank : fansRank(user.get("uid").getAsString(), "all")) {
            if (invester.size() < 3) {
                invester.add(rank);
            }
        }
        info.add("invester", invester);
        return info;
    }

    /** The user-centre facts of uid (identity check, family, phone, level); empty if none. */
    private JsonObject profile(String uid) {
        for (JsonElement element : state.getAsJsonArray("profiles")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return element.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonElement wallet(String uid) throws Refused {
        JsonObject wallet = new JsonObject();
        wallet.addProperty("coin_remain", user(uid).get("coin").getAsString());
        return wallet;
    }

    /**
     * The noble levels, uid's own (profile "noble", expiring at "nobleExpire") and the recharge
     * still needed this month to keep it ("keep") and to reach the next level ("next").
     */
    private JsonElement viphonor(String uid) throws Refused {
        user(uid);
        JsonObject profile = profile(uid);
        String noble = profile.has("noble") ? profile.get("noble").getAsString() : null;
        long recharged = profile.has("monthRecharge") ? profile.get("monthRecharge").getAsLong() : 0;
        JsonArray honors = new JsonArray();
        JsonObject model = new JsonObject();
        model.addProperty("keep", "--");
        model.addProperty("next", "--");
        boolean passed = noble == null;
        for (JsonElement element : state.getAsJsonArray("nobles")) {
            JsonObject honor = element.getAsJsonObject().deepCopy();
            honor.addProperty("img", url() + honor.get("img").getAsString());
            honors.add(honor);
            long need = Math.max(0, honor.get("base_recharge").getAsLong() - recharged);
            if (passed) {
                model.addProperty("next", String.valueOf(need));
                passed = false;
            }
            if (honor.get("level").getAsString().equals(noble)) {
                JsonObject current = new JsonObject();
                current.addProperty("vip_level", noble);
                current.add("honor", honor.get("honor"));
                current.addProperty("expire_time", profile.get("nobleExpire").getAsString());
                model.add("honor", current);
                model.addProperty("keep", String.valueOf(need));
                passed = true;
            }
        }
        JsonObject viphonor = new JsonObject();
        viphonor.add("honor", honors);
        model.add("viphonor", viphonor);
        return model;
    }

    /**
     * The fans who gave most to uid within the period (day, week, month or all), most first: the
     * seed's gifts by their daysAgo, those sent since by their time.
     */
    private JsonArray fansRank(String uid, String type) {
        int days = "day".equals(type) ? 1 : "week".equals(type) ? 7 : "month".equals(type) ? 30 : Integer.MAX_VALUE;
        final Map<String, Long> given = new HashMap<>();
        for (JsonElement element : state.getAsJsonArray("contributions")) {
            JsonObject contribution = element.getAsJsonObject();
            long daysAgo = contribution.has("time") ? (System.currentTimeMillis() - contribution.get("time").getAsLong()) / 86_400_000L
                    : contribution.get("daysAgo").getAsLong();
            if (contribution.get("touid").getAsString().equals(uid) && daysAgo < days) {
                given.merge(contribution.get("uid").getAsString(), contribution.get("coin").getAsLong(), Long::sum);
            }
        }
        List<String> fans = new ArrayList<>(given.keySet());
        fans.sort(Comparator.comparing(given::get).reversed());
        JsonArray ranks = new JsonArray();
        for (String fan : fans) {
            JsonObject user;
            try {
                user = user(fan);
            } catch (Refused refused) {
                continue;
            }
            JsonObject rank = new JsonObject();
            rank.addProperty("uid", fan);
            rank.addProperty("nickname", user.get("nickname").getAsString());
            rank.addProperty("avatar", url() + user.get("avatar").getAsString());
            rank.add("level", profile(fan).get("level"));
            rank.addProperty("numval", String.valueOf(given.get(fan)));
            ranks.add(rank);
        }
        return ranks;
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
        model.addProperty("avRoomId", user.get("uid").getAsString());
        model.addProperty("chatRoomId", user.get("uid").getAsString());
        JsonArray steamurl = new JsonArray();
        steamurl.add(url() + "/liveplay/" + user.get("uid").getAsString() + ".flv");
        model.add("steamurl", steamurl);
        return model;
    }

    /**
     * The overlay's facts on entering: the web pages' base, seconds watched today (the clock
     * restarts here) and whether uid guards the host ("guards": host -> its guards' uids).
     */
    private void roomFacts(JsonObject enten, String uid, String roomId) {
        watchedBefore.put(uid, watched(uid));
        enterTimes.put(uid, System.currentTimeMillis());
        enten.addProperty("uidWatchMin", watched(uid));
        enten.addProperty("wapurl", url() + "/webview");
        JsonObject doubleLevel = state.getAsJsonObject("doubleLevel");
        enten.addProperty("expireDoubleLevel", doubleLevel.has(uid) ? doubleLevel.get(uid).getAsLong() : 0);
        JsonObject anchorGuard = new JsonObject();
        JsonArray guards = state.getAsJsonObject("guards").getAsJsonArray(roomId);
        anchorGuard.addProperty("anchor", guards != null && guards.contains(new com.google.gson.JsonPrimitive(uid)) ? "1" : "0");
        enten.add("anchorGuard", anchorGuard);
    }

    /** Seconds uid has watched today: what the state records plus the time since the last entry. */
    private long watched(String uid) {
        long before = watchedBefore.containsKey(uid) ? watchedBefore.get(uid)
                : state.getAsJsonObject("watched").has(uid) ? state.getAsJsonObject("watched").get(uid).getAsLong() : 0;
        return enterTimes.containsKey(uid) ? before + (System.currentTimeMillis() - enterTimes.get(uid)) / 1000 : before;
    }

    /** Whether the room's tools are limited (no games) and how many free private messages uid has left. */
    private JsonElement roomInfo(String uid, String roomId) throws Refused {
        JsonObject room = room(roomId);
        JsonObject info = new JsonObject();
        info.addProperty("regulation", room.has("regulation") && room.get("regulation").getAsBoolean());
        JsonObject free = state.getAsJsonObject("freePrivate");
        info.addProperty("freePrivate", free.has(uid) ? free.get(uid).getAsInt() : 0);
        return info;
    }

    /** The other rooms on air of the room host's family, with the family's name and level. */
    private JsonElement familyList(String roomId) throws Refused {
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("guilds")) {
            JsonObject guild = element.getAsJsonObject();
            if (!guild.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(roomId))) {
                continue;
            }
            result.addProperty("familyname", guild.get("name").getAsString());
            result.addProperty("familyLevel", guild.has("level") ? guild.get("level").getAsString() : "1");
            for (JsonElement member : guild.getAsJsonArray("members")) {
                JsonObject room = rooms().get(member.getAsString());
                if (room != null && room.get("live").getAsBoolean()) {
                    list.add(liveModel(room));
                }
            }
        }
        result.add("data", list);
        return result;
    }

    /** The live rooms by watch count, most watched first. */
    private JsonElement hotRankList() throws Refused {
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject room : rooms().values()) {
            if (room.get("live").getAsBoolean()) {
                live.add(room);
            }
        }
        live.sort(Comparator.comparing((JsonObject room) -> room.get("watchCount").getAsLong()).reversed());
        JsonArray ranks = new JsonArray();
        for (JsonObject room : live) {
            JsonObject user = user(room.get("host").getAsString());
            JsonObject rank = new JsonObject();
            rank.addProperty("uid", user.get("uid").getAsString());
            rank.addProperty("nickname", user.get("nickname").getAsString());
            rank.addProperty("avatar", url() + user.get("avatar").getAsString());
            rank.addProperty("numval", room.get("watchCount").getAsString());
            ranks.add(rank);
        }
        return ranks;
    }

    /** What a share of the room says and links to; the room counts its shares. */
    private JsonElement share(String uid, String roomId) throws Refused {
        JsonObject room = room(roomId);
        JsonObject host = user(roomId);
        room.addProperty("shares", (room.has("shares") ? room.get("shares").getAsInt() : 0) + 1);
        JsonObject content = new JsonObject();
        content.addProperty("title", host.get("nickname").getAsString() + "正在直播");
        content.addProperty("content", user(uid).get("nickname").getAsString() + "邀请你来看直播");
        content.addProperty("url", url() + "/webview/share?roomId=" + roomId);
        return content;
    }

    private JsonArray tasksDone(String uid) {
        JsonObject done = state.getAsJsonObject("tasksDone");
        if (!done.has(uid)) {
            done.add(uid, new JsonArray());
        }
        return done.getAsJsonArray(uid);
    }

    /** The daily tasks with uid's progress: seconds watched, and whether each is done. */
    private JsonElement tasks(String uid) {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("done", tasksDone(uid).contains(task.get("id")));
            task.addProperty("watched", watched(uid));
            list.add(task);
        }
        return list;
    }

    /** A task is done once a day; a watch task only after its seconds are watched. Its reward goes to the coins. */
    private JsonElement finishTask(JsonObject user, String taskId) throws Refused {
        String uid = user.get("uid").getAsString();
        for (JsonElement element : state.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (!task.get("id").getAsString().equals(taskId)) {
                continue;
            }
            if (tasksDone(uid).contains(task.get("id"))) {
                throw new Refused(10040, "任务已完成");
            }
            if (task.has("watch") && watched(uid) < task.get("watch").getAsLong()) {
                throw new Refused(10041, "观看时长不足");
            }
            tasksDone(uid).add(task.get("id"));
            user.addProperty("coin", user.get("coin").getAsLong() + task.get("reward").getAsLong());
            return tasks(uid);
        }
        throw new Refused(10042, "任务不存在");
    }

    private JsonElement followOf(String uid, String touid) {
        for (JsonElement element : state.getAsJsonArray("follows")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid) && element.getAsJsonObject().get("touid").getAsString().equals(touid)) {
                return element;
            }
        }
        return null;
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
