/*
 * Public uid, nickname and avatar strings only.
 */
package com.galmeto.base.bean;

/** A member of a room's audience. */
public class MamberModel {
    public String uid;
    public String nickname;
    public String avatar;
}
