/*
 * Extends PushUrlModel, so one parsed answer yields the push and play URLs plus the fields here,
 * all read-only through getters.
 */
package com.galmeto.base.bean;

import java.util.List;

/** The server's answer to a live start: the push URL, the room's play URLs and the host's tags, mount and love value. */
public class StartLiveModel extends PushUrlModel {
    private String xanchor;
    private String guardtag;
    private String vip_level;
    /**
     * Null when never set, like every object field here.
     */
    private List<String> steamurl;
    private String onimg;
    private String adorable;

    public String getXanchor() {
        return xanchor;
    }

    public String getGuardtag() {
        return guardtag;
    }

    public String getVip_level() {
        return vip_level;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public String getOnimg() {
        return onimg;
    }

    public String getAdorable() {
        return adorable;
    }
}
