/*
 * Two public fields, a boolean flag and an int count, that default to false and 0.
 */
package com.galmeto.base.bean;

/** The room's state for the overlay: limited tools (no games), free private messages left. */
public class RoomInfoModel {
    public boolean regulation;
    public int freePrivate;
}
