/*
 * A concrete group system message whose parseFrom returns itself and adds nothing to the base's
 * element access.
 */
package com.galmeto.im.msg;

import com.tencent.TIMMessage;

/** The group system message that RoomMessageParser makes. */
public class DefaultGroupSystemMessage extends BaseGroupSystemMessage {

    public DefaultGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public IMMessage parseFrom() {
        return this;
    }
}
