/*
 * Wraps an IM SDK message whose first element is a group system element. Each call reads that
 * element, and its subtype, by casting element 0 afresh.
 */
package com.galmeto.im.msg;

import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;

/** A group system message: its first element is a TIMGroupSystemElem. */
public class BaseGroupSystemMessage extends IMMessage {

    public BaseGroupSystemMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    public TIMGroupSystemElem getTimElem() {
        return (TIMGroupSystemElem) timMessage.getElement(0);
    }

    public TIMGroupSystemElemType getSubType() {
        return getTimElem().getSubtype();
    }
}
