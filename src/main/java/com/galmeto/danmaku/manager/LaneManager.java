/*
 * Holds the lanes registered with addLane and a first-in, first-out queue of items. Both add and a
 * lane's idle call hand queued items out, one per idle lane, in the order the lanes were added.
 * The lanes call onLaneIdle and onItemClick back through their own setManager, which must be set
 * on each lane separately.
 */
package com.galmeto.danmaku.manager;

import com.galmeto.danmaku.view.DanmakuLane;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The queue of one kind of danmaku: each item goes to the first idle lane, in order. */
public class LaneManager<T> {
    private final List<DanmakuLane<T>> lanes = new ArrayList<>();
    private final LinkedList<T> queue = new LinkedList<>();

    public void addLane(DanmakuLane<T> lane) {
        lanes.add(lane);
    }

    public void add(T item) {
        queue.add(item);
        onLaneIdle();
    }

    /** A lane is free: the next queued items go to the idle lanes. */
    public void onLaneIdle() {
        // For example, two idle lanes and three queued items send the first two items to the
        // lanes, and the third waits for the next onLaneIdle. Because show marks a lane busy at
        // once, one pass never gives a lane two items.
        for (DanmakuLane<T> lane : lanes) {
            if (queue.isEmpty()) {
                return;
            }
            if (lane.isIdle()) {
                lane.show(queue.poll());
            }
        }
    }

    public void onItemClick(T item) {
    }

    /** Drops the queue and stops the lanes. */
    public void clear() {
        queue.clear();
        for (DanmakuLane<T> lane : lanes) {
            lane.clear();
        }
        // After clear the manager has no lanes, so addLane must be called again before new items
        // can show.
        lanes.clear();
    }
}
