/*
 * Three public strings naming one user, with no logic.
 */
package com.galmeto.base.bean;

/** The room's guard of the week. */
public class GuardWeek {
    public String uid;
    public String nickname;
    public String avatar;
}
