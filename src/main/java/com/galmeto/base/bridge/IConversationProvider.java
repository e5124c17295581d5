/*
 * ARouter provider contract for the private-message module. A caller gets the conversation list
 * fragment for a room and registers a ShowMessageInterface. refreshMessage reports the unread
 * state through that listener, so the listener must be set first for refreshMessage to have anyone
 * to tell.
 */
package com.galmeto.base.bridge;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The private messages, served on "/message/conversation_fragment". */
public interface IConversationProvider extends IProvider {

    /** A list of the signed-in user's private conversations, opened from the given room. */
    Fragment requestConverListFragment(String roomId);

    /** Reads the conversations again and tells the listener whether any is unread. */
    void refreshMessage();

    /**
     * Receives the unread result of each refreshMessage call.
     */
    void setMessageListener(ShowMessageInterface listener);
}
