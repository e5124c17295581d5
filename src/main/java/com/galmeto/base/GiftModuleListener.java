/*
 * Callbacks from the gift panel to the room for a send's start, success and failure, a red packet
 * click and the panel closing; the implementer decides what each one does.
 */
package com.galmeto.base;

import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;

/** What the room hears from the gift panel. */
public interface GiftModuleListener {

    void onSendGiftStart(int quantity, GiftModel.GrabsBean grab);

    /** A gift was sent: quantity, combo total, the gift, the server's answer, and its receiver. */
    void onSendGiftCompleted(int giftNub, int giftCount, GiftModel.GrabsBean grab, GiftAnimationModel.DataBean data,
                             String receiveName, String receiveId, boolean isSendToLiver);

    void onSendGiftError(String msg);

    void onClickRedpacket();

    void onCloseGiftView();
}
