/*
 * Keeps one SoundPool for the app's whole life, plus a map from raw resource to sample id. The
 * first playSound call for a resource starts a load and stores the loop count in waiting, and the
 * load listener plays the sound once loading finishes. Later calls play the cached sample at once.
 */
package com.galmeto.base.helper.soundpool

import android.media.AudioManager
import android.media.SoundPool
import android.util.SparseIntArray
import com.quararen.ut.AppCache

/** Short sounds from raw resources through one SoundPool; a sound loads on its first play. */
object MediaManager {

    /**
     * At most four sounds play at the same time, on the music stream.
     */
    private val soundPool = SoundPool(4, AudioManager.STREAM_MUSIC, 0)
    /**
     * SparseIntArray.get returns 0 for a missing key, and playSound reads 0 as not loaded.
     */
    private val loaded = SparseIntArray()
    private val waiting = HashMap<Int, Int>()

    init {
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            val loop = waiting.remove(sampleId)
            // A failed load (status not 0) is dropped without playing.
            if (status == 0 && loop != null) {
                pool.play(sampleId, 1f, 1f, 1, loop, 1f)
            }
        }
    }

    /** Plays the raw resource once, or loop more times (-1: until stopped); the stream id. */
    @JvmOverloads
    fun playSound(res: Int, loop: Int = 0): Int {
        val sampleId = loaded.get(res)
        if (sampleId == 0) {
            val newId = soundPool.load(AppCache.getContext(), res, 1)
            loaded.put(res, newId)
            waiting[newId] = loop
            // No stream exists yet, so the caller gets 0 and cannot stop this first play through
            // stop().
            return 0
        }
        return soundPool.play(sampleId, 1f, 1f, 1, loop, 1f)
    }

    fun stop(streamId: Int) {
        soundPool.stop(streamId)
    }
}
