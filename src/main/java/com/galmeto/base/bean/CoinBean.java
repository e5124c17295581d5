/*
 * Two coin amounts kept as strings; coin_ramin is read through its getter.
 */
package com.galmeto.base.bean;

/** The user's coins. */
public class CoinBean {
    public String coin;
    private String coin_ramin;

    public String getCoin_ramin() {
        return coin_ramin;
    }
}
