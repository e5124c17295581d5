/*
 * A single mutable boolean that stays false until setSwitchs is called.
 */
package com.galmeto.base.bean;

/** Whether the room socket is on. */
public class Switch {
    private boolean switchs;

    public boolean isSwitchs() {
        return switchs;
    }

    public void setSwitchs(boolean switchs) {
        this.switchs = switchs;
    }
}
