package com.galmeto.base.bean;

/** The user's coins. */
public class CoinBean {
    public String coin;
}
