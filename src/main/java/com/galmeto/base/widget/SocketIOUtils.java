/*
 * Wraps the socket component's manager in one shared instance. onCreateSocket connects with the
 * user's token, the app id and the install channel. The inner callback reports the connection to
 * the AuthListener and routes incoming messages by type to the member-list and gift listeners.
 * Room operations are sent only once the manager reports the socket authenticated, and are
 * otherwise dropped without notice, while plain string messages go out regardless. Each listener
 * is a single field, so every setter or sendGift call replaces the previous one.
 */
package com.galmeto.base.widget;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

import supe.com.socket_comp.jsocket.JWebSocketSocketManager;

public class SocketIOUtils {
    public JWebSocketSocketManager mSocket;
    private AuthListener authListener;
    private RefreshMemberListener refreshMemberListener;
    static SocketIOUtils socketIOUtils;
    MyWebSocketCallBack myWebSocketCallBack;
    GiftListener giftListener;

    /**
     * Created on the first call and shared by every later caller.
     */
    public static SocketIOUtils getInstance() {
        if (socketIOUtils == null) {
            socketIOUtils = new SocketIOUtils();
        }
        return socketIOUtils;
    }

    /**
     * Registers nothing yet; the callback is attached to the manager only in onCreateSocket.
     */
    public SocketIOUtils() {
        mSocket = JWebSocketSocketManager.getInstance();
        myWebSocketCallBack = new MyWebSocketCallBack();
    }

    public void onCreateSocket(String userId, String token) {
        LogUtil.debug("socket-开始连接" + EnvironmentConfig.HOST_SOCKET_WEB + "--" + userId);
        // An empty web socket host means no connection is attempted at all.
        if (TextUtils.isEmpty(EnvironmentConfig.HOST_SOCKET_WEB)) return;
        if (mSocket == null) {
            mSocket = JWebSocketSocketManager.getInstance();
        }
        // Set before connect, so events raised by the connection already reach this callback.
        mSocket.setWebSocketCallBack(myWebSocketCallBack);
        mSocket.connect((EnvironmentConfig.HOST_SOCKET.startsWith("https") ? "wss://" : "ws://") + EnvironmentConfig.HOST_SOCKET_WEB, token, userId, "" + BaseApplication.Companion.getAppId(), ChannelUtil.getChannel(AppCache.getContext()));
    }
    /**
     * 断开连接
     */
    public void closeSocket() {
        LogUtil.debug("socket--执行断开连接");
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    /**
     * False whenever there is no manager, so every room call below then does nothing.
     */
    public boolean getAuthed() {
        if (mSocket == null)
            return false;
        return mSocket.isAuthed();
    }

    //创建直播间
    public void createRoom(String params) {
        if (!getAuthed())
            return;
        mSocket.createRoom();
    }

    public void destroyRoom(String params) {
        if (!getAuthed())
            return;
        mSocket.destroyRoom(params);
    }

    public void joinRoom(String params) {
        if (!getAuthed())
            return;
        mSocket.joinRoom(params);
    }

    public void leaveRoom(String params, String userId, String content) {
        if (!getAuthed())
            return;

        mSocket.leaveRoom(params);
    }

    /**
     * Unlike the room calls, this needs only a manager, not authentication.
     */
    public void sendStringMessage(String str) {
        if (mSocket != null) {
            mSocket.sendMessage(str);
        }
    }


    public void sendGift(String from, String to, String giftId, String num, int showDialog, GiftListener giftListener) {
        // The current version code and showDialog go as strings; the listener is stored for the
        // buyGrabCbk reply handled in onMessage.
        mSocket.sendGift(to, giftId, num, "" + AppUtil.getVersionCode(AppCache.getContext()), "" + showDialog);
        this.giftListener = giftListener;
    }

    public interface AuthListener {
        void OnAuthed();

        void onDisconnect();
    }

    public interface RefreshMemberListener {
        void onRefreshMember(String msg);
    }

    public interface GiftListener {
        void OnGiftInfo(String msg);
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void setRefreshMemberListener(RefreshMemberListener refreshMemberListener) {
        this.refreshMemberListener = refreshMemberListener;
    }

    @NBSInstrumented
    class MyWebSocketCallBack implements JWebSocketSocketManager.WebSocketCallBack {

        @Override
        public void onMessage(String type, String msg) {

            LogUtil.debug("socket-收到消息" + type + "\n" + msg);

            switch (type) {
                //刷新麦序
                case "refreshMemberList":
                    // Passes the raw message text through without parsing it.
                    if (refreshMemberListener != null) {
                        refreshMemberListener.onRefreshMember(msg);
                    }
                    break;
                case "leave": //用户退出房间

                    break;
                case "destroy"://直播间已关闭
                    break;
                // Reshapes the reply into {"message": its error text, "data": its message object}
                // for the gift listener.
                case "buyGrabCbk":

                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(msg);
                        JSONObject returnMsg = jsonObject.optJSONObject("message");
                        JSONObject giftInfo = new JSONObject();
                        // optString gives an empty string when error is absent.
                        giftInfo.put("message", jsonObject.optString("error"));
                        // If message is missing or is not an object, the null put leaves data out
                        // of giftInfo.
                        giftInfo.put("data", returnMsg);
                        String giftInfoText = NBSJSONObjectInstrumentation.toString(giftInfo);
                        if (giftListener != null)
                            giftListener.OnGiftInfo(giftInfoText);
                        LogUtil.debug("socket-转换后礼物消息" + giftInfoText);
                    } catch (JSONException e) {
                        // An unparseable reply is printed, and the listener is not called.
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onNetWorkError() {
            // Errors are only logged; no listener hears them.
            LogUtil.debug("socket error onNetWorkError");
        }

        @Override
        public void onError(Exception e) {
            LogUtil.debug("socket error\n" + e.getMessage());
        }

        @Override
        public void onConnected() {
            LogUtil.debug("socket-连接成功" + EnvironmentConfig.HOST_SOCKET);
            if (authListener != null) {
                // The connect event is what the AuthListener receives as OnAuthed.
                authListener.OnAuthed();
            }
        }
    }

}
