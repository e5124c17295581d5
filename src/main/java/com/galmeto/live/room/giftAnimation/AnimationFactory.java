/*
 * Routes gift events into four lanes and drives each lane's entry, count and exit animations,
 * merging gifts from the same user with the same gift name that arrive less than 3.5 s apart.
 * enqueue timestamps a gift and offers it to a bounded pending queue. One pool thread takes from
 * that queue, appends the gift to a lane list and updates the lane's last-gift record. Four
 * polling threads turn their lists into START, COUNT and EXIT events posted through EventBus,
 * which startAnimation receives on the main thread to update the views bound per lane. The end of
 * an exit frees the lane for its next START.
 */
package com.galmeto.live.room.giftAnimation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.quararen.json.JsonUtil;
import com.quararen.imageloader.config.DiskCacheStrategy;
import com.quararen.logger.LogUtil;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.live.R;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each instance registers itself with the default EventBus in its constructor and is both poster
 * and subscriber of its lane events. startAnimation matches only on the type values, so any two
 * live instances receive each other's events.
 */
public class AnimationFactory {
    /**
     * 合并的时间窗口（毫秒）
     * 与某路上一条礼物的时间差小于该值的新礼物可合并到该路
     */
    private static final long mergeWindowMillis = 3500L;

    /**
     * 倍率触发恭贺动画的阈值
     * 当倍率达到这个值的时候播放恭贺动画
     */
    private static final int congratsThreshold = 500;

    /**
     * Shared sleep for the dispatcher after each routed gift and for every polling tick. With 100
     * ms, a lane's first gift gives START on one tick and its first COUNT on the next, about 100
     * ms later.
     */
    private final int pollIntervalMillis = 100;

    // ======== 动画进出场事件类型 ========
    // slot1: 进 506 -> 合并计数 762 -> 出 1018

    private static final int slot1StartType = 506;
    /**
     * The twelve type values are all distinct, and startAnimation's if-blocks and switch tell lane
     * and phase apart only by them. Every use goes through these constants, so a value changes in
     * one place.
     */
    private static final int slot1CountType = 762;
    private static final int slot1ExitType = 1018;
    // slot2: 进 507 -> 合并计数 763 -> 出 1019
    private static final int slot2StartType = 507;
    private static final int slot2CountType = 763;
    private static final int slot2ExitType = 1019;
    // slot3: 进 508 -> 合并计数 764 -> 出 1020
    private static final int slot3StartType = 508;
    private static final int slot3CountType = 764;
    private static final int slot3ExitType = 1020;
    // slot4: 进 509 -> 合并计数 765 -> 出 1021
    private static final int slot4StartType = 509;
    private static final int slot4CountType = 765;
    private static final int slot4ExitType = 1021;

    /**
     * Used to load avatars and gift images, to create the digit ImageViews in showDigits and to
     * load the win animation.
     */
    private Context context;

    // --- slot1 视图引用 ---
    private TextView slot1NameText;
    private TextView slot1CountText;
    private LinearLayout slot1HaloLayout;
    private RelativeLayout slot1Container;
    /**
     * Holds the entry animation most recently started by any lane: all four START cases assign
     * their clone here, and clearAll cancels whichever one it holds.
     */
    private AnimatorSet slot1Set;
    /**
     * Receives each COUNT's gift count through addNumber and is reset when the lane's exit
     * animation ends; clearAll and destroy call its destroy.
     */
    private GiftLinearLayout slot1DigitsLayout;
    private ImageView slot1BadgeView;
    private TextView slot1DescText;
    private ImageView slot1AvatarView;
    private ImageView slot1GiftImage;
    /**
     * Runs the win animation loaded in playCongratulation; resetSlot cancels and clears it when
     * the lane exits.
     */
    private ImageView slot1CongratView;
    private RelativeLayout slot1ExtraLayout;
    /**
     * Its visibility marks a congratulation on screen. playCongratulation shows it and the 2.5 s
     * task hides it. startAnimation tests isShown to choose between playing a multiplier and
     * adding it to the pending sum.
     */
    private RelativeLayout slot1CountLayout;
    /**
     * Sum of large multipliers that arrived while lane 1's congratulation was showing. Read and
     * written only on the main thread, by the COUNT case and the congratulation callback.
     */
    private int slot1Pending = 0;

    // --- slot2 视图引用 ---
    private TextView slot2NameText;
    private TextView slot2CountText;
    private LinearLayout slot2HaloLayout;
    private RelativeLayout slot2Container;
    private GiftLinearLayout slot2DigitsLayout;
    private ImageView slot2BadgeView;
    private TextView slot2DescText;
    private ImageView slot2AvatarView;
    private ImageView slot2GiftImage;
    private ImageView slot2CongratView;
    private RelativeLayout slot2ExtraLayout;
    private RelativeLayout slot2CountLayout;
    /**
     * Lane 2's counterpart of slot1Pending, with the same main-thread-only access.
     */
    private int slot2Pending = 0;

    // --- slot3 视图引用 ---
    private TextView slot3NameText;
    private TextView slot3CountText;
    private LinearLayout slot3HaloLayout;
    private RelativeLayout slot3Container;
    private GiftLinearLayout slot3DigitsLayout;
    private ImageView slot3BadgeView;
    private TextView slot3DescText;
    private ImageView slot3AvatarView;
    private ImageView slot3GiftImage;
    private ImageView slot3CongratView;
    private RelativeLayout slot3ExtraLayout;
    private RelativeLayout slot3CountLayout;
    private int slot3Pending = 0;

    // --- slot4 视图引用 ---
    private TextView slot4NameText;
    private TextView slot4CountText;
    private LinearLayout slot4HaloLayout;
    private RelativeLayout slot4Container;
    private GiftLinearLayout slot4DigitsLayout;
    private ImageView slot4BadgeView;
    private TextView slot4DescText;
    private ImageView slot4AvatarView;
    private ImageView slot4GiftImage;
    private ImageView slot4CongratView;
    private RelativeLayout slot4ExtraLayout;
    private RelativeLayout slot4CountLayout;
    private int slot4Pending = 0;

    /**
     * Holds only the most recently loaded win animation across all lanes; each playCongratulation
     * replaces it.
     */
    private Animation winAnimation;
    /**
     * Condition of all five worker loops. It is volatile so that destroy's write reaches the pool
     * threads, which leave their loops at the next test. A dispatcher blocked in take is woken by
     * the interrupt from shutdownNow.
     */
    private volatile boolean running;

    // =========================================================================
    // 四路队列的"最后一条礼物信息"——记录每路最近一次接收的礼物，
    // 用于和新礼物比较时间/用户/礼物名，判断是否应合并到已有通道
    // =========================================================================

    /**
     * slot1 最后一个礼物
     */
    private GiftAnimationModel lastSlot1Model = new GiftAnimationModel();
    /**
     * slot2 最后一个礼物
     */
    private GiftAnimationModel lastSlot2Model = new GiftAnimationModel();
    /**
     * slot3 最后一个礼物
     */
    private GiftAnimationModel lastSlot3Model = new GiftAnimationModel();
    /**
     * slot4 最后一个礼物
     */
    private GiftAnimationModel lastSlot4Model = new GiftAnimationModel();

    // =========================================================================
    // 同步getter/setter，用于lastSlotNModel
    // =========================================================================

    private synchronized GiftAnimationModel getLastSlot1Model() {
        // The dispatcher reads these records several times per gift and the polling threads read
        // them once per tick. Synchronizing on the instance makes a record set on the dispatcher
        // thread visible to the pollers.
        return lastSlot1Model;
    }
    /**
     * Only the dispatcher calls the setters, each right after adding the same gift to that lane's
     * list, so a record is the lane's newest routed gift. destroy writes the fields directly.
     */
    private synchronized void setLastSlot1Model(GiftAnimationModel model) {
        lastSlot1Model = model;
    }
    private synchronized GiftAnimationModel getLastSlot2Model() {
        return lastSlot2Model;
    }
    private synchronized void setLastSlot2Model(GiftAnimationModel model) {
        lastSlot2Model = model;
    }
    private synchronized GiftAnimationModel getLastSlot3Model() {
        return lastSlot3Model;
    }
    private synchronized void setLastSlot3Model(GiftAnimationModel model) {
        lastSlot3Model = model;
    }
    private synchronized GiftAnimationModel getLastSlot4Model() {
        return lastSlot4Model;
    }
    private synchronized void setLastSlot4Model(GiftAnimationModel model) {
        lastSlot4Model = model;
    }

    // =========================================================================
    // 每路的等待队列
    // =========================================================================

    /** slot1 的待处理礼物队列 */
    private List<GiftAnimationModel> slot1Queue = new Vector<>();
    /** slot2 的待处理礼物队列 */
    private List<GiftAnimationModel> slot2Queue = new Vector<>();
    /** slot3 的待处理礼物队列 */
    private List<GiftAnimationModel> slot3Queue = new Vector<>();
    /** slot4 的待处理礼物队列 */
    private List<GiftAnimationModel> slot4Queue = new Vector<>();

    // =========================================================================
    // 线程池 & 待分发队列
    // =========================================================================

    /** 5个后台任务（1个分发线程 + 4个slot轮询线程） */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /** 待分发队列：新进入的礼物先放入此队列等待分发 */
    private ArrayBlockingQueue<GiftAnimationModel> pendingQueue =
            new ArrayBlockingQueue<>(500);

    // =========================================================================
    // 构造函数和初始化
    // =========================================================================

    public AnimationFactory(Context context) {
        // Set before startWorkers so each worker loop passes its first while test.
        running = true;
        this.context = context;
        // Registering before the workers start means the first event a polling thread posts
        // already finds this subscriber.
        EventBus.getDefault().register(this);
        // Builds the animation templates and then submits the five loops, which run until destroy.
        startWorkers();
    }

    // =========================================================================
    // 队列分发线程 —— 从 pendingQueue 取出礼物，按用户+时间窗口分派到4路
    // =========================================================================

    /**
     * 分发线程 runnable（每处理一条后休眠100ms）
     *
     * 依次检查 slot1～slot4：
     *  - 与该路最后一条礼物同用户、同礼物且在时间窗口内 → 合并到该路
     *  - 该路最后一条礼物已超出时间窗口且该路队列为空 → 能与其他路合并则放入其他路，否则放入该路
     * 都不满足时刷新时间戳，放回待分发队列稍后再分发
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass routes one gift and then sleeps 100 ms, so routing handles at most about
            // ten gifts per second. A gift sent back to pending goes to the tail and waits behind
            // every gift offered meanwhile.
            while (running) {
                try {
                    GiftAnimationModel model = pendingQueue.take(); // 阻塞取待分路的事件（如果queue为空则等待）
                    if (model == null) {
                        continue;
                    }

                    // 与slot1最后一条礼物比较，同用户+同礼物+时间窗口 → 合并
                    if (model.getmAddTime() - getLastSlot1Model().getmAddTime() < mergeWindowMillis
                        && TextUtils.equals(model.getUserName(), getLastSlot1Model().getUserName())
                        && TextUtils.equals(model.getName(), getLastSlot1Model().getName())) {
                        // Merge case, tried before any other lane. Lane 1's last gift at 10000 ms
                        // and this one at 12000 ms, from the same user with the same gift name,
                        // gives 2000 < 3500. The gift joins lane 1 even if the list still holds
                        // earlier gifts.
                        slot1Queue.add(model);
                        // Moving the record forward slides the window, so gifts that each arrive
                        // less than 3.5 s after the previous one keep merging into lane 1 for as
                        // long as the run lasts.
                        setLastSlot1Model(model);
                        // slot1已超出时间窗口且队列为空：先找其他可合并的路，否则放入slot1
                    } else if ((model.getmAddTime() - getLastSlot1Model().getmAddTime() >= mergeWindowMillis) && slot1Queue.isEmpty()) {
                        // Lane 1 has no pending work and its last gift is at least 3.5 s old.
                        // Before claiming it, lanes 2, 3 and 4 are tried in that order so that a
                        // live run elsewhere is not split. Example: lane 1 last at 0 ms, lane 3
                        // last at 9000 ms by the same user and gift, new gift at 10000 ms. Lane 2
                        // fails, and lane 3 gives 1000 < 3500 and takes the gift.
                        if (TextUtils.equals(model.getName(), getLastSlot2Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot2Model().getUserName())
                            && model.getmAddTime() - getLastSlot2Model().getmAddTime() < mergeWindowMillis) {
                            slot2Queue.add(model);
                            setLastSlot2Model(model);
                        } else if (TextUtils.equals(model.getName(),getLastSlot3Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot3Model().getUserName())
                            && model.getmAddTime() - getLastSlot3Model().getmAddTime() < mergeWindowMillis) {
                            slot3Queue.add(model);
                            setLastSlot3Model(model);
                        } else if (TextUtils.equals(model.getName(),getLastSlot4Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot4Model().getUserName())
                            && model.getmAddTime() - getLastSlot4Model().getmAddTime() < mergeWindowMillis) {
                            slot4Queue.add(model);
                            setLastSlot4Model(model);
                        } else {
                            // 无匹配合并条件：直接放入slot1的等待队列
                            slot1Queue.add(model);
                            // Claiming lane 1 makes this gift its merge key, so later gifts merge
                            // here only if they share its user and gift name.
                            setLastSlot1Model(model);
                        }
                    } else if (model.getmAddTime() - getLastSlot2Model().getmAddTime() < mergeWindowMillis
                        && TextUtils.equals(model.getUserName(), getLastSlot2Model().getUserName())
                        && TextUtils.equals(model.getName(),getLastSlot2Model().getName())) {
                        // Reached only when lane 1 neither merges nor is free. Lane 2 then gets
                        // the same pair of tests, followed by lanes 3 and 4, so the
                        // lowest-numbered free lane takes a new run.
                        slot2Queue.add(model);
                        setLastSlot2Model(model);
                    } else if ((model.getmAddTime() - getLastSlot2Model().getmAddTime() >= mergeWindowMillis) && slot2Queue.isEmpty()) {
                        // Lane 2 is free: the fallback order here is lanes 1, 3 and 4, then lane 2
                        // itself.
                        if (TextUtils.equals(model.getName(), getLastSlot1Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot1Model().getUserName())
                            && model.getmAddTime() - getLastSlot1Model().getmAddTime() < mergeWindowMillis) {
                            slot1Queue.add(model);
                            setLastSlot1Model(model);
                        } else if (TextUtils.equals(model.getName(),getLastSlot3Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot3Model().getUserName())
                            && model.getmAddTime() - getLastSlot3Model().getmAddTime() < mergeWindowMillis) {
                            slot3Queue.add(model);
                            setLastSlot3Model(model);
                        } else if (TextUtils.equals(model.getName(),getLastSlot4Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot4Model().getUserName())
                            && model.getmAddTime() - getLastSlot4Model().getmAddTime() < mergeWindowMillis) {
                            slot4Queue.add(model);
                            setLastSlot4Model(model);
                        } else {
                            // 无匹配合并条件：直接放入slot2的等待队列
                            slot2Queue.add(model);
                            // As with lane 1, the claiming gift becomes lane 2's record and so its
                            // merge key.
                            setLastSlot2Model(model);
                        }
                    } else if (model.getmAddTime() - getLastSlot3Model().getmAddTime() < mergeWindowMillis
                        && TextUtils.equals(model.getUserName(), getLastSlot3Model().getUserName())
                        && TextUtils.equals(model.getName(),getLastSlot3Model().getName())) {
                        // Lane 3 merge: the same three conditions as the earlier lanes, checked
                        // only after lanes 1 and 2 neither merged nor were free.
                        slot3Queue.add(model);
                        setLastSlot3Model(model);
                    } else if ((model.getmAddTime() - getLastSlot3Model().getmAddTime() >= mergeWindowMillis) && slot3Queue.isEmpty()) {
                        // Lane 3 is free: lanes 1, 2 and 4 are tried before it takes the gift
                        // itself.
                        if (TextUtils.equals(model.getName(),getLastSlot1Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot1Model().getUserName())
                            && model.getmAddTime() - getLastSlot1Model().getmAddTime() < mergeWindowMillis) {
                            slot1Queue.add(model);
                            setLastSlot1Model(model);
                        } else if (TextUtils.equals(model.getName(),getLastSlot2Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot2Model().getUserName())
                            && model.getmAddTime() - getLastSlot2Model().getmAddTime() < mergeWindowMillis) {
                            slot2Queue.add(model);
                            setLastSlot2Model(model);
                        } else if (TextUtils.equals(model.getName(),getLastSlot4Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot4Model().getUserName())
                            && model.getmAddTime() - getLastSlot4Model().getmAddTime() < mergeWindowMillis) {
                            slot4Queue.add(model);
                            setLastSlot4Model(model);
                        } else {
                            // 无匹配合并条件：直接放入slot3的等待队列
                            slot3Queue.add(model);
                            setLastSlot3Model(model);
                        }
                    } else if (model.getmAddTime() - getLastSlot4Model().getmAddTime() < mergeWindowMillis
                        && TextUtils.equals(model.getUserName(), getLastSlot4Model().getUserName())
                        && TextUtils.equals(model.getName(), getLastSlot4Model().getName())) {
                        // If lane 4 also neither merges nor is free, the final else restamps the
                        // gift with the current time and offers it back to pending. With the new
                        // stamp, a gift that waited several rounds is compared as if it had just
                        // arrived. Meanwhile each lane's record keeps aging toward the 3.5 s that
                        // frees it.
                        slot4Queue.add(model);
                        setLastSlot4Model(model);
                    } else if ((model.getmAddTime() - getLastSlot4Model().getmAddTime() >= mergeWindowMillis) && slot4Queue.isEmpty()) {
                        // Lane 4 is free: the fallback order is lanes 1, 3, then 2, then lane 4
                        // itself.
                        if (TextUtils.equals(model.getName(), getLastSlot1Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot1Model().getUserName())
                            && model.getmAddTime() - getLastSlot1Model().getmAddTime() < mergeWindowMillis) {
                            slot1Queue.add(model);
                            setLastSlot1Model(model);
                        } else if (TextUtils.equals(model.getName(), getLastSlot3Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot3Model().getUserName())
                            && model.getmAddTime() - getLastSlot3Model().getmAddTime() < mergeWindowMillis) {
                            slot3Queue.add(model);
                            setLastSlot3Model(model);
                        } else if (TextUtils.equals(model.getName(), getLastSlot2Model().getName())
                            && TextUtils.equals(model.getUserName(),getLastSlot2Model().getUserName())
                            && model.getmAddTime() - getLastSlot2Model().getmAddTime() < mergeWindowMillis) {
                            slot2Queue.add(model);
                            setLastSlot2Model(model);
                        } else {
                            // 无匹配合并条件：直接放入slot4的等待队列
                            slot4Queue.add(model);
                            // Every routing branch pairs the list append with a record update;
                            // only the requeue below changes neither.
                            setLastSlot4Model(model);
                        }
                    } else {
                        // 没有匹配的合并条件，也没有空闲slot：放回pendingQueue等待下次分发
                        model.setmAddTime(System.currentTimeMillis());
                        // 队列已满时放不进去，这条事件就被丢弃
                        pendingQueue.offer(model);
                    }
                    // 每处理一条后休眠100ms
                    Thread.sleep(pollIntervalMillis);
                } catch (Exception e) {
                    // Reached by any exception from the pass, including the InterruptedException
                    // that shutdownNow raises in take or sleep. The interrupt flag is set again
                    // and the loop returns to its running test, which ends the thread after
                    // destroy.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    // =========================================================================
    // 4路独立轮询线程 —— 各自监听等待队列，在合适的时机发出 START、COUNT 或 EXIT 事件
    // =========================================================================

    /** slot1 是否正在显示 */
    private boolean slot1Busy = false;
    /** slot1 的EXIT已发出、退出动画尚未结束（只在slot1轮询线程读写） */
    private boolean slot1Exiting = false;
    /**
     * slot1 轮询线程（每100ms检查一次等待队列）
     *
     * 情况1：队列有东西
     *   - slot1空闲 → 取队首礼物设置type=START(506)并标记忙碌，发EventBus事件（启动UI，礼物仍留在队列中）
     *   - slot1忙碌 → 取队首礼物设置type=COUNT(762)，发EventBus事件后移出队列
     *   - slot1正在退出 → 礼物留在队列中，等退出动画结束后再发START
     *
     * 情况2：队列为空
     *   - slot1忙碌 && 当前时间 - 最后礼物发生时间 ≥ mergeWindowMillis
     *     → 礼物流已停止，发一次EXIT(1018)事件通知UI退出
     *
     * 情况3：队列为空 且 slot1空闲 → 什么都不做，继续轮询
     */
    private Runnable slot1Runnable = new Runnable() {
        @Override
        public void run() {
            // slot1Busy is set here when START is posted and cleared only on the main thread at
            // the end of the exit animation. Between those points each queued gift is either
            // posted as a COUNT or held while the lane exits.
            while (running) {

                // Stays null on a tick with nothing to post: an idle empty lane, an exit already
                // in flight, or a gift held during an exit.
                GiftAnimationModel model = null;
                if (slot1Queue.isEmpty()) {
                    // 情况2：队列空
                    // destroy() nulls the last gift; a pass that reads it then posts nothing.
                    GiftAnimationModel last = getLastSlot1Model();
                    // Three guards limit EXIT to one post per run. Busy means START went out, and
                    // !slot1Exiting means no EXIT is in flight. The age uses the dispatcher's
                    // record, so a gift merged at 22000 ms pushes the earliest exit to 25500 ms.
                    if (slot1Busy && !slot1Exiting && last != null && System.currentTimeMillis() - last.getmAddTime() >= mergeWindowMillis) {
                        // 礼物流已中断，需要退出slot
                        model = new GiftAnimationModel();
                        // The exit check measures from the last gift routed to this slot: a last
                        // gift routed at 20000 ms gives EXIT from 23500 ms on. slot1Busy stays
                        // true until the exit animation ends on the main thread; EXIT is posted
                        // once, and slot1Exiting holds gifts routed meanwhile for a new START.
                        slot1Exiting = true;
                        // The EXIT model is fresh and carries only its type. startAnimation fills
                        // names and avatars only for START and COUNT types, so its empty fields
                        // are never displayed.
                        model.setAnimatorType(slot1ExitType); // 1018, 退出slot
                    }
                } else {
                    // 情况1：队列有礼物
                    model = slot1Queue.get(0); // 取队首
                    // START leaves the gift at the head of the queue. The next tick, 100 ms later,
                    // posts the gift again as COUNT and removes it, so the first gift of
                    // a run produces both the entry and its first count.
                    if (!slot1Busy) {
                        // slot空闲，发START事件
                        slot1Busy = true;
                        // This is where the held state ends. The exit's end on the main thread
                        // clears only slot1Busy, so slot1Exiting stays true until the next START
                        // resets it here.
                        slot1Exiting = false;
                        // The copy is posted, not the queued gift; the queued instance stays at
                        // index 0 and becomes the COUNT on the next tick.
                        model = startEvent(model, slot1StartType); // 506, 启动slot
                    } else if (slot1Exiting) {
                        // The exit is still playing: this gift waits for it to end and then starts.
                        model = null;
                    } else {
                        // slot还在播，发COUNT事件更新即可
                        model.setAnimatorType(slot1CountType); // 762，增加数量
                        // The model came from index 0, so remove takes it off the head of the
                        // list. The COUNT event is the queued instance itself with its type
                        // changed.
                        slot1Queue.remove(model); // COUNT事件发完就移出队列
                    }
                }
                if (model != null) {
                    // Posting from this pool thread hands the event to startAnimation on the main
                    // thread later, which is why START is sent as a copy.
                    EventBus.getDefault().post(model); // 发EventBus事件，UI订阅后根据type做动画
                }
                try {
                    Thread.sleep(pollIntervalMillis);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared; the loop then re-tests
                    // running and ends after destroy.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /** slot2 是否正在显示 */
    private boolean slot2Busy = false;
    /**
     * Lane 2's exiting flag, with the same role as slot1Exiting: set when EXIT is posted and
     * cleared at the next START.
     */
    private boolean slot2Exiting = false;
    /** slot2 轮询线程（与slot1逻辑相同，发送事件的type为 507/763/1019） */
    private Runnable slot2Runnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel model = null;
                if (slot2Queue.isEmpty()) {
                    GiftAnimationModel last = getLastSlot2Model();
                    // Worked case: lane 2's last routed gift is at 5000 ms with nothing since.
                    // While the lane is busy and not exiting, the first tick at or after 8500 ms
                    // posts EXIT 1019.
                    if (slot2Busy && !slot2Exiting && last != null && System.currentTimeMillis() - last.getmAddTime() >= mergeWindowMillis) {
                        model = new GiftAnimationModel();
                        // 礼物流已中断，需要退出slot2
                        slot2Exiting = true;
                        model.setAnimatorType(slot2ExitType); // 1019，退出slot
                    }
                } else {
                    model = slot2Queue.get(0);
                    if (!slot2Busy) {
                        // slot空闲，发START事件
                        slot2Busy = true;
                        slot2Exiting = false;
                        // Lane 2's START is posted as a JSON copy, leaving the queued gift to
                        // become the COUNT on the next tick.
                        model = startEvent(model, slot2StartType); // 507, 启动slot
                    } else if (slot2Exiting) {
                        // Gifts routed to lane 2 during its exit wait here. Once the main thread
                        // clears slot2Busy, the first of them starts a new run.
                        model = null;
                    } else {
                        model.setAnimatorType(slot2CountType); //763
                        // Removal happens only on COUNT, so lane 2's list empties by one gift per
                        // 100 ms tick while the lane is shown.
                        slot2Queue.remove(model);
                    }
                }
                if (model != null) {
                    EventBus.getDefault().post(model);
                }
                try {
                    Thread.sleep(pollIntervalMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * slot3 是否正在显示
     */
    private boolean slot3Busy = false;
    /**
     * Lane 3's exiting flag, used only by this polling thread.
     */
    private boolean slot3Exiting = false;
    /** slot3 轮询线程（发送事件type为 508/764/1020） */
    private Runnable slot3Runnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel model = null;
                if (slot3Queue.isEmpty()) {
                    // 没有礼物，做两种动作，一种退出slot3槽位，另一种什么都不做
                    GiftAnimationModel last = getLastSlot3Model();
                    // Same exit test as lane 1. After destroy nulls the record, last is null and
                    // no EXIT is posted.
                    if (slot3Busy && !slot3Exiting && last != null && System.currentTimeMillis() - last.getmAddTime() >= mergeWindowMillis) {
                        model = new GiftAnimationModel();
                        // 礼物流已中断，需要退出slot3
                        slot3Exiting = true;
                        model.setAnimatorType(slot3ExitType); // 1020，退出slot
                    }
                } else {
                    // 有礼物，看一下这个slot有没有在播放动画
                    model = slot3Queue.get(0);
                    if (!slot3Busy) {
                        slot3Busy = true;
                        slot3Exiting = false;
                        // Lane 3's START copy carries the 508 type and the gift's fields; the
                        // original keeps its place at the head of the list.
                        model = startEvent(model, slot3StartType); //508
                    } else if (slot3Exiting) {
                        // Held during the exit, as in lane 1. The list can grow meanwhile, because
                        // the dispatcher may see lane 3 as free, give it a new gift and merge more
                        // behind it.
                        model = null;
                    } else {
                        model.setAnimatorType(slot3CountType); //764
                        slot3Queue.remove(model);
                    }
                }
                if (model != null) {
                    EventBus.getDefault().post(model);
                }
                try {
                    Thread.sleep(pollIntervalMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * slot4 是否正在显示
     */
    private boolean slot4Busy = false;
    /**
     * Lane 4's exiting flag, used only by this polling thread.
     */
    private boolean slot4Exiting = false;
    /** slot4 轮询线程（发送事件type为 509/765/1021） */
    private Runnable slot4Runnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                GiftAnimationModel model = null;
                if (slot4Queue.isEmpty()) {
                    // 没有礼物，做两种动作，一种退出slot4槽位，另一种什么都不做
                    GiftAnimationModel last = getLastSlot4Model();
                    // Each tick reads lane 4's record once through the synchronized getter and
                    // uses that snapshot for both the null test and the age.
                    if (slot4Busy && !slot4Exiting && last != null && System.currentTimeMillis() - last.getmAddTime() >= mergeWindowMillis) {
                        model = new GiftAnimationModel();
                        // 礼物流已中断，需要退出slot4
                        slot4Exiting = true;
                        model.setAnimatorType(slot4ExitType); // 1021，退出slot
                    }
                } else {
                    // 有礼物，看一下这个slot有没有在播放动画
                    model = slot4Queue.get(0);
                    if (!slot4Busy) {
                        slot4Busy = true;
                        slot4Exiting = false;
                        // Busy is set before the START is posted, so the next tick already treats
                        // the head gift as a COUNT.
                        model = startEvent(model, slot4StartType); //509
                    } else if (slot4Exiting) {
                        model = null;
                    } else {
                        model.setAnimatorType(slot4CountType); // 765
                        // Lane 4's COUNT removes the head; the next gift, if any, becomes a COUNT
                        // on the following tick.
                        slot4Queue.remove(model);
                    }
                }
                if (model != null) {
                    EventBus.getDefault().post(model); // EventBus
                }
                try {
                    Thread.sleep(pollIntervalMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    /**
     * Slide-in template for the gift image, cloned for each START by showGiftImage.
     */
    private ObjectAnimator slideInAnimator;
    /**
     * Holds the latest clone of slideInAnimator across all lanes; clearAll cancels it.
     */
    private ObjectAnimator fadeInAnimator;
    /**
     * Entry template without a target, cloned and targeted for each START.
     */
    private AnimatorSet enterSet;
    /**
     * Exit template, cloned for each EXIT.
     */
    private AnimatorSet exitSet;
    /**
     * Latest exit clone from any lane; clearAll cancels it.
     */
    private AnimatorSet exitRunningSet;

    /**
     * Indexed by digit value in showDigits, so position n must hold the image for digit n.
     */
    private int[] digitResIds = {
        R.drawable.shuzi0,
        R.drawable.shuzi1,
        R.drawable.shuzi2,
        R.drawable.shuzi3,
        R.drawable.shuzi4,
        R.drawable.shuzi5,
        R.drawable.shuzi6,
        R.drawable.shuzi7,
        R.drawable.shuzi8,
        R.drawable.shuzi9
    };

    /**
     * The START event is a copy of the queued gift: the queued one turns into the COUNT event a
     * tick later, which would otherwise change the START still waiting for the main thread.
     */
    private static GiftAnimationModel startEvent(GiftAnimationModel model, int startType) {
        // A JSON round trip builds a separate object, so the setAnimatorType call on the queued
        // model a tick later cannot change this copy.
        GiftAnimationModel start = JsonUtil.fromJson(JsonUtil.toJson(model), GiftAnimationModel.class);
        // Only the copy gets the START type; the queued model keeps its type until its COUNT.
        start.setAnimatorType(startType);
        return start;
    }

    /**
     * 新礼物进来入口时调用，将事件的#mAddTime设为当前时间，
     * 放入待分发队列，等待dispatchRunnable分派到合适的slot
     */
    public void enqueue(GiftAnimationModel model) {
        // Replaces any time the caller set, and merging compares these stamps. Two sends 1200 ms
        // apart from the same user with the same gift name can merge; two sends 4000 ms apart
        // cannot.
        model.setmAddTime(System.currentTimeMillis());
        // offer does not block: with 500 gifts already pending it returns false, and the gift is
        // dropped without notice to the caller.
        pendingQueue.offer(model);
    }

    /**
     * 清空所有队列并取消正在播放的动画（保留线程池）
     * 与destroy()的区别：clear不停止线程池
     */
    public synchronized void clearAll() {
        LogUtil.debug("destroy clearAnimation");
        if (pendingQueue != null) {
            // Clearing the pending queue and the lane lists drops waiting gifts, but busy flags
            // and last-gift records stay. A shown lane therefore still exits through the normal
            // EXIT once its record is 3.5 s old.
            pendingQueue.clear();
        }
        if (slot1Queue != null) {
            slot1Queue.clear();
        }
        if (slot2Queue != null) {
            slot2Queue.clear();
        }
        if (slot3Queue != null) {
            slot3Queue.clear();
        }
        if (slot4Queue != null) {
            slot4Queue.clear();
        }
        // Cancels only the entry animation held in slot1Set, which is the latest one started on
        // any lane.
        if (slot1Set != null) {
            slot1Set.cancel();
        }
        // These calls dereference all four digit layouts without checks, so all four bind methods
        // must have run before clearAll or destroy.
        slot1DigitsLayout.destroy();
        slot2DigitsLayout.destroy();
        slot3DigitsLayout.destroy();
        slot4DigitsLayout.destroy();
        // Only the latest exit and gift-image animations are held in fields, so those are the ones
        // cancelled.
        if (exitRunningSet != null){
            exitRunningSet.cancel();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }
    }

    /**
     * 完全销毁，关闭线程池、注销EventBus，释放所有资源
     */
    public synchronized void destroy() {
        // The worker loops see this flag at their next while test and stop.
        running = false;
        clearAll();
        // With the records null, a polling tick that reads them posts no EXIT.
        if (lastSlot1Model != null) {
            lastSlot1Model = null;
        }
        if (lastSlot2Model != null) {
            lastSlot2Model = null;
        }
        if (lastSlot3Model != null) {
            lastSlot3Model = null;
        }
        if (lastSlot4Model != null) {
            lastSlot4Model = null;
        }
        if (executor != null) {
            // shutdownNow interrupts the pool threads, waking the dispatcher from take and the
            // pollers from sleep, so each reaches its running test.
            executor.shutdownNow();
        }
        // removeAllStickyEvents clears every sticky event on the default bus, not only events tied
        // to this class.
        EventBus.getDefault().removeAllStickyEvents();
        // After unregistering, events still posted by a finishing worker find no subscriber here.
        EventBus.getDefault().unregister(this);
        slot1DigitsLayout.destroy();
        slot2DigitsLayout.destroy();
        slot3DigitsLayout.destroy();
        slot4DigitsLayout.destroy();
    }

    // =========================================================================
    // 启动后台线程 —— 准备动画通用配置 + 提交5个任务到线程池
    // =========================================================================

    private void startWorkers() {
        // 准备进场/退场动画模板
        ObjectAnimator translationX = new ObjectAnimator();
        // Templates are built without targets. Every use clones one and calls setTarget, so the
        // templates themselves never run.
        translationX.setPropertyName("translationX");
        // Entry: the container moves from -200 px to its place while fading in, both over 50 ms.
        translationX.setFloatValues(-200f, 0f);
        ObjectAnimator alpha = new ObjectAnimator();
        alpha.setPropertyName("alpha");
        alpha.setFloatValues(0f, 1f);
        enterSet = new AnimatorSet();
        enterSet.playTogether(translationX, alpha);
        enterSet.setDuration(50);

        slideInAnimator = new ObjectAnimator();
        slideInAnimator.setPropertyName("translationX");
        // The gift image slides in from -500 px over 300 ms, starting 30 ms after start is called.
        slideInAnimator.setFloatValues(-500f, 0f);
        slideInAnimator.setDuration(300);
        slideInAnimator.setStartDelay(30);

        ObjectAnimator fadeOut = new ObjectAnimator();
        fadeOut.setPropertyName("alpha");
        fadeOut.setFloatValues(1f, 0f);
        ObjectAnimator slideOut = new ObjectAnimator();
        slideOut.setPropertyName("translationX");
        // Exit: the container fades out while moving 350 px to the right, over 50 ms.
        slideOut.setFloatValues(0f, 350f);
        exitSet = new AnimatorSet();
        exitSet.playTogether(fadeOut, slideOut);
        exitSet.setDuration(50);
        // pulseSet must exist before any congratulation plays, since playCongratulation clones it
        // without a check.
        buildPulseAnimation();

        // 提交5个后台任务
        executor.execute(dispatchRunnable);   // 分发线程
        // The fixed pool has exactly five threads, one per loop. None of the loops returns while
        // running, so a further task would wait.
        executor.execute(slot1Runnable);      // slot1轮询
        executor.execute(slot2Runnable);      // slot2轮询
        executor.execute(slot3Runnable);      // slot3轮询
        executor.execute(slot4Runnable);      // slot4轮询
    }

    // =========================================================================
    // 四路View绑定 —— 外部页面通过这四个方法传入各slot对应的View引用
    // =========================================================================

    public void bindSlot1Views(RelativeLayout container,
                               TextView nameTxt, TextView descTxt,
                               ImageView badge, GiftLinearLayout digitsLayout,
                               TextView countTxt, ImageView giftImg,
                               ImageView avatarImg, RelativeLayout extraLayout,
                               LinearLayout haloLayout, ImageView congratImg, RelativeLayout countLayout) {
        // Stores references only; startAnimation, clearAll and destroy use these fields without
        // null checks.
        slot1Container = container;
        slot1NameText = nameTxt;
        slot1DescText = descTxt;
        slot1CountText = countTxt;
        slot1GiftImage = giftImg;
        slot1AvatarView = avatarImg;
        slot1ExtraLayout = extraLayout;
        slot1HaloLayout = haloLayout;
        slot1CongratView = congratImg;
        slot1BadgeView = badge;
        slot1DigitsLayout = digitsLayout;
        slot1CountLayout = countLayout;
    }

    /**
     * Same binding for lane 2. The halo layout passed here is the one that resetSlot clears and
     * showDigits fills.
     */
    public void bindSlot2Views(RelativeLayout container,
                               TextView nameTxt, TextView descTxt,
                               ImageView badge, GiftLinearLayout digitsLayout,
                               TextView countTxt, ImageView giftImg,
                               ImageView avatarImg, RelativeLayout extraLayout,
                               LinearLayout haloLayout, ImageView congratImg, RelativeLayout countLayout) {
        slot2Container = container;
        slot2NameText = nameTxt;
        slot2DescText = descTxt;
        slot2CountText = countTxt;
        slot2GiftImage = giftImg;
        slot2AvatarView = avatarImg;
        slot2ExtraLayout = extraLayout;
        slot2HaloLayout = haloLayout;
        slot2CongratView = congratImg;
        slot2BadgeView = badge;
        slot2DigitsLayout = digitsLayout;
        slot2CountLayout = countLayout;
    }

    /**
     * Lane 3 binding; the count layout given here is the one whose visibility gates lane 3's
     * congratulation.
     */
    public void bindSlot3Views(RelativeLayout container,
                               TextView nameTxt, TextView descTxt,
                               ImageView badge, GiftLinearLayout digitsLayout,
                               TextView countTxt, ImageView giftImg,
                               ImageView avatarImg, RelativeLayout extraLayout,
                               LinearLayout haloLayout, ImageView congratImg, RelativeLayout countLayout) {
        slot3Container = container;
        slot3NameText = nameTxt;
        slot3DescText = descTxt;
        slot3CountText = countTxt;
        slot3GiftImage = giftImg;
        slot3AvatarView = avatarImg;
        slot3ExtraLayout = extraLayout;
        slot3HaloLayout = haloLayout;
        slot3CongratView = congratImg;
        slot3BadgeView = badge;
        slot3DigitsLayout = digitsLayout;
        slot3CountLayout = countLayout;
    }

    /**
     * Lane 4 binding; the digits layout given here receives every lane 4 gift count.
     */
    public void bindSlot4Views(RelativeLayout container,
                               TextView nameTxt, TextView descTxt,
                               ImageView badge, GiftLinearLayout digitsLayout,
                               TextView countTxt, ImageView giftImg,
                               ImageView avatarImg, RelativeLayout extraLayout,
                               LinearLayout haloLayout, ImageView congratImg, RelativeLayout countLayout) {
        slot4Container = container;
        slot4NameText = nameTxt;
        slot4DescText = descTxt;
        slot4CountText = countTxt;
        slot4GiftImage = giftImg;
        slot4AvatarView = avatarImg;
        slot4ExtraLayout = extraLayout;
        slot4HaloLayout = haloLayout;
        slot4CongratView = congratImg;
        slot4BadgeView = badge;
        slot4DigitsLayout = digitsLayout;
        slot4CountLayout = countLayout;
    }

    // =========================================================================
    // 接收动画事件 —— UI监听到EventBus事件后的处理在这里
    // =========================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void startAnimation(GiftAnimationModel model) {
        //拿到要显示礼物信息，里面有type是这个动画是怎么执行的
        if (model == null) {
            return;
        }
        // 进场和计数事件都会填充对应slot的头像、用户名和礼物描述
        if (model.getAnimatorType() == slot1StartType || model.getAnimatorType() == slot1CountType) {
            // Both START and COUNT refresh the lane's name, description and avatar, so a COUNT
            // shows the sender of the gift it carries.
            slot1NameText.setText(model.getUserName());
            // Without an otherName the line reads 送出 plus the gift name. With one, it reads 送给
            // plus the recipient in orange, and htmlEncode escapes the name so any markup in it
            // shows as text.
            if (model.getOtherName() == null) {
                slot1DescText.setText("送出 " + model.getName());
            } else {
                slot1DescText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(model.getOtherName()) + "</font>"));
            }
            // The avatar is reloaded on every START and COUNT, circle-cropped at 80 by 80, with
            // the default circle image while loading and on error.
            ImageLoader.with(context)
                    .load(model.getUserIconUrl())
                    .placeholder(R.drawable.default_circle_small)
                    .override(80, 80)
                    .error(R.drawable.default_circle_small).transform(new CircleCrop())
                    .thumbnail(0.1f)
                    .into(slot1AvatarView);
        }
        // Lane 2's text and avatar refresh, identical apart from the bound views.
        if (model.getAnimatorType() == slot2StartType || model.getAnimatorType() == slot2CountType) {
            slot2NameText.setText(model.getUserName());
            if (model.getOtherName() == null) {
                slot2DescText.setText("送出 " + model.getName());
            } else {
                slot2DescText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(model.getOtherName()) + "</font>"));
            }
            ImageLoader.with(context)
                    .load(model.getUserIconUrl())
                    .placeholder(R.drawable.default_circle_small)
                    .override(80, 80).transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(slot2AvatarView);
        }
        if (model.getAnimatorType() == slot3StartType || model.getAnimatorType() == slot3CountType) {
            slot3NameText.setText(model.getUserName());
            if (model.getOtherName() == null) {
                slot3DescText.setText("送出 " + model.getName());
            } else {
                slot3DescText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(model.getOtherName()) + "</font>"));
            }
            ImageLoader.with(context)
                    .load(model.getUserIconUrl())
                    .placeholder(R.drawable.default_circle_small)
                    .override(80, 80).transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(slot3AvatarView);
        }
        // Lane 4's refresh; an EXIT type matches none of these four blocks.
        if (model.getAnimatorType() == slot4StartType || model.getAnimatorType() == slot4CountType) {
            slot4NameText.setText(model.getUserName());
            if (model.getOtherName() == null) {
                slot4DescText.setText("送出 " + model.getName());
            } else {
                slot4DescText.setText(Html.fromHtml("送给 <font color='#ff9600'>" + TextUtils.htmlEncode(model.getOtherName()) + "</font>"));
            }
            ImageLoader.with(context)
                    .load(model.getUserIconUrl())
                    .placeholder(R.drawable.default_circle_small)
                    .override(80, 80).transform(new CircleCrop())
                    .placeholder(R.drawable.default_circle_small)
                    .error(R.drawable.default_circle_small)
                    .thumbnail(0.1f)
                    .into(slot4AvatarView);
        }
        // Each START, COUNT and EXIT type maps to one case; a type outside the twelve values does
        // nothing beyond the blocks above.
        switch (model.getAnimatorType()) {
            case slot1StartType: // slot1 进场动画
                // The gift image is set up before the container's entry starts.
                showGiftImage(slot1GiftImage, model.getImg());
                // Cloning gives this lane its own animator and target while enterSet stays
                // untouched.
                slot1Set = enterSet.clone();
                slot1Set.setTarget(slot1Container);
                slot1Set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Needed because the previous exit faded the container to alpha 0 and left
                        // it INVISIBLE.
                        slot1Container.setAlpha(1);
                        slot1Container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slot1Set.start();
                break;
            case slot1CountType: // slot1 合并计数
            {
                // Returns -1 when the gift carries no multiplier; the branches below handle each
                // range.
                int multiple = parseMultiple(model);
                /*
                  如果当前视图已经显示，累加倍数
                  如果数字动画正在显示，则叠加 pending
                 */
                if (multiple >= congratsThreshold) {
                    // Example: 600 arrives with nothing shown. Pending is set to 600, the layout
                    // is hidden, so 600 plays and pending returns to 0. A 700 within the 2.5 s
                    // display finds the layout shown and adds 700 to pending. When the delayed
                    // task hides the layout, onFinished sees 700 and plays it.
                    if (slot1Pending == 0 && !slot1CountLayout.isShown()) {
                        slot1Pending = multiple;
                    }
                    // The plain multiplier text is hidden whenever a multiplier of 500 or more
                    // arrives.
                    slot1CountText.setVisibility(View.GONE);
                    if (slot1CountLayout.isShown()) {
                        slot1Pending += multiple;
                    } else {
                        // Plays the value just stored in slot1Pending; the listener runs after the
                        // 2.5 s display ends.
                        playCongratulation(slot1CongratView, slot1CountLayout, slot1Pending, slot1HaloLayout, new CongratulationListener() {
                            @Override
                            public void onFinished() {
                                // 计数结束后检查是否有待播放动画
                                if (slot1Pending > 0) {
                                    // Passing this keeps the same listener, so multipliers that
                                    // pile up during each display play one batch at a time until
                                    // pending stays 0.
                                    playCongratulation(slot1CongratView, slot1CountLayout, slot1Pending, slot1HaloLayout, this);
                                    slot1Pending = 0;
                                }
                            }
                        });
                        // Zeroed after starting, so the next large multiplier during this display
                        // starts a new sum.
                        slot1Pending = 0; // 已开始播放，清零
                    }
                } else if (multiple > 0) {
                    // Multipliers from 1 to 499 show as text for 2 s; -1 and 0 show nothing.
                    showMultipleText(slot1CountText, multiple);
                }
                // Runs for every COUNT, with or without a multiplier.
                updateGiftCount(model, slot1BadgeView, slot1DigitsLayout, slot1ExtraLayout);
                break;
            }
            case slot2StartType: // slot2 进场动画
                showGiftImage(slot2GiftImage, model.getImg());
                // Lane 2's entry also goes through slot1Set.
                slot1Set = enterSet.clone();
                slot1Set.setTarget(slot2Container);
                slot1Set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        slot2Container.setAlpha(1);
                        slot2Container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slot1Set.start();
                break;
            case slot2CountType: //763
            {
                int multiple = parseMultiple(model);
                if (multiple >= congratsThreshold) {
                    // Same decision as lane 1, to add to the pending sum or play now, on lane 2's
                    // count layout and pending sum.
                    if (slot2Pending == 0 && !slot2CountLayout.isShown()) {
                        slot2Pending = multiple;
                    }
                    slot2CountText.setVisibility(View.GONE);
                    if (slot2CountLayout.isShown()) {
                        slot2Pending += multiple;
                    } else {
                        playCongratulation(slot2CongratView, slot2CountLayout, slot2Pending, slot2HaloLayout, new CongratulationListener() {
                            @Override
                            public void onFinished() {
                                if (slot2Pending > 0) {
                                    playCongratulation(slot2CongratView, slot2CountLayout, slot2Pending, slot2HaloLayout, this);
                                    slot2Pending = 0;
                                }
                            }
                        });
                        slot2Pending = 0;
                    }
                } else if (multiple > 0) {
                    showMultipleText(slot2CountText, multiple);
                }
                updateGiftCount(model, slot2BadgeView, slot2DigitsLayout, slot2ExtraLayout);
                break;
            }
            case slot3StartType: // 508
                // 进场动画开始
                showGiftImage(slot3GiftImage, model.getImg());
                slot1Set = enterSet.clone();
                slot1Set.setTarget(slot3Container);
                slot1Set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        slot3Container.setAlpha(1);
                        slot3Container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slot1Set.start();
                break;
            case slot3CountType: //764
            {
                // Lane 3 uses the same ranges: 500 and above goes to the congratulation, 1 to 499
                // to text.
                int multiple = parseMultiple(model);
                if (multiple >= congratsThreshold) {
                    if (slot3Pending == 0 && !slot3CountLayout.isShown()) {
                        slot3Pending = multiple;
                    }
                    slot3CountText.setVisibility(View.GONE);
                    if (slot3CountLayout.isShown()) {
                        slot3Pending += multiple;
                    } else {
                        playCongratulation(slot3CongratView, slot3CountLayout, slot3Pending, slot3HaloLayout, new CongratulationListener() {
                            @Override
                            public void onFinished() {
                                if (slot3Pending > 0) {
                                    playCongratulation(slot3CongratView, slot3CountLayout, slot3Pending, slot3HaloLayout, this);
                                    slot3Pending = 0;
                                }
                            }
                        });
                        slot3Pending = 0;
                    }
                } else if (multiple > 0) {
                    showMultipleText(slot3CountText, multiple);
                }
                updateGiftCount(model, slot3BadgeView, slot3DigitsLayout, slot3ExtraLayout);
                break;
            }
            case slot4StartType: //509
                showGiftImage(slot4GiftImage, model.getImg());
                slot1Set = enterSet.clone();
                slot1Set.setTarget(slot4Container);
                slot1Set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        slot4Container.setAlpha(1);
                        slot4Container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slot1Set.start();
                break;
            case slot4CountType: //765
            {
                int multiple = parseMultiple(model);
                if (multiple >= congratsThreshold) {
                    if (slot4Pending == 0 && !slot4CountLayout.isShown()) {
                        slot4Pending = multiple;
                    }
                    slot4CountText.setVisibility(View.GONE);
                    if (slot4CountLayout.isShown()) {
                        slot4Pending += multiple;
                    } else {
                        playCongratulation(slot4CongratView, slot4CountLayout, slot4Pending, slot4HaloLayout, new CongratulationListener() {
                            @Override
                            public void onFinished() {
                                if (slot4Pending > 0) {
                                    playCongratulation(slot4CongratView, slot4CountLayout, slot4Pending, slot4HaloLayout, this);
                                    slot4Pending = 0;
                                }
                            }
                        });
                        slot4Pending = 0;
                    }
                } else if (multiple > 0) {
                    showMultipleText(slot4CountText, multiple);
                }
                updateGiftCount(model, slot4BadgeView, slot4DigitsLayout, slot4ExtraLayout);
                break;
            }
            case slot1ExitType: // 1018，slot1退出动画，重置状态
                // A new clone for each EXIT; exitRunningSet then refers only to this latest one.
                exitRunningSet = exitSet.clone();
                exitRunningSet.setTarget(slot1Container);
                exitRunningSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Cleared as the exit begins, so the halo digits, multiplier text and win
                        // animation do not linger while the container fades.
                        resetSlot(slot1HaloLayout, slot1CountText, slot1CongratView, slot1CountLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slot1BadgeView.setVisibility(View.INVISIBLE);
                        slot1DigitsLayout.setVisibility(View.INVISIBLE);
                        // The digits layout is reset before the lane can start again.
                        slot1DigitsLayout.reset();
                        slot1Container.setVisibility(View.INVISIBLE);
                        // Clearing busy here, and not when EXIT is posted, keeps the polling
                        // thread from posting START until the container is hidden. A gift held
                        // meanwhile starts on the next tick.
                        slot1Busy = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                exitRunningSet.start();
                break;
            case slot2ExitType: // 1019，slot2退出动画
                exitRunningSet = exitSet.clone();
                exitRunningSet.setTarget(slot2Container);
                exitRunningSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        resetSlot(slot2HaloLayout, slot2CountText, slot2CongratView, slot2CountLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slot2BadgeView.setVisibility(View.INVISIBLE);
                        slot2DigitsLayout.setVisibility(View.INVISIBLE);
                        slot2DigitsLayout.reset();
                        slot2Container.setVisibility(View.INVISIBLE);
                        // Frees lane 2 for its poller only after the container is hidden.
                        slot2Busy = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                exitRunningSet.start();
                break;
            case slot3ExitType: // 1020，slot3退出动画
                exitRunningSet = exitSet.clone();
                exitRunningSet.setTarget(slot3Container);
                exitRunningSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        resetSlot(slot3HaloLayout, slot3CountText, slot3CongratView, slot3CountLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slot3BadgeView.setVisibility(View.INVISIBLE);
                        slot3DigitsLayout.setVisibility(View.INVISIBLE);
                        slot3Container.setVisibility(View.INVISIBLE);
                        slot3DigitsLayout.reset();
                        slot3Busy = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                exitRunningSet.start();
                break;
            case slot4ExitType: //1021
                exitRunningSet = exitSet.clone();
                exitRunningSet.setTarget(slot4Container);
                exitRunningSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        resetSlot(slot4HaloLayout, slot4CountText, slot4CongratView, slot4CountLayout);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slot4BadgeView.setVisibility(View.INVISIBLE);
                        slot4DigitsLayout.setVisibility(View.INVISIBLE);
                        slot4Container.setVisibility(View.INVISIBLE);
                        // Lane 4 clears busy before resetting its digits. A START the poller posts
                        // in response is handled on the main thread only after this callback
                        // returns.
                        slot4Busy = false;
                        slot4DigitsLayout.reset();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                exitRunningSet.start();
                break;
        }

    }

    /**
     * The image stays hidden until the slide starts, after its 30 ms delay, and the load is issued
     * then. The picture therefore appears already moving in from -500 px.
     */
    private void showGiftImage(ImageView imgView, String giftImgUrl) {
        imgView.setVisibility(View.INVISIBLE);
        // Only this latest clone is kept in fadeInAnimator for clearAll to cancel.
        fadeInAnimator = slideInAnimator.clone();
        fadeInAnimator.setTarget(imgView);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imgView.setVisibility(View.VISIBLE);
                // Loaded at 120 by 120 with the default square image on error, cached on disk in
                // all forms.
                ImageLoader.with(context)
                        .load(giftImgUrl)
                        .error(R.drawable.default_square_middle)
                        .override(120, 120)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgView);
            }
        });
        fadeInAnimator.start();
    }

    /**
     * 从礼物事件数据中解析倍数（mutil字段）
     * @return 有倍数时返回解析出的值，否则返回-1
     */
    private int parseMultiple(GiftAnimationModel model) {
        // Null data, a null mutil or an empty mutil give -1, and "600" gives 600. Text that is not
        // an integer makes parseInt throw NumberFormatException.
        return (model.data != null
                && model.data.getMutil() != null
                && !model.data.getMutil().isEmpty())
                ? Integer.parseInt(model.data.getMutil())
                : -1;
    }

    /**
     * 显示倍率文字（倍率低于恭贺阈值时用），2秒后隐藏
     */
    private void showMultipleText(TextView countTxt, int multiple) {
        countTxt.setVisibility(View.VISIBLE);
        countTxt.setText(buildMultipleText(multiple));
        // Example: 100 is shown at 0 ms and 200 at 1500 ms on the same view. The first hide at
        // 2000 ms finds different text and does nothing, and the second hides the view at 3500 ms.
        final CharSequence shown = countTxt.getText();
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newer multiplier's text is left to its own hide.
                if (countTxt.getText() == shown) {
                    countTxt.setVisibility(View.GONE);
                }
            }
        }, 2000);
    }

    /**
     * 通用：更新礼物数量显示
     */
    private void updateGiftCount(GiftAnimationModel model, ImageView badge, GiftLinearLayout digits, RelativeLayout extraLayout) {
        // The count comes from the event as sent. This class keeps no running total and leaves the
        // digit handling to addNumber.
        int giftCount = model.getGiftCount();
        badge.setVisibility(View.VISIBLE);
        digits.setVisibility(View.VISIBLE);
        showGiftCount(giftCount, digits);
    }

    /**
     * Template built once in startWorkers and cloned for each congratulation.
     */
    AnimatorSet pulseSet;
    private void buildPulseAnimation() {
        // 倍率出现时的脉冲效果
        float scaleFrom = 2.0f;
        float scaleTo = 1.0f;
        DecelerateInterpolator decelerate = new DecelerateInterpolator();
        pulseSet = new AnimatorSet();
        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX.setPropertyName("scaleX");
        // The scale starts at double size, drops to half and settles at full size, decelerating,
        // while alpha rises from 0.6, all over 150 ms.
        scaleX.setFloatValues(scaleFrom, 0.5f, scaleTo);
        scaleX.setInterpolator(decelerate);
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY.setPropertyName("scaleY");
        scaleY.setFloatValues(scaleFrom, 0.5f, scaleTo);
        scaleY.setInterpolator(decelerate);
        ObjectAnimator alpha = new ObjectAnimator();
        alpha.setPropertyName("alpha");
        alpha.setFloatValues(0.6f, 1f);
        pulseSet.playTogether(scaleX, scaleY, alpha);
        pulseSet.setDuration(150);
    }

    /**
     * 播放恭贺动画（倍率>=500时）
     */
    private void playCongratulation(ImageView congImageView,RelativeLayout countLayout, int multiple,
                                    LinearLayout haloLayout, CongratulationListener callback) {
        // Shown first, because its visibility is what startAnimation's isShown test reads as a
        // congratulation in progress.
        countLayout.setVisibility(View.VISIBLE);
        AnimatorSet pulse = pulseSet.clone();
        // winAnimation keeps only the latest loaded animation; resetSlot cancels the one on the
        // exiting slot's own view.
        winAnimation = AnimationUtils.loadAnimation(context, R.anim.win_500_small_bg_anim1);
        // The win animation runs on the lane's congratulation image, where resetSlot cancels it.
        congImageView.startAnimation(winAnimation);

        pulse.setTarget(countLayout);
        // 恭贺动画显示2.5秒后结束
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hiding the layout lets the next large multiplier play directly. The callback
                // then plays any sum that piled up during these 2.5 s.
                countLayout.setVisibility(View.GONE);
                callback.onFinished(); // 通知动画结束后检查待播放倍数
            }
        }, 2500);
        // The halo is filled with the win, digit and coins images and shown alongside the pulse.
        showDigits(multiple, haloLayout);
        haloLayout.setVisibility(View.VISIBLE);
        pulse.start();
    }

    /**
     * 重置slot状态（清除动画、清空光环、隐藏数字）
     */
    private void resetSlot(LinearLayout digitsLayout, TextView countTxt, ImageView imgView, RelativeLayout countLayout) {
        // Callers pass the halo layout as the first argument, so the removeAllViews below empties
        // the win, digit and coins images that showDigits added.
        countLayout.setVisibility(View.GONE);
        digitsLayout.removeAllViews(); // 清除光环中的数字视图
        countTxt.setVisibility(View.GONE);
        // Only an animation still attached is cancelled and cleared.
        if (imgView.getAnimation() != null) {
            imgView.getAnimation().cancel();
            imgView.clearAnimation(); // 清除恭贺动画
        }
    }

    /**
     * 构建倍率文字（带高亮颜色）
     */
    private CharSequence buildMultipleText(int multiple) {
        // API 24 and newer use the overload with a flag; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(
                    "<font color='#ff9600'>" + multiple + "</font>倍奖励",
                    Html.FROM_HTML_MODE_LEGACY
            );
        } else {
            return Html.fromHtml(
                    "<font color='#ff9600'>" + multiple + "</font>倍奖励"
            );
        }
    }

    /**
     * 在光环中显示倍率数字（win 图片 + 数字图片 + times_coins 图片拼接）
     */
    private void showDigits(int multiple, LinearLayout digitsLayout) {
        // Removing old children first keeps a new multiplier from adding to the previous one's
        // images.
        digitsLayout.removeAllViews(); // 清除之前的数字

        ImageView imgWin = new ImageView(context);
        imgWin.setImageResource(R.drawable.win);
        ImageView imgCoins = new ImageView(context);
        imgCoins.setImageResource(R.drawable.times_coins);

        digitsLayout.addView(imgWin);
        // Each character of the decimal text becomes one element, and empty elements are skipped;
        // 1250 yields win, 1, 2, 5, 0, coins in that order.
        String[] strs = String.valueOf(multiple).split("");
        for (String str : strs) {
            if (str.isEmpty()) {
                continue;
            }
            int num = Integer.valueOf(str);
            ImageView childview = new ImageView(context);
            // The digit value indexes digitResIds directly.
            childview.setImageResource(digitResIds[num]); // 设置对应的数字图片
            digitsLayout.addView(childview);
        }
        digitsLayout.addView(imgCoins);
    }

    /**
     * 显示礼物累计数量
     */
    private synchronized void showGiftCount(int giftCount,
                                            GiftLinearLayout digitsLayout) {
        // Synchronized on the instance, the same lock that the record getters and clearAll use.
        digitsLayout.addNumber(giftCount);
    }

    // =========================================================================
    // 内部监听器 —— 恭贺动画结束回调
    // =========================================================================

    /** 恭贺动画结束后的回调接口，用于检查待播放倍数 */
    interface CongratulationListener {
        /**
         * Called from playCongratulation's 2.5 s delayed task after the count layout is hidden.
         */
        void onFinished();
    }

}
