package com.galmeto.base.bean;

/** A red packet of a room. */
public class RedpacketModel {
    public String id;
    public String endTS;
    public String flag;
}
