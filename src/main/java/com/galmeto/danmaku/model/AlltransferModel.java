/*
 * Data for one transfer; room is what a tap on it hands to DanmuOnClick.
 */
package com.galmeto.danmaku.model;

import com.galmeto.base.bean.LiveModel;

/** A transfer sent to every room: who sent it, its text and the room it leads to. */
public class AlltransferModel {
    public String uid;
    public String nickname;
    public String content;
    public LiveModel room;
}
