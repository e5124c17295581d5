/*
 * Read-only pair of URLs with getters only; StartLiveModel extends it and so carries both.
 */
package com.galmeto.base.bean;

/** The link-mic push and play URLs that the server gives. */
public class PushUrlModel {
    private String pushUrl;
    private String playUrl;

    public String getPushUrl() {
        return pushUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
