/*
 * A one-method callback, so it can be implemented with a lambda from Kotlin or Java 8.
 */
package com.galmeto.base.bridge;

/** Hears whether the private messages have something unread to show. */
public interface ShowMessageInterface {
    void isShow(boolean show);
}
