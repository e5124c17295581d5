/*
 * HotRankPop calls this with the tapped row's uid, after it has already closed itself.
 */
package com.galmeto.live.room.listener;

/** A host picked from the hot rank. */
public interface HotRankCallback {
    void onHostClick(String uid);
}
