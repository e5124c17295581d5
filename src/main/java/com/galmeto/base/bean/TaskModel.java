/*
 * Public mutable fields with no logic: reward is an int and the two watch counts are longs, all 0
 * until set.
 */
package com.galmeto.base.bean;

/** A daily task: its reward, the seconds of watching it needs (0 if none), the user's progress. */
public class TaskModel {
    public String id;
    public String title;
    public int reward;
    public long watch;
    public long watched;
    public boolean done;
}
