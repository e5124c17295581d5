/*
 * Receives the room's IM group messages and hands each one to a RoomGroupMsgListener. While
 * listening, it is registered with TIMManager. onNewMessages keeps only the current group's
 * messages and decodes the first element as text. handleRoomMessage feeds messages that arrive by
 * other paths into the same handle method. handle parses a ChatLineModel, switches on userAction
 * and turns msg into the model that the matching listener method expects. Some actions act only
 * when msg equals this user's id.
 */
package com.galmeto.live.room;

import android.app.Activity;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.im.TCChatRoomMgr;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararen.json.JsonUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Hands the messages of the room's IM group (a ChatLineModel as JSON, see MessageSender) to the
 * room by their userAction: 257 gift, 258 danmaku, 259 transfer, 260/265/266/279 chat lines, 261
 * a join, 262 a leave, 264 top notice, 268 noble entry, 269 mute notice, 270 super-admin message,
 * 271 super-admin warning, 275 guard, 276 sanguo data, 277 red packet, 278 socket switch, 280
 * alert, and, when msg names this user, 263 kicked, 272 banned, 273 kicked off; 274 closed by an
 * admin, 281 leave the room.
 */
public class RoomMessageProcess implements TIMMessageListener {

    private final Activity activity;
    private final RoomGroupMsgListener listener;
    /**
     * Tracks the registration, so repeated setListening(true) calls add the listener once.
     */
    private boolean listening;

    public RoomMessageProcess(Activity activity, RoomGroupMsgListener listener, String roomId) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Starts (true) or stops handing on the room group's messages. */
    public void setListening(boolean listen) {
        // Adds the listener only on a change from off to on, so it is never registered twice. Any
        // false call removes it, even when it was not registered.
        if (listen && !listening) {
            TIMManager.getInstance().addMessageListener(this);
        } else if (!listen) {
            TIMManager.getInstance().removeMessageListener(this);
        }
        listening = listen;
    }

    public void release(boolean clear) {
        // Unregisters from TIMManager. After this, only handleRoomMessage still dispatches
        // messages.
        setListening(false);
    }

    /** A message for the whole room that arrived another way (the big group). */
    public void handleRoomMessage(String topicId, String message) {
        handle(message);
    }

    /** A member's profile changed in the group. */
    public void onMemberProfileUpdated(int type, String message, TIMUserProfile profile, String sendText) {
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage msg : messages) {
            // Skips messages with no elements and messages whose conversation peer is not the
            // group that TCChatRoomMgr currently holds.
            if (msg.getElementCount() == 0 || !msg.getConversation().getPeer().equals(TCChatRoomMgr.getInstance().getGroupId())) {
                continue;
            }
            // Only the first element is read; any further elements are ignored.
            TIMElem elem = msg.getElement(0);
            if (elem instanceof TIMCustomElem) {
                // Custom elements carry the JSON as bytes, which are decoded as UTF-8.
                handle(new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
            } else if (elem instanceof TIMTextElem) {
                handle(((TIMTextElem) elem).getText());
            }
        }
        // Returns false, so listeners registered with TIMManager after this one still receive the
        // messages.
        return false;
    }

    private void handle(String json) {
        ChatLineModel line = JsonUtil.fromJson(json, ChatLineModel.class);
        // Drops lines that gave no model, and every line once the activity is finishing, so no
        // callback reaches a closing screen.
        if (line == null || activity.isFinishing()) {
            return;
        }
        // True when msg is exactly this user's id as a string; for example, user id 1001 matches
        // msg "1001" but not " 1001".
        boolean toMe = String.valueOf(UserInfoManager.INSTANCE.getUserId()).equals(line.msg);
        switch (line.userAction) {
            case 257:
                // For these actions, msg holds a nested JSON string, which is parsed into the
                // listener's model.
                listener.onGift(JsonUtil.fromJson(line.msg, GiftAnimationModel.class));
                break;
            case 258:
                listener.onDanmaku(JsonUtil.fromJson(line.msg, DanmakuEntity.class));
                break;
            case 259:
                listener.onTransfer(JsonUtil.fromJson(line.msg, AlltransferModel.class));
                break;
            case 260:
            case 265:
            case 266:
            case 279:
                // onInteraction(false) is called before the line is handed on, for all four chat
                // actions.
                listener.onInteraction(false);
                listener.onChatLine(line);
                break;
            case 261:
                listener.onInteraction(true);
                listener.onMemberJoined(line);
                break;
            case 262:
                // Passes the line's userId field, not msg.
                listener.onMemberLeft(line.userId);
                break;
            case 264:
                listener.onTopNotice(JsonUtil.fromJson(line.msg, TopNotifyBean.class));
                break;
            case 268:
                // The whole line's JSON is passed, not msg, so the receiver parses it again.
                listener.onNobleEnter(json);
                break;
            case 269:
                listener.onMuteNotice(line.msg);
                break;
            case 270:
                listener.onSuperAdminMessage(line.msg);
                break;
            case 271:
                listener.onSuperAdminWarning(line.msg);
                break;
            case 275:
                listener.onGuardWeek(JsonUtil.fromJson(line.msg, GuardWeek.class));
                break;
            case 276:
                // normal_Msg becomes the product argument and msg the data.
                listener.onSanguoData(line.normal_Msg, line.msg);
                break;
            case 277:
                listener.onRedPacketState(json);
                break;
            case 278:
                // parseBoolean gives true only for "true" in any letter case; anything else,
                // including null, gives false.
                listener.onSocketSwitch(Boolean.parseBoolean(line.msg));
                break;
            case 280:
                // msg must be a JSON object with string fields msg, left and mid.
                JsonObject alert = JsonParser.parseString(line.msg).getAsJsonObject();
                listener.onAlert(alert.get("msg").getAsString(), alert.get("left").getAsString(), alert.get("mid").getAsString());
                break;
            case 263:
                // These three actions are ignored unless the line names this user.
                if (toMe) listener.onKicked();
                break;
            case 272:
                if (toMe) listener.onBanned();
                break;
            case 273:
                if (toMe) listener.onKickedOff();
                break;
            case 274:
                // Unlike kicks and bans, these two reach every member, whatever msg holds.
                listener.onLiveClosedByAdmin();
                break;
            case 281:
                listener.onLeaveRoom();
                break;
            default:
                // Unknown actions, and 267 here, are dropped silently.
                break;
        }
    }

    /** What the room hears of its group. */
    public interface RoomGroupMsgListener {
        /** An interaction: a join (true) or another line (false). */
        void onInteraction(boolean joined);

        /** A chat line. */
        void onChatLine(ChatLineModel model);

        /** A member joined. */
        void onMemberJoined(ChatLineModel model);

        /** This user was kicked. */
        void onKicked();

        /** A noble entered (the line as JSON). */
        void onNobleEnter(String data);

        /** A member (uid) left. */
        void onMemberLeft(String data);

        /**
         * Receives the msg of a 270 line.
         */
        void onSuperAdminMessage(String data);

        /** Red packet state JSON. */
        void onRedPacketState(String jsonStr);

        /**
         * Receives the gift parsed from a 257 line's msg.
         */
        void onGift(GiftAnimationModel model);

        /** A mute notice. */
        void onMuteNotice(String noticeStr);

        /**
         * Receives the msg of a 271 line.
         */
        void onSuperAdminWarning(String str);

        /** This account is banned. */
        void onBanned();

        /** This user was put out of the room. */
        void onKickedOff();

        /** An admin closed the live. */
        void onLiveClosedByAdmin();

        /**
         * Receives the danmaku parsed from a 258 line's msg.
         */
        void onDanmaku(DanmakuEntity model);

        /**
         * Receives the transfer parsed from a 259 line's msg.
         */
        void onTransfer(AlltransferModel model);

        /**
         * Receives the top notice parsed from a 264 line's msg.
         */
        void onTopNotice(TopNotifyBean model);

        /**
         * Receives the guard of the week parsed from a 275 line's msg.
         */
        void onGuardWeek(GuardWeek data);

        /**
         * Receives normal_Msg and msg of a 276 line.
         */
        void onSanguoData(String product, String data);

        /** The room socket goes on or off. */
        void onSocketSwitch(boolean data);

        /**
         * Receives the three string fields of the JSON object in a 280 line's msg.
         */
        void onAlert(String msg, String left, String mid);

        /** Leave the room. */
        void onLeaveRoom();
    }
}
