/*
 * Turns a TIMMessage into an IMMessage by choosing a wrapper from the type of the first element.
 * Group-system and custom elements each get their own wrapper, and that wrapper's parseFrom result
 * is returned.
 */
package com.galmeto.im.parse;

import com.galmeto.im.msg.DefaultCustomMessage;
import com.galmeto.im.msg.DefaultGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

public class RoomMessageParser implements IMMessageParser {
    @Override
    public IMMessage parse(TIMMessage msg) {
        // A null message, or one with no elements, yields null, and so does any other element
        // type, so callers must handle a null result.
        if (msg == null ||
                msg.getElementCount() <= 0) {
            return null;
        }
        TIMElem elem = msg.getElement(0);
        TIMElemType type = elem.getType();
        if (type == TIMElemType.GroupSystem) {
            return new DefaultGroupSystemMessage(msg).parseFrom();
        } else if (type == TIMElemType.Custom) {
            return new DefaultCustomMessage(msg).parseFrom();
        }
        return null;
    }
}
