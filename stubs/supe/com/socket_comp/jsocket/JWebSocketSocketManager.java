package supe.com.socket_comp.jsocket;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the room socket library (not served): hands on to okhttp's WebSocket, talking JSON
 * to the replacement server ({"type": auth|create|destroy|join|leave|message, ...}); the server's
 * {"type", "msg"} pushes reach the callback, "authed" as the connection's success.
 */
public class JWebSocketSocketManager {

    private static final JWebSocketSocketManager INSTANCE = new JWebSocketSocketManager();
    private WebSocket socket;
    private WebSocketCallBack callBack;
    private volatile boolean authed;

    public static JWebSocketSocketManager getInstance() {
        return INSTANCE;
    }

    public void setWebSocketCallBack(WebSocketCallBack callBack) {
        this.callBack = callBack;
    }

    /** Connects to url and signs in with the token as uid. */
    public void connect(String url, final String token, final String uid, String appId, String channel) {
        disconnect();
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                send(webSocket, "auth", "uid", uid, "token", token);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                String type = json.get("type").getAsString();
                if ("authed".equals(type)) {
                    authed = true;
                    if (callBack != null) {
                        callBack.onConnected();
                    }
                } else if (callBack != null) {
                    callBack.onMessage(type, json.has("msg") ? json.get("msg").getAsString() : "");
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                authed = false;
                if (callBack != null) {
                    callBack.onError(new Exception(t));
                }
            }
        });
    }

    /** Closes the connection. */
    public void disconnect() {
        authed = false;
        if (socket != null) {
            socket.close(1000, "close");
            socket = null;
        }
    }

    public boolean isAuthed() {
        return authed;
    }

    /** Opens the signed-in host's room. */
    public void createRoom() {
        send(socket, "create");
    }

    public void destroyRoom(String room) {
        send(socket, "destroy", "room", room);
    }

    public void joinRoom(String room) {
        send(socket, "join", "room", room);
    }

    public void leaveRoom(String room) {
        send(socket, "leave", "room", room);
    }

    public void sendMessage(String text) {
        send(socket, "message", "msg", text);
    }

    public void sendGift(String to, String giftId, String num, String version, String showDialog) {
        send(socket, "gift", "to", to, "giftId", giftId, "num", num, "showDialog", showDialog);
    }

    private static void send(WebSocket webSocket, String type, String... pairs) {
        if (webSocket == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            json.addProperty(pairs[i], pairs[i + 1]);
        }
        webSocket.send(json.toString());
    }

    public interface WebSocketCallBack {
        void onMessage(String type, String msg);

        void onNetWorkError();

        void onError(Exception e);

        void onConnected();
    }
}
