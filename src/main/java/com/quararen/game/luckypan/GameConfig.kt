/*
 * Holds the raw sound resource ids the games play and the sector count that GameController divides
 * 360 degrees by; 8 sectors give 45 degrees each.
 */
package com.quararen.game.luckypan

import com.quararen.game.R

/** The lucky pan's fixed settings: its sounds and how many sectors a pan has. */
object GameConfig {

    const val SECTORS = 8

    object sounds {
        val winSound = R.raw.game_sound_win
        val startSound = R.raw.game_sound_start
        val effectSound = R.raw.game_sound_effect
        val bgMusic = R.raw.game_sound_bg
    }
}
