/*
 * Wraps a custom IM message and gives its payload as text. getData decodes the bytes of element 0
 * as UTF-8 on every call.
 */
package com.galmeto.im.msg;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.nio.charset.StandardCharsets;

/** A custom message: its first element's data is the app's JSON. */
public class DefaultCustomMessage extends IMMessage {

    public DefaultCustomMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    /**
     * Returns this object unchanged, since the wrapped message needs no further parsing.
     */
    public IMMessage parseFrom() {
        return this;
    }

    public String getData() {
        return new String(((TIMCustomElem) timMessage.getElement(0)).getData(), StandardCharsets.UTF_8);
    }
}
