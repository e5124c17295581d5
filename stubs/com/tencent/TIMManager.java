package com.tencent;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the IM SDK's client (its cloud can't be had): the IM session of this app. It talks
 * to the replacement server's groups (im/join, im/quit, im/send) and polls im/poll for the
 * messages that other members send; listeners hear them on the main thread.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final java.util.concurrent.ExecutorService requests = java.util.concurrent.Executors.newSingleThreadExecutor();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private String host;
    private String loginUser;
    private volatile Thread poller;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Where the IM server of this stand-in is: the replacement server's address. */
    public void setHost(String host) {
        this.host = host;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * userSig is ignored and onSuccess comes at once, before any server contact, unlike the IM
     * SDK, which checks the signature with its server and can report an error.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        loginUser = identifier;
        if (poller != null) {
            poller.interrupt();
        }
        final String user = identifier;
        poller = new Thread(() -> poll(user), "TIM poll");
        poller.setDaemon(true);
        poller.start();
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The signed-in user's private (C2C) conversations, latest first, from the IM server's im/c2c/list. */
    public void getConversationList(final TIMValueCallBack<List<TIMConversation>> callBack) {
        final String user = loginUser;
        new Thread(() -> {
            final List<TIMConversation> list = new ArrayList<>();
            try {
                JsonObject result = request(new Request.Builder().url(host + "/im/c2c/list?uid=" + user).build());
                for (JsonElement element : result.getAsJsonArray("data")) {
                    JsonObject json = element.getAsJsonObject();
                    list.add(new TIMConversation(TIMConversationType.C2C, json.get("peer").getAsString(),
                            json.get("nickname").getAsString(), json.get("last").getAsString(), json.get("unread").getAsLong()));
                }
            } catch (IOException | RuntimeException e) {
                main.post(() -> callBack.onError(6012, e.toString()));
                return;
            }
            main.post(() -> callBack.onSuccess(list));
        }).start();
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        JsonArray elems = new JsonArray();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            JsonObject json = new JsonObject();
            json.addProperty("type", elem.getType().name());
            if (elem instanceof TIMTextElem) {
                json.addProperty("text", ((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMCustomElem) {
                json.addProperty("data", new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
            }
            elems.add(json);
        }
        // A private (C2C) message goes to the user named by the peer, a group message to the group.
        post(conversation.getType() == TIMConversationType.C2C ? "im/c2c/send" : "im/send", new FormBody.Builder().add("uid", String.valueOf(loginUser))
                .add("group", conversation.getPeer()).add("to", conversation.getPeer()).add("elems", elems.toString()).build(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            }
        });
    }

    void call(String path, String groupId, TIMCallBack callBack) {
        post(path, new FormBody.Builder().add("uid", String.valueOf(loginUser)).add("group", groupId).build(), callBack);
    }

    /** Posts the form off the main thread, in the order of the calls; the callback runs on the main thread. */
    private void post(final String path, final FormBody body, final TIMCallBack callBack) {
        requests.execute(() -> {
            int code;
            String desc;
            try {
                JsonObject result = request(new Request.Builder().url(host + "/" + path).post(body).build());
                code = result.get("code").getAsInt();
                desc = result.get("msg").getAsString();
            } catch (IOException e) {
                code = 6012;
                desc = e.toString();
            }
            final int error = code;
            final String message = desc;
            main.post(() -> {
                if (callBack == null) {
                    return;
                }
                if (error == 200) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(error, message);
                }
            });
        });
    }

    private JsonObject request(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private void poll(String user) {
        long after = 0;
        Thread self = Thread.currentThread();
        while (poller == self) {
            try {
                JsonObject result = request(new Request.Builder()
                        .url(host + "/im/poll?uid=" + user + "&after=" + after).build());
                final List<TIMMessage> messages = new ArrayList<>();
                for (JsonElement element : result.getAsJsonArray("data")) {
                    JsonObject json = element.getAsJsonObject();
                    after = Math.max(after, json.get("seq").getAsLong());
                    messages.add(message(json));
                }
                if (!messages.isEmpty()) {
                    main.post(() -> {
                        for (TIMMessageListener listener : listeners) {
                            listener.onNewMessages(messages);
                        }
                    });
                }
                Thread.sleep(200);
            } catch (IOException | RuntimeException e) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    return;
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static TIMMessage message(JsonObject json) {
        TIMMessage msg = new TIMMessage();
        String group = json.get("group").getAsString();
        for (JsonElement element : json.getAsJsonArray("elems")) {
            JsonObject elem = element.getAsJsonObject();
            String type = elem.get("type").getAsString();
            if ("Text".equals(type)) {
                TIMTextElem text = new TIMTextElem();
                text.setText(elem.get("text").getAsString());
                msg.addElement(text);
            } else if ("Custom".equals(type)) {
                TIMCustomElem custom = new TIMCustomElem();
                custom.setData(elem.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
                msg.addElement(custom);
            } else {
                byte[] data = elem.has("data") ? elem.get("data").getAsString().getBytes(StandardCharsets.UTF_8) : new byte[0];
                msg.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.valueOf(elem.get("subtype").getAsString()), group, data));
            }
        }
        // A group system element arrives in a Group conversation here, unlike the IM SDK, which
        // gives it a System conversation.
        msg.received(json.get("from").getAsString(), new TIMConversation(json.has("c2c") ? TIMConversationType.C2C : TIMConversationType.Group, group));
        return msg;
    }
}
