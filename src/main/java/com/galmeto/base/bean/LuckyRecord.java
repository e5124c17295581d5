/*
 * Public fields only: time and msg are strings, and type, num and cost are ints.
 */
package com.galmeto.base.bean;

/** One lucky-pan purchase in the draw history: when, which pan, how many draws, the cost and the prizes. */
public class LuckyRecord {

    public String time;
    public int type;
    public int num;
    public int cost;
    public String msg;
}
