/*
 * Read-only set of hosts and IM settings, parsed with Gson.
 */
package com.galmeto.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The hosts of one environment, as the config server gives them.
 */
public class HostConfig {

    /**
     * The JSON key is "static", a Java keyword, so the field takes another name and the annotation
     * maps it back.
     */
    @SerializedName("static")
    private String staticX;
    private String socket;
    private String qyweb;
    private String main;
    private String qyimBigGroupID;
    /**
     * These numbers map to ints; a missing one stays 0.
     */
    private int qyimSdkAppId;
    private int qyimAccountType;

    public String getStaticX() {
        return staticX;
    }

    public String getSocket() {
        return socket;
    }

    public String getQyweb() {
        return qyweb;
    }

    public String getMain() {
        return main;
    }

    public String getQyimBigGroupID() {
        return qyimBigGroupID;
    }

    public int getQyimSdkAppId() {
        return qyimSdkAppId;
    }

    public int getQyimAccountType() {
        return qyimAccountType;
    }
}
