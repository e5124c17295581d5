/*
 * An immutable event: both fields are final and are set once by the constructor.
 */
package com.galmeto.base.bean.event;

/** Posted on EventBus when a web page has banned a user from chatting. */
public class EventBanned {

    public final String bannedId;
    public final int bannedType;

    public EventBanned(String bannedId, int bannedType) {
        this.bannedId = bannedId;
        this.bannedType = bannedType;
    }
}
