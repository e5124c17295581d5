/*
 * Immutable: number and type are set once in the constructor and only read afterwards.
 */
package com.galmeto.live.room.giftAnimation;

/** A count for GiftLinearLayout to show, and how: type 1 scrolls (a jump of nine or more), 0 bounces. */
public class GiftNumbBean {
    private final int number;
    private final int type;

    public GiftNumbBean(int number, int type) {
        this.number = number;
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
