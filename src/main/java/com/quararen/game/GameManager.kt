/*
 * Holds state shared by all pans across dialogs. getController creates one GameController per pan
 * type on first use and then reuses it, so a spin survives its view being recreated. Settings are
 * read from and written to preferences on every access; background music defaults to on and
 * acceleration to off. A bgStreamId of zero means no music stream is playing, which stops
 * playBgMusic from starting a second loop.
 */
package com.quararen.game

import com.galmeto.base.helper.soundpool.MediaManager
import com.quararen.game.luckypan.GameConfig
import com.quararen.game.luckypan.view.GameController
import com.quararen.ut.SpUtil

/**
 * The games' shared state: one spin controller per pan type ("1" lucky, "2" silver, "3" gold),
 * the music and acceleration settings (kept in the "GameManager" preferences), the background
 * music, and whether the room skips animations (then no game may start until the room changes).
 */
object GameManager {

    val managerMap = LinkedHashMap<String, GameController>()

    var isAnimationSkipped = false

    /**
     * GameController sets this when a round starts and clears it when the last draw ends.
     */
    var gameRunning = false
        private set

    private var bgStreamId = 0

    private val settings: SpUtil
        get() = SpUtil.getInstance("GameManager")

    val isNeedBgMusic: Boolean
        get() = settings.getBoolean("isNeedBgMusic", true)

    val isUseAccelerate: Boolean
        get() = settings.getBoolean("isUseAccelerate", false)

    fun saveNeedBgMusic(need: Boolean) {
        settings.putBoolean("isNeedBgMusic", need)
    }

    fun setUseAccelerate(accelerate: Boolean) {
        settings.putBoolean("isUseAccelerate", accelerate)
    }

    fun setGameRunning(running: Boolean) {
        gameRunning = running
    }

    fun getController(type: String): GameController = managerMap.getOrPut(type) { GameController() }

    /** Whether a pan is spinning now. */
    fun hasActiveController(): Boolean = managerMap.values.any { it.isRunning }

    fun playBgMusic() {
        if (bgStreamId == 0) {
            bgStreamId = MediaManager.playSound(GameConfig.sounds.bgMusic, -1)
        }
    }

    fun pauseBgMusic() {
        MediaManager.stop(bgStreamId)
        // Reset so that the next playBgMusic starts a new stream.
        bgStreamId = 0
    }

    fun playEffectSound() {
        MediaManager.playSound(GameConfig.sounds.effectSound)
    }
}
