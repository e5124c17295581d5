package com.quararen.game

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The games' broadcasts that arrive over IM ("… won … on the lucky pan"): it keeps the recent
 * ones, which the open game dialog shows and rotates through, and hands each new one to the
 * listeners.
 */
object GameImManager {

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
        while (messages.size > KEPT) {
            messages.removeAt(0)
        }
        listeners.forEach { it.onImMessage(msg) }
    }
}
