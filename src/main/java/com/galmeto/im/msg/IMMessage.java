/*
 * Base wrapper that keeps the SDK message it was built from and shares it with subclasses through
 * a protected final field.
 */
package com.galmeto.im.msg;

import com.tencent.TIMMessage;

/** An app message parsed from one IM SDK message. */
public class IMMessage {

    protected final TIMMessage timMessage;

    public IMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }
}
