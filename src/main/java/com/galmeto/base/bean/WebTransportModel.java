/*
 * Public fields with no logic; isRecharge is false and rechargeType is null until a caller sets
 * them.
 */
package com.galmeto.base.bean;

import com.galmeto.base.service.recharge.RechargeType;

import java.io.Serializable;

/** What a web page is opened with. */
public class WebTransportModel implements Serializable {

    public String url;
    public String title;
    public String diamond;
    public String auid;
    public boolean isRecharge;
    public RechargeType rechargeType;
}
