/*
 * Three public strings, read directly with no getters.
 */
package com.galmeto.base.bean;

/** What a share of a room says and links to. */
public class ShareModel {
    public String title;
    public String content;
    public String url;
}
