/*
 * Holds no state and listens to nothing. Each method builds a JSON object with Gson and sends it
 * as a custom element to either a group or a private conversation.
 */
package com.galmeto.im;

import com.google.gson.JsonObject;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * PK signalling between two anchors over IM, as custom messages {"cmd":"pk","type":..,"pkId":..,"data":..}.
 * The answer to an invitation goes into the PK's group (named by its pkId, both anchors in it); a
 * withdrawn invitation goes to the invited anchor as a private (C2C) message.
 */
public class TCPKMessageMgr {

    private static final TCPKMessageMgr INSTANCE = new TCPKMessageMgr();

    public static TCPKMessageMgr getInstance() {
        return INSTANCE;
    }

    /** Tells the inviter that the PK is accepted, with the URL to play this anchor's stream from. */
    public void sendAcceptPK(String pkId, String playUrl) {
        // For example, pkId "p1" and URL u send {"cmd":"pk","type":"accept","pkId":"p1","data":u}
        // into group "p1".
        send(TIMConversationType.Group, pkId, "accept", pkId, playUrl);
    }

    /** Tells the inviter that the PK is rejected, with the text to show. */
    public void sendRejectPK(String pkId, String text) {
        // Same group and shape as accept, with the text as data.
        send(TIMConversationType.Group, pkId, "reject", pkId, text);
    }

    /** Tells the invited anchor that this user's invitation is withdrawn. */
    public void sendCancelPK(String anchorUid) {
        // No PK id is known here, so pkId and data are both empty; the anchor's uid names the
        // private conversation.
        send(TIMConversationType.C2C, anchorUid, "cancel", "", "");
    }

    private void send(TIMConversationType type, String peer, String cmdType, String pkId, String data) {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", "pk");
        json.addProperty("type", cmdType);
        json.addProperty("pkId", pkId);
        json.addProperty("data", data);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // The message is sent without a callback, so a failed send is never reported back to this
        // code.
        TIMManager.getInstance().getConversation(type, peer).sendMessage(msg, null);
    }
}
