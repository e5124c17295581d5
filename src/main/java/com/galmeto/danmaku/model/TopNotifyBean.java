/*
 * Data for a top notice: only its text, which the top lane shows unchanged.
 */
package com.galmeto.danmaku.model;

/** A notice shown on top of every room. */
public class TopNotifyBean {
    public String content;
}
