/*
 * Carries the target LiveModel in a public, mutable field that the constructor sets.
 */
package com.galmeto.base.bean.event;

import com.galmeto.base.bean.LiveModel;

/** Asks the live room to switch to another room. */
public class EventWatchLive {
    public LiveModel liveModel;

    public EventWatchLive(LiveModel liveModel) {
        this.liveModel = liveModel;
    }
}
