/*
 * Read-only result of one fortify try; it is Serializable, so it can go into a Bundle or an
 * Intent, and remain is held as a long.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/** The furnace's answer to one try: whether it succeeded, what it says, and the coins left. */
public class FortifiedResult implements Serializable {

    private boolean is_success;
    private String msg;
    private long remain;

    public boolean isIs_success() {
        return is_success;
    }

    public String getMsg() {
        return msg;
    }

    public long getRemain() {
        return remain;
    }
}
