/*
 * Declares the contract for turning a TIMMessage into the app's IMMessage.
 */
package com.galmeto.im.parse;

import com.galmeto.im.msg.IMMessage;
import com.tencent.TIMMessage;

public interface IMMessageParser {

    public IMMessage parse(TIMMessage timMessage);
}
