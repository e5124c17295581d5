package com.galmeto.base;

import com.galmeto.base.bean.GiftAnimationModel;

/** What the room does when a backpack item is used. */
public interface BackpackListener {

    /** A gift item was sent: play it and tell the room. */
    void showGiftAnim(GiftAnimationModel data);

    /** A danmu item was used: open the danmu input. */
    void showDanmu(int count, String content);

    /** A transfer item was used: open the transfer input. */
    void showTransfer();

    /** A countdown item was used. */
    void showCountdown();

    /** An upgrade item was used. */
    void loadupToAnim();
}
