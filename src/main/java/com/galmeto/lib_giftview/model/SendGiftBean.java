/*
 * Immutable record of one gift send, built by GiftViewViewModel.sendGift. It carries the server's
 * answer or its error next to the quantity, combo total, gift and receiver that were used, so the
 * observer can act without keeping its own copy of the request.
 */
package com.galmeto.lib_giftview.model;

import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;

/** The outcome of one send: the server's answer (null when refused, with its message) and what was sent. */
public class SendGiftBean {
    /**
     * sendGift sets this only on success and sets errorMessage only on failure. errorMessage can
     * be null on failure too, when the throwable had no message, so test dataBean to tell the
     * outcomes apart.
     */
    private final GiftAnimationModel.DataBean dataBean;
    private final String errorMessage;
    private final int giftNub;
    private final int giftCount;
    private final GiftModel.GrabsBean grabsBean;
    private final String receiveName;
    private final String receiveId;
    private final boolean sendToLiver;

    public SendGiftBean(GiftAnimationModel.DataBean dataBean, String errorMessage, int giftNub, int giftCount,
                        GiftModel.GrabsBean grabsBean, String receiveName, String receiveId, boolean sendToLiver) {
        this.dataBean = dataBean;
        this.errorMessage = errorMessage;
        this.giftNub = giftNub;
        this.giftCount = giftCount;
        this.grabsBean = grabsBean;
        this.receiveName = receiveName;
        this.receiveId = receiveId;
        this.sendToLiver = sendToLiver;
    }

    public GiftAnimationModel.DataBean getDataBean() {
        return dataBean;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** The quantity of this send. */
    public int getGiftNub() {
        return giftNub;
    }

    /** The combo's total so far. */
    public int getGiftCount() {
        return giftCount;
    }

    public GiftModel.GrabsBean getGrabsBean() {
        return grabsBean;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceiveId() {
        return receiveId;
    }

    /**
     * Passed through unchanged from sendGift's isSendToLiver argument.
     */
    public boolean isSendToLiver() {
        return sendToLiver;
    }
}
