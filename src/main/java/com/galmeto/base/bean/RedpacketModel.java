/*
 * Every field, the coins too, is held as a String, so callers parse what they compare.
 */
package com.galmeto.base.bean;

/** A red packet of a room. */
public class RedpacketModel {
    public String id;
    public String endTS;
    public String flag;
    /** Who sent it. */
    public String uid;
    /** The coins it holds, or the coins a grab got. */
    public String coin;
}
