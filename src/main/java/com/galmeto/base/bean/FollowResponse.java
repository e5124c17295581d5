/*
 * One flag from the follow answer, read through isYaMedals.
 */
package com.galmeto.base.bean;

/** The server's answer to a follow: whether it gave the "ya" medal. */
public class FollowResponse {
    private boolean yaMedals;

    public boolean isYaMedals() {
        return yaMedals;
    }
}
