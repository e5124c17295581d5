package com.galmeto.base.bean;

/** The signed-in user's wallet. */
public class MyWalletModel {

    /** The coins left. */
    public String coin_remain;
}
