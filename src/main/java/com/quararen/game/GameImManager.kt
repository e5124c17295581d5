/*
 * joinBigGroup registers this object with the IM SDK and applies to join the configured big group.
 * onNewMessages then passes every text element of that group's messages to onGameBroadcast. That
 * method appends the text to messages, trims the list to the latest KEPT entries and notifies each
 * listener. Both lists are copy-on-write, so listeners may register or leave while a broadcast is
 * being delivered.
 */
package com.quararen.game

import com.galmeto.base.env.EnvironmentConfig
import com.tencent.TIMGroupManager
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMMessageListener
import com.tencent.TIMTextElem
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The games' broadcasts that arrive over IM ("… won … on the lucky pan"): it keeps the recent
 * ones, which the open game dialog shows and rotates through, and hands each new one to the
 * listeners.
 */
object GameImManager : TIMMessageListener {

    interface GameImMsgListener {
        fun onImMessage(msg: String)
    }

    private const val KEPT = 20

    val listeners = CopyOnWriteArrayList<GameImMsgListener>()

    val messages = CopyOnWriteArrayList<String>()

    /** How long each broadcast stays before the next one, in ms. */
    var interval = 3000L

    /** A broadcast from the IM layer. */
    fun onGameBroadcast(msg: String) {
        messages.add(msg)
        // With 21 messages held, one removal of the oldest leaves the newest 20.
        while (messages.size > KEPT) {
            messages.removeAt(0)
        }
        listeners.forEach { it.onImMessage(msg) }
    }

    /** Joins the IM session to the big group, whose text messages are the games' broadcasts. */
    fun joinBigGroup() {
        // Removing the listener first keeps repeated joins from registering it twice, which would
        // deliver every broadcast twice.
        TIMManager.getInstance().removeMessageListener(this)
        TIMManager.getInstance().addMessageListener(this)
        TIMGroupManager.getInstance().applyJoinGroup(EnvironmentConfig.IMSDK_BIGGROUDID, "", null)
    }

    override fun onNewMessages(messages: List<TIMMessage>): Boolean {
        for (msg in messages) {
            if (msg.conversation.peer == EnvironmentConfig.IMSDK_BIGGROUDID) {
                for (i in 0 until msg.elementCount) {
                    (msg.getElement(i) as? TIMTextElem)?.let { onGameBroadcast(it.text) }
                }
            }
        }
        return false
    }
}
