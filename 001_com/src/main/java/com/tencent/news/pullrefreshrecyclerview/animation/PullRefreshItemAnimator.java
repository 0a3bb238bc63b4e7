/*
 * Runs RecyclerView item add, remove, move and change animations by handing each one to a
 * pluggable AnimationStrategy and tracking it in an AnimationInfo. Each animateXX call first ends
 * earlier animations of its holder. The chosen strategy then prepares a view property animator,
 * which either starts at once or is queued in the pending list picked by its order group.
 * runPendingAnimations starts removals, then moves and changes, then additions, normally delaying
 * each later group by the earlier groups' durations. A range mode, switched on by
 * setRangeAnimation and switched off once everything is idle, swaps in the range strategies, sorts
 * each queue by order with a 40 ms stagger and drops those delays. Held infos keep their finish
 * dispatch back until no pending list, batch or running animator is left; dispatchIfIdle then
 * reports them and calls their HoldFinishedListener.
 */
package com.tencent.news.pullrefreshrecyclerview.animation;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.tencent.news.pullrefreshrecyclerview.RecyclerConfig;
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx;
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 自定义动画规则, 默认规则存在{@link Builder#buildDefault()}
 * <p/>
 * 此动画是非递归的每个animateXX动画之前必须endAnimationXX
 */
public class PullRefreshItemAnimator extends SimpleItemAnimator {
    /**
     * Read only by headerCountText and channelText to build log text; may be null, in which case
     * the logs print "null".
     */
    private RecyclerViewEx recyclerView;

    /**
     * Turns on range mode. Later animateXX calls then use the range strategies, and
     * runPendingAnimations sorts each queue by order and skips its inter-group delays. Strategies
     * are chosen when each animateXX call runs, so the flag has to be set before the adapter
     * changes it should affect. dispatchIfIdle clears it through endRangeAnimation.
     */
    public void setRangeAnimation(boolean rangeReversed) {
        this.rangeAnimating = true;
        this.rangeReversed = rangeReversed;
        logDebug("setRangeAnimation, mRange = true, hash=" + this.hashCode() + " mChannel=" + channelText());
    }

    /**
     * Leaves range mode. Because dispatchIfIdle calls this, a range batch lasts until every
     * pending, batched and running animation is gone.
     */
    public void endRangeAnimation() {
        this.rangeAnimating = false;
        this.rangeReversed = false;
        logDebug("endRangeAnimation, mRange = false, hash=" + this.hashCode() + " mChannel=" + channelText());
    }

    /**
     * Only the recycler view has a setter; the strategies are filled only by buildDefault. So
     * build() on a fresh Builder gives an animator whose strategies are all null, and every
     * animateXX call on it finishes at once without animating.
     */
    public static class Builder {
        private AnimationStrategy removeStrategy;
        private AnimationStrategy addStrategy;
        private AnimationStrategy moveStrategy;
        private AnimationStrategy changeStrategy;
        private AnimationStrategy rangeRemoveStrategy;
        private AnimationStrategy rangeAddStrategy;
        private AnimationStrategy rangeMoveStrategy;
        private RecyclerViewEx recyclerView;

        public Builder setRecyclerView(RecyclerViewEx recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public PullRefreshItemAnimator build() {
            return new PullRefreshItemAnimator(this);
        }

        /**
         * Normal adds slide in, normal moves translate back from the old position, and normal
         * removes shake. Range adds fade in, range removes fade out, and range moves slide and
         * fade. changeStrategy stays null, so animateChange finishes at once. The move listener
         * reads this builder's recyclerView each time a move starts, and calls triggerScroll only
         * when it is an AbsPullRefreshRecyclerView.
         */
        public PullRefreshItemAnimator buildDefault() {
            addStrategy = new SlideInStrategy();
            moveStrategy = new ChangeAnimation().setListener(new ViewAnimationListener() {
                @Override
                public void onAnimationStart(View animView) {
                    if (recyclerView instanceof AbsPullRefreshRecyclerView) {
                        ((AbsPullRefreshRecyclerView) recyclerView).triggerScroll();
                    }
                }
            });
            removeStrategy = new ShakeStrategy();
            rangeAddStrategy = new FadeInStrategy();
            rangeRemoveStrategy = new FadeOutStrategy();
            rangeMoveStrategy = new RangeMoveStrategy();

            return build();
        }
    }

    /**
     * Range-mode move. An item that moves down is drawn at its old spot, then slides a further
     * slide distance while fading out over 300 ms. It is queued with the removals and held until
     * everything is idle. Upward moves, deltas of the wrong length and items of view type -2 get
     * no animator, so animateWith finishes them at once.
     */
    public static class RangeMoveStrategy implements AnimationStrategy, HoldFinishedListener {
        // Do the view animation
        @Override
        public void animate(final AnimationInfo animator, int... deltas) {
            // deltas arrive as fromX, fromY, toX, toY from animateMove.
            if (deltas != null && deltas.length == 4) {
                RecyclerView.ViewHolder viewHolder = animator.getHolder();
                if (viewHolder.getItemViewType() == -2) {
                    return;
                }

                final View view = viewHolder.itemView;
                int fromTop = deltas[1];
                int toTop = deltas[3];
                // Example: fromTop 100, toTop 300 and translationY 0 give topDelta 200. The view
                // is put at -200, which draws it back at top 100, and is then animated to -200
                // plus the slide distance. Any translation already on the view counts as part of
                // its start position.
                int topDelta = toTop - (int) (fromTop + ViewCompat.getTranslationY(view));
                // Only upward moves are skipped; a zero delta still fades out in place plus the
                // slide.
                if (topDelta < 0) {
                    return;
                }

                ViewCompat.setTranslationY(view, (float) -topDelta);
                // This target, and the duration and alpha set on the next line, all go to the
                // view's single ViewPropertyAnimator, so they run together as one 300 ms
                // animation.
                ViewCompat.animate(view).translationY(-topDelta + getSlideDistance());
                ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(view);
                viewAnimator.setDuration(300L).alpha(0f);
                // Ordered by adapter position but placed in the REMOVE group. listForType
                // therefore queues it in pendingRemovals, while its animateType stays MOVE for the
                // start and finish dispatches. Holding defers dispatchMoveFinished to
                // dispatchPendingFinishes.
                animator.setViewAnimator(viewAnimator)
                        .setPending(true)
                        .setHoldAnimateView(true)
                        .setOrder(viewHolder.getAdapterPosition())
                        .setOrderGroup(REMOVE)
                        .setHoldFinishedListener(this);
            }
        }

        @Override
        public void cancelAnimation(AnimationInfo animInfo) {
            // Stops the animator and snaps alpha and translation back at once.
            animInfo.viewAnimator.cancel();
            onAnimationEnd(animInfo.holder.itemView);
        }

        @Override
        public void onHoldFinished(AnimationInfo animatorInfo) {
            // Called after the held finish has been dispatched at idle; restores the view the same
            // way as an end or a cancel.
            onAnimationEnd(animatorInfo.holder.itemView);
        }

        @Override
        public void onAnimationEnd(View animView) {
            // Also reached through runViewAnimation's listener when the fade ends, so the view
            // returns to full alpha and zero translation at that moment as well.
            ViewCompat.setTranslationY(animView, 0f);
            ViewCompat.setAlpha(animView, 1f);
        }

        @Override
        public void onAnimationCancel(View animView) {
            onAnimationEnd(animView);
        }

        @Override
        public void onAnimationStart(View animView) {

        }
    }

    /**
     * Start callback for ChangeAnimation; buildDefault uses it to trigger a scroll when a move
     * begins.
     */
    public interface ViewAnimationListener {
        void onAnimationStart(View animView);
    }

    /**
     * 移动动画
     */
    public static class ChangeAnimation implements AnimationStrategy {
        /**
         * Optional; null means no start callback.
         */
        private ViewAnimationListener listener;

        /**
         * Translates the view back to where it was drawn before the layout change, then animates
         * the translation to zero over 300 ms. Example: fromY 200, toY 100 and translationY 0 give
         * yDelta -100, so the view starts at translationY 100, drawn at 200, and slides up to 100.
         * An axis whose delta is zero is left untouched.
         */
        @Override
        public void animate(AnimationInfo animator, int... deltas) {
            if (deltas == null || deltas.length != 4) {
                return;
            }

            final View view;
            view = animator.getHolder().itemView;
            int fromX = deltas[0];
            int fromY = deltas[1];
            int toX = deltas[2];
            int toY = deltas[3];
            // Any translation already on the view is counted as part of its start position.
            int left = (int) (fromX + ViewCompat.getTranslationX(view));
            int top = (int) (fromY + ViewCompat.getTranslationY(view));
            int xDelta = toX - left;
            int yDelta = toY - top;
            if (xDelta != 0) {
                ViewCompat.setTranslationX(view, (float) -xDelta);
                ViewCompat.animate(view).translationX(0f);
            }

            if (yDelta != 0) {
                ViewCompat.setTranslationY(view, (float) -yDelta);
                ViewCompat.animate(view).translationY(0f);
            }

            final ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(view);
            viewAnimator.setDuration(300L).setStartDelay(0L);
            // runViewAnimation later installs its own listener on this same animator. That
            // listener forwards onAnimationStart to this strategy's onAnimationStart, so the
            // callback still reaches listener.
            viewAnimator.setListener(new ViewPropertyAnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(View view) {
                    if (listener != null) {
                        listener.onAnimationStart(view);
                    }
                }
            });
            // Queued but not held, so the finish is dispatched as soon as its own animation ends.
            // No order or group is set; as a move strategy it lands in pendingMoves with order 0.
            animator.setViewAnimator(viewAnimator)
                    .setPending(true)
                    .setHoldAnimateView(false);

        }

        @Override
        public void cancelAnimation(AnimationInfo animInfo) {
            // Cancels the animator and zeroes both translations, so the view sits at its laid-out
            // position.
            animInfo.viewAnimator.cancel();
            View view = animInfo.holder.itemView;
            ViewCompat.setTranslationX(view, 0f);
            ViewCompat.setTranslationY(view, 0f);
        }

        @Override
        public void onAnimationEnd(View animView) {
            ViewCompat.setTranslationX(animView, 0f);
            ViewCompat.setTranslationY(animView, 0f);

        }

        @Override
        public void onAnimationCancel(View animView) {
            onAnimationEnd(animView);
        }

        @Override
        public void onAnimationStart(View animView) {
            if (listener != null) {
                listener.onAnimationStart(animView);
            }
        }

        public ChangeAnimation setListener(ViewAnimationListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * Range-mode removal. Fades the view to transparent while sliding it down by the slide
     * distance over 300 ms. It is queued by position in the REMOVE group and held, so
     * dispatchRemoveFinished waits until idle.
     */
    public static class FadeOutStrategy implements AnimationStrategy, HoldFinishedListener {
        @Override
        public void animate(AnimationInfo animator, int... deltas) {
            RecyclerView.ViewHolder viewHolder = animator.getHolder();
            // The position order lets InfoOrderSorter stagger the removals by 40 ms each, lower
            // positions first.
            animator.setViewAnimator(ViewCompat.animate(viewHolder.itemView)
                    .alpha(0f)
                    .translationY(getSlideDistance())
                    .setDuration(300L))
                    .setPending(true)
                    .setOrder(viewHolder.getPosition())
                    .setOrderGroup(REMOVE)
                    .setHoldAnimateView(true)
                    .setHoldFinishedListener(this);

        }


        @Override
        public void cancelAnimation(AnimationInfo animInfo) {
            animInfo.viewAnimator.cancel();
            onAnimationEnd(animInfo.holder.itemView);
        }

        @Override
        public void onAnimationEnd(View animView) {
            // Runs both from runViewAnimation's end listener and from onHoldFinished, so alpha and
            // translation are restored when the fade ends and again at idle.
            ViewCompat.setTranslationY(animView, 0f);
            ViewCompat.setAlpha(animView, 1f);
        }

        @Override
        public void onAnimationCancel(View animView) {
            onAnimationEnd(animView);
        }

        @Override
        public void onAnimationStart(View animView) {

        }


        @Override
        public void onHoldFinished(AnimationInfo info) {
            onAnimationEnd(info.holder.itemView);
        }
    }

    /**
     * 淡入
     */
    public static class FadeInStrategy implements AnimationStrategy {

        /**
         * Range-mode addition. Places the view one slide distance below its slot and transparent,
         * then animates it up and in over 300 ms. It is queued in the ADD group by adapter
         * position and not held, so dispatchAddFinished follows its own end.
         */
        @Override
        public void animate(AnimationInfo animator, int... deltas) {
            RecyclerView.ViewHolder viewHolder = animator.getHolder();
            View view = viewHolder.itemView;
            // The start state is set before the animator is built, so the item never shows at full
            // alpha before its staggered start.
            ViewCompat.setTranslationY(view, (float) getSlideDistance());
            ViewCompat.setAlpha(view, 0f);

            animator.setViewAnimator(ViewCompat.animate(view)
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300L))
                    .setPending(true)
                    .setOrder(viewHolder.getAdapterPosition())
                    .setOrderGroup(ADD);
        }

        @Override
        public void cancelAnimation(AnimationInfo animInfo) {
            // Cancelling leaves the item fully visible in its slot rather than half faded.
            animInfo.viewAnimator.cancel();
            onAnimationEnd(animInfo.holder.itemView);
        }

        @Override
        public void onAnimationEnd(View animView) {
            ViewCompat.setTranslationY(animView, 0f);
            ViewCompat.setAlpha(animView, 1f);
        }

        @Override
        public void onAnimationCancel(View animView) {
            onAnimationEnd(animView);
        }

        @Override
        public void onAnimationStart(View animView) {
        }
    }

    /**
     * 摇动
     */
    public static class ShakeStrategy implements AnimationStrategy, HoldFinishedListener {

        /**
         * Normal removal: rotates the view to -5 degrees over 300 ms. No order or group is set, so
         * it is queued in pendingRemovals by its REMOVE type with order 0. Holding defers
         * dispatchRemoveFinished until idle.
         */
        @Override
        public void animate(final AnimationInfo animator, int... deltas) {
            ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(animator.getHolder().itemView)
                    .setDuration(300L)
                    .setStartDelay(0L)
                    .rotation(-5f);
            animator.setViewAnimator(viewAnimator)
                    .setHoldAnimateView(true)
                    .setPending(true)
                    .setHoldFinishedListener(this);
        }

        @Override
        public void cancelAnimation(AnimationInfo animInfo) {
            // Cancels the animator and clears the tilt at once.
            animInfo.viewAnimator.cancel();
            ViewCompat.setRotation(animInfo.holder.itemView, 0f);
        }

        @Override
        public void onAnimationEnd(View animView) {
            // Called by runViewAnimation's end listener, so the rotation snaps back to zero as
            // soon as the tilt completes; onHoldFinished resets it again at idle.
            ViewCompat.setRotation(animView, 0f);
        }

        @Override
        public void onAnimationCancel(View animView) {
            ViewCompat.setRotation(animView, 0f);
        }

        @Override
        public void onAnimationStart(View animView) {
        }

        @Override
        public void onHoldFinished(AnimationInfo info) {
            ViewCompat.setRotation(info.holder.itemView, 0f);
        }
    }

    /**
     * Sorts by order and writes the sorted infos back into the same list, setting each start delay
     * to 40 ms times its rank. Arrays.sort on objects is stable, so equal orders keep their queue
     * order. Example: orders 5, 2, 9 become 2, 5, 9 with delays 0, 40 and 80 ms. Used only while
     * rangeAnimating.
     */
    private static class InfoOrderSorter implements InfoSorter, Comparator<AnimationInfo> {
        private static final InfoOrderSorter INSTANCE = new InfoOrderSorter();

        @Override
        public void sort(ArrayList<AnimationInfo> items) {
            // Sorting a copy and writing it back through the iterator keeps the caller's list
            // object, which runPendingAnimations goes on using.
            AnimationInfo[] array = items.toArray(new AnimationInfo[0]);
            Arrays.sort(array, INSTANCE);
            ListIterator<AnimationInfo> it = items.listIterator();
            for (int i = 0; i < array.length; ++i) {
                it.next();
                AnimationInfo item = array[i];
                ViewPropertyAnimatorCompat animator = item.getViewAnimator();
                animator.setStartDelay(i * 40);
                it.set(item);
            }
        }

        @Override
        public int compare(AnimationInfo lhs, AnimationInfo rhs) {
            return lhs.order - rhs.order;
        }
    }


    /**
     * Must reorder the given list in place; runPendingAnimations ignores any return value and
     * reads the same list afterwards.
     */
    public interface InfoSorter {
        public void sort(ArrayList<AnimationInfo> items);
    }

    /**
     * Normal addition. Starts the view transparent and one and a half slide distances above its
     * slot, then fades and slides it in over 300 ms. With a slide distance of 40, the start is
     * translationY -60. Queued in the ADD group by adapter position and not held.
     */
    public static class SlideInStrategy implements AnimationStrategy {
        @Override
        public void animate(AnimationInfo animator, int... deltas) {
            View view = animator.getHolder().itemView;
            // The int distance times 1.5 is a double, and is cast to float only for the
            // translation.
            ViewCompat.setTranslationY(view, (float) (-getSlideDistance() * 1.5));
            ViewCompat.setAlpha(view, 0f);
            animator.setViewAnimator(ViewCompat.animate(view)
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(300L))
                    .setPending(true)
                    .setOrder(animator.getHolder().getAdapterPosition())
                    .setOrderGroup(ADD);
        }

        @Override
        public void cancelAnimation(AnimationInfo animInfo) {
            animInfo.viewAnimator.cancel();
            onAnimationEnd(animInfo.holder.itemView);
        }

        @Override
        public void onAnimationEnd(View animView) {
            ViewCompat.setTranslationY(animView, 0f);
            ViewCompat.setAlpha(animView, 1f);
        }

        @Override
        public void onAnimationCancel(View animView) {
            onAnimationEnd(animView);
        }

        @Override
        public void onAnimationStart(View animView) {
        }
    }

    /**
     * State of one animation request. It holds the holder, plus a new holder for changes, the
     * strategy, and the type code used for dispatch. It also holds the order and order group used
     * for queueing and sorting, and flags recording which finish callbacks were sent. Strategies
     * fill it through the chained setters inside animate.
     */
    public static class AnimationInfo {
        private AnimationStrategy animator;
        private int animateType;
        private int order;
        /**
         * -1 means no group; listForType then falls back to animateType.
         */
        private int orderGroup = -1;
        /**
         * True queues the info for runPendingAnimations; false makes animateWith or animateChange
         * start it at once.
         */
        private boolean pending;
        /**
         * If still null after animate, the strategy chose not to animate and the request is
         * finished immediately.
         */
        public ViewPropertyAnimatorCompat viewAnimator;
        boolean mDisPatchFinished;//已经处理了mAnimatorInfo内的animationfinish余下的代码。
        /**
         * When true, the finish dispatch is skipped at the animation's end and done later by
         * dispatchPendingFinishes, once nothing is running.
         */
        private boolean holdAnimateView;
        private HoldFinishedListener holdFinishedListener;

        /**
         * Used for add, remove and move. newHolder stays null, so a single finish dispatch marks
         * the info complete.
         */
        public AnimationInfo(RecyclerView.ViewHolder viewHolder, AnimationStrategy animator, int animateType) {
            this.holder = viewHolder;
            this.animator = animator;
            this.animateType = animateType;
        }

        /**
         * Used by animateChange; the old holder is stored as holder and reported with old set to
         * true.
         */
        public AnimationInfo(RecyclerView.ViewHolder oldHolder, AnimationStrategy animator, int animateType, RecyclerView.ViewHolder newHolder) {
            this(oldHolder, animator, animateType);
            this.newHolder = newHolder;
        }

        @Override
        public String toString() {
            return "mDisPatchFinished=" + mDisPatchFinished +
                    " animateType=" + animateType +
                    " holdAnimateView=" + holdAnimateView +
                    " pend=" + pending +
                    " order=" + order +
                    " orderGroup=" + orderGroup +
                    " onHoldFinished=" + holdFinishedListener +
                    " newHolder=" + newHolder +
                    " holder=" + holder +
                    " old dispatched=" + oldDispatched +
                    " new dispatched=" + newDispatched;
        }

        private RecyclerView.ViewHolder holder;
        private boolean oldDispatched;
        private boolean newDispatched;
        /**
         * Per-side flags that stop dispatchFinished from sending a second finish for the same
         * holder.
         */
        private boolean oldFinished;
        private boolean newFinished;

        public AnimationInfo setHoldAnimateView(boolean holdAnimateView) {
            this.holdAnimateView = holdAnimateView;
            return this;
        }

        public AnimationInfo setHoldFinishedListener(HoldFinishedListener holdFinishedListener) {
            this.holdFinishedListener = holdFinishedListener;
            return this;
        }

        private RecyclerView.ViewHolder newHolder;
        private ViewPropertyAnimatorCompat newViewAnimator;

        public AnimationInfo setViewAnimator(ViewPropertyAnimatorCompat viewAnimator) {
            this.viewAnimator = viewAnimator;
            return this;
        }

        public AnimationInfo setPending(boolean pending) {
            this.pending = pending;
            return this;
        }

        public AnimationInfo setOrder(int order) {
            this.order = order;
            return this;
        }

        public AnimationInfo setOrderGroup(int orderGroup) {
            this.orderGroup = orderGroup;
            return this;
        }

        public RecyclerView.ViewHolder getHolder() {
            return holder;
        }

        public ViewPropertyAnimatorCompat getViewAnimator() {
            return viewAnimator;
        }

        @Override
        public void finalize() throws Throwable {
            try {
                boolean dispatched = mDisPatchFinished;
            } finally {
                super.finalize();
            }
        }
    }


    /**
     * 动画类型
     */
    private static final int REMOVE = 0;
    /**
     * Together with REMOVE, these codes serve both as animateType values for dispatch and as
     * orderGroup keys for listForType.
     */
    private static final int ADD = 1;
    private static final int MOVE = 2;
    private static final int CHANGE = 3;


    /**
     * Filled by animateWith and animateChange and drained by runPendingAnimations. The queue is
     * chosen by the info's orderGroup, so it can hold infos of another animateType; range moves,
     * for example, sit in pendingRemovals.
     */
    private ArrayList<AnimationInfo> pendingRemovals = new ArrayList<AnimationInfo>();
    private ArrayList<AnimationInfo> pendingAdditions = new ArrayList<AnimationInfo>();
    private ArrayList<AnimationInfo> pendingMoves = new ArrayList<AnimationInfo>();
    private ArrayList<AnimationInfo> pendingChanges = new ArrayList<AnimationInfo>();

    /**
     * Lists handed out by runPendingAnimations whose runner has not run yet. Each entry keeps
     * isRunning true while its delayed start waits, and lets endAnimations and endAnimation cancel
     * it; the runner removes its own list once it has started the animations.
     */
    private ArrayList<ArrayList<AnimationInfo>> batchedAnimations = new ArrayList<ArrayList<AnimationInfo>>();
    /**
     * Maps each holder to the animator started for it. Entries are added in runViewAnimation and
     * removed when that animator ends or is cancelled here. There is one entry per holder, so a
     * later animation replaces the earlier entry.
     */
    private HashMap<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat> viewAnimators = new HashMap<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat>();
    /**
     * Held infos that have started; flushed by dispatchPendingFinishes when nothing else runs.
     * isRunning does not count them.
     */
    private ArrayList<AnimationInfo> pendingFinishes = new ArrayList<AnimationInfo>();

    /**
     * Consulted only while rangeAnimating.
     */
    private InfoSorter sorter = InfoOrderSorter.INSTANCE;
    private boolean rangeAnimating;
    private boolean rangeReversed;

    private AnimationStrategy removeStrategy;
    private AnimationStrategy addStrategy;
    private AnimationStrategy moveStrategy;
    private AnimationStrategy changeStrategy;
    private AnimationStrategy rangeRemoveStrategy;
    private AnimationStrategy rangeAddStrategy;
    private AnimationStrategy rangeMoveStrategy;

    /**
     * A null strategy copied here makes the matching animateXX call finish immediately.
     */
    private PullRefreshItemAnimator(Builder builder) {
        this.removeStrategy = builder.removeStrategy;
        this.addStrategy = builder.addStrategy;
        this.moveStrategy = builder.moveStrategy;
        this.changeStrategy = builder.changeStrategy;
        this.rangeRemoveStrategy = builder.rangeRemoveStrategy;
        this.rangeAddStrategy = builder.rangeAddStrategy;
        this.rangeMoveStrategy = builder.rangeMoveStrategy;
        this.recyclerView = builder.recyclerView;
    }

    /**
     * Decides the fate of one request. With no strategy or no animator, it finishes at once. If
     * not pending, it starts now; if pending, listForType queues it. Returns true only when
     * queued, the case where RecyclerView must call runPendingAnimations. An unknown order group
     * outside debug mode also finishes at once.
     */
    private boolean animateWith(int animateType, RecyclerView.ViewHolder holder, AnimationStrategy animator, int... deltas) {
        AnimationInfo info = new AnimationInfo(holder, animator, animateType);
        if (animator != null) {
            logDebug("applyOrPendingAnimation, headViewCnt=" + headerCountText());

            animator.animate(info, deltas);
            ViewPropertyAnimatorCompat vAnim = info.viewAnimator;
            if (vAnim == null) {
                // old is false here, but with no newHolder dispatchFinished still marks the info
                // fully dispatched.
                dispatchFinished(info, holder, false);
                return false;
            }

            if (!info.pending) {
                startAnimation(info);
                return false;
            } else {
                ArrayList<AnimationInfo> infos = listForType(info);
                if (infos != null) {
                    infos.add(info);
                    return true;
                } else {
                    dispatchFinished(info, holder, false);
                    return false;
                }
            }
        }
        dispatchFinished(info, holder, false);
        return false;
    }

    /**
     * Maps the order group, or the type when the group is -1, to a pending queue. Unknown codes
     * return null outside debug mode and throw in debug mode.
     */
    private ArrayList<AnimationInfo> listForType(AnimationInfo info) {
        ArrayList<AnimationInfo> infos = null;
        int orderGroup = info.orderGroup;
        orderGroup = orderGroup == -1 ? info.animateType : orderGroup;
        switch (orderGroup) {
            case REMOVE:
                infos = pendingRemovals;
                break;

            case MOVE:
                infos = pendingMoves;
                break;

            case ADD:
                infos = pendingAdditions;
                break;

            case CHANGE:
                infos = pendingChanges;
                break;

            default:
                if (!isDebugMode()) {
                    break;
                }
                throw new RuntimeException("UnExpected Animation Type, type=" + orderGroup);
        }
        return infos;
    }

    // remove
    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // Ends any earlier animation of this holder before the strategy reads and sets its
        // translation, alpha or rotation, so animations never overlap on one view.
        endAnimationWithReset(holder);
        logDebug("begin remove animate info=" + holder + " channel=" + channelText());

        if (rangeAnimating) {
            return animateWith(REMOVE, holder, rangeRemoveStrategy);
        } else {
            return animateWith(REMOVE, holder, removeStrategy);
        }
    }

    // add
    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        endAnimationWithReset(holder);
        logDebug("begin add animate info=" + holder + " channel=" + channelText());
        if (rangeAnimating) {
            return animateWith(ADD, holder, rangeAddStrategy);
        } else {
            return animateWith(ADD, holder, addStrategy);
        }
    }

    // move
    @Override
    public boolean animateMove(final RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        endAnimationWithReset(holder);
        logDebug("begin move animate info=" + holder + " channel=" + channelText());
        if (rangeAnimating) {
            return animateWith(MOVE, holder, rangeMoveStrategy, fromX, fromY, toX, toY);
        } else {
            return animateWith(MOVE, holder, moveStrategy, fromX, fromY, toX, toY);
        }
    }

    /**
     * old 和newHolder相同的时候 这复合我们之前的逻辑，当不同的时候才做一次双holder的改变
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // When oldHolder and newHolder are the same object, the change finishes immediately.
        // Otherwise both holders' animations are ended and changeStrategy prepares one info
        // covering both. A pending result always goes to pendingChanges, whatever its order group.
        // A null changeStrategy, the default, finishes the old side and then the new side.
        logDebug("begin changed animate info=" + oldHolder + "new=" + newHolder + " channel=" + channelText());
        AnimationInfo animInfo = new AnimationInfo(oldHolder, changeStrategy, CHANGE, newHolder);

        if (oldHolder == newHolder) {
            // Only one dispatch is needed: since newHolder equals holder, dispatchFinished marks
            // the info complete after this call.
            dispatchFinished(animInfo, oldHolder, true);
            return false;
        }

        if (changeStrategy != null) {
            if(newHolder != null){
                endAnimationWithReset(newHolder);
            }
            endAnimationWithReset(oldHolder);
            logDebug("animateChange, headViewCnt=" + headerCountText());
            changeStrategy.animate(animInfo, fromX, fromY, toX, toY);
            if (animInfo.viewAnimator == null) {
                dispatchFinished(animInfo, oldHolder, true);
                // newHolder may be null; dispatchFinished then only logs.
                dispatchFinished(animInfo, newHolder, false);
                return false;
            }
            if (!animInfo.pending) {
                startAnimation(animInfo);
                return false;
            } else {
                pendingChanges.add(animInfo);
                return true;
            }
        }

        dispatchFinished(animInfo, oldHolder, true);
        dispatchFinished(animInfo, newHolder, false);

        return false;
    }

    // run pending animations
    @Override
    public void runPendingAnimations() {
        // Records which queues were non-empty before any is drained; these flags drive the delays
        // below.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (removalsPending || movesPending || additionsPending || changesPending) {
            if (removalsPending) {
                // Range mode sorts by order and staggers starts by 40 ms each.
                if (rangeAnimating && sorter != null) {
                    sorter.sort(pendingRemovals);
                }
                for (AnimationInfo animatorInfo : pendingRemovals) {
                    startAnimation(animatorInfo);
                }
                pendingRemovals.clear();
            }

            // Next, move stuff
            if (movesPending) {
                // Copying into a fresh list lets pendingMoves be cleared at once. The copy,
                // registered in batchedAnimations, waits for its start and stays cancellable.
                final ArrayList<AnimationInfo> moves = new ArrayList<AnimationInfo>();

                if (rangeAnimating && sorter != null) {
                    sorter.sort(pendingMoves);
                }
                moves.addAll(pendingMoves);

                batchedAnimations.add(moves);
                pendingMoves.clear();
                Runnable mover = new Runnable() {
                    @Override
                    public void run() {
                        for (AnimationInfo animatorInfo : moves) {
                            startAnimation(animatorInfo);
                        }
                        moves.clear();
                        batchedAnimations.remove(moves);
                    }
                };

                // Outside range mode, moves wait one remove duration when removals ran, posted on
                // the first move's item view. movesPending guarantees that item exists. In range
                // mode, moves start together with the removals.
                if (removalsPending && !rangeAnimating) {
                    RecyclerView.ViewHolder view = moves.get(0).holder;
                    ViewCompat.postOnAnimationDelayed(view.itemView, mover, getRemoveDuration());
                } else {
                    mover.run();
                }
            }

            // Next, change stuff, to run in parallel with move animations
            if (changesPending) {
                final ArrayList<AnimationInfo> changes = new ArrayList<AnimationInfo>();
                if (rangeAnimating && sorter != null) {
                    sorter.sort(pendingChanges);
                }
                changes.addAll(pendingChanges);

                batchedAnimations.add(changes);
                pendingChanges.clear();
                Runnable changer = new Runnable() {
                    @Override
                    public void run() {
                        for (AnimationInfo animatorInfo : changes) {
                            startAnimation(animatorInfo);
                        }
                        changes.clear();
                        batchedAnimations.remove(changes);
                    }
                };
                // Same delay rule as for moves, so changes run in parallel with them.
                if (removalsPending && !rangeAnimating) {
                    RecyclerView.ViewHolder view = changes.get(0).holder;
                    ViewCompat.postOnAnimationDelayed(view.itemView, changer, getRemoveDuration());
                } else {
                    changer.run();
                }
            }

            // Next, add stuff
            if (additionsPending) {
                final ArrayList<AnimationInfo> additions = new ArrayList<AnimationInfo>();

                if (rangeAnimating && sorter != null) {
                    sorter.sort(pendingAdditions);
                }
                additions.addAll(pendingAdditions);

                batchedAnimations.add(additions);
                pendingAdditions.clear();
                Runnable adder = new Runnable() {
                    @Override
                    public void run() {
                        for (AnimationInfo animatorInfo : additions) {
                            startAnimation(animatorInfo);
                        }
                        additions.clear();
                        batchedAnimations.remove(additions);
                    }
                };
                // Additions wait for removals and then for the longer of moves and changes.
                // Example: remove 120 ms, move 250 ms and no change give 120 + max(250, 0) = 370
                // ms.
                if (removalsPending || movesPending || changesPending) {
                    long removeDuration = removalsPending ? getRemoveDuration() : 0;
                    long moveDuration = movesPending ? getMoveDuration() : 0;
                    long changeDuration = changesPending ? getChangeDuration() : 0;
                    long totalDelay = removeDuration + Math.max(moveDuration, changeDuration);
                    // Range mode ignores the computed delay and starts additions right away.
                    if (rangeAnimating) {
                        adder.run();
                        return;
                    }
                    RecyclerView.ViewHolder view = additions.get(0).holder;
                    ViewCompat.postOnAnimationDelayed(view.itemView, adder, totalDelay);
                } else {
                    adder.run();
                }
            }
        }
    }

    /**
     * Installs the listener for the old side and, when there is one, the new side. Records held
     * infos before starting, then starts the animator. A null newHolder is skipped inside
     * runViewAnimation.
     */
    private void startAnimation(AnimationInfo animatorInfo) {
        runViewAnimation(animatorInfo, animatorInfo.holder, true);
        runViewAnimation(animatorInfo, animatorInfo.newHolder, false);

        if (animatorInfo.holdAnimateView) {
            // Added before start, so a dispatchIfIdle reached from any end callback already finds
            // it.
            pendingFinishes.add(animatorInfo);
        }

        if (animatorInfo.viewAnimator != null) {
            animatorInfo.viewAnimator.start();
        }
        if (animatorInfo.newViewAnimator != null) {
            animatorInfo.newViewAnimator.start();
        }
    }

    /**
     * Registers the holder in viewAnimators and sets a listener that forwards start, end and
     * cancel to the strategy. Start also sends the matching XXStarting callback. End sends the
     * finish unless the info is held, drops the holder from viewAnimators and checks for idle.
     * Cancel only forwards to the strategy.
     */
    private void runViewAnimation(final AnimationInfo animatorInfo, final RecyclerView.ViewHolder viewHolder, final boolean old) {
        if (animatorInfo == null || viewHolder == null) {
            return;
        }

        final ViewPropertyAnimatorCompat vAnim = animatorInfo.viewAnimator;
        if (vAnim == null) {
            return;
        }
        // This entry keeps isRunning true until the end callback removes it.
        viewAnimators.put(viewHolder, vAnim);
        vAnim.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View animView) {
                ViewPropertyAnimatorListener listener = animatorInfo.animator;
                if (listener != null) {
                    listener.onAnimationStart(animView);
                }
                dispatchTypeFinished(animatorInfo.animateType, viewHolder, old);
            }

            @Override
            public void onAnimationEnd(View animView) {
                ViewPropertyAnimatorListener listener = animatorInfo.animator;
                if (listener != null) {
                    listener.onAnimationEnd(animView);
                }
                // Held infos skip the finish here; dispatchPendingFinishes sends it once the
                // animator goes idle.
                if (!animatorInfo.holdAnimateView) {
                    dispatchFinished(animatorInfo, viewHolder, old);
                    PullRefreshItemAnimator.this.viewAnimators.remove(viewHolder);
                    dispatchIfIdle();
                } else {
                    PullRefreshItemAnimator.this.viewAnimators.remove(viewHolder);
                    dispatchIfIdle();
                }

            }

            @Override
            public void onAnimationCancel(View animView) {
                ViewPropertyAnimatorListener listener = animatorInfo.animator;
                if (listener != null) {
                    listener.onAnimationCancel(animView);
                }
            }
        });
    }

    /**
     * Sends the dispatchXXStarting call matching the type; old picks the side for changes. A null
     * holder or an unknown type does nothing.
     */
    private void dispatchTypeFinished(int animateType, RecyclerView.ViewHolder holder, boolean old) {
        if (holder == null) {
            return;
        }
        switch (animateType) {
            case REMOVE:
                dispatchRemoveStarting(holder);
                break;
            case ADD:
                dispatchAddStarting(holder);
                break;
            case MOVE:
                dispatchMoveStarting(holder);
                break;
            case CHANGE:
                dispatchChangeStarting(holder, old);
                break;
        }
    }

    /**
     * Dispatch happens at most once per holder of an info. Later calls, and calls with a
     * null holder or info, only log.
     */
    private void dispatchFinished(AnimationInfo animatorInfo, RecyclerView.ViewHolder holder, boolean old) {
        if (holder == null || animatorInfo == null || animatorInfo.mDisPatchFinished
                || (old ? animatorInfo.oldFinished : animatorInfo.newFinished)) {
            logWarning("has already dispatchXXFinished, animatorInfo:" + animatorInfo + " channel=" + channelText());
            return;
        }
        logDebug("dispatchXXFinished, Info=" + holder + " old " + old
                + " animateType=" + animatorInfo.animateType
                + " channel=" + channelText());

        // The type decides which RecyclerView finish callback is sent; for changes, old tells
        // RecyclerView which holder finished.
        switch (animatorInfo.animateType) {
            case REMOVE:
                dispatchRemoveFinished(holder);
                break;
            case ADD:
                dispatchAddFinished(holder);
                break;
            case MOVE:
                dispatchMoveFinished(holder);
                break;
            case CHANGE:
                dispatchChangeFinished(holder, old);
                break;
            default:
                // Unknown types throw in debug mode; otherwise nothing is sent, but the side is
                // still marked finished below.
                if (isDebugMode()) {
                    throw new RuntimeException("UnExceptedAnimationType type=" + animatorInfo.animateType);
                }
                break;
        }

        if (old) {
            animatorInfo.oldFinished = true;
        } else {
            animatorInfo.newFinished = true;
        }
        // Example: a change with old holder A and new holder B. Dispatching A sets oldFinished,
        // but mDisPatchFinished stays false until B is dispatched too. For an info with no new
        // holder, the first dispatch completes it.
        animatorInfo.mDisPatchFinished = animatorInfo.newHolder == null
                || animatorInfo.newHolder == animatorInfo.holder
                || (animatorInfo.oldFinished && animatorInfo.newFinished);


    }

    /**
     * Walks from the end, lets each strategy cancel and restore its view, then dispatches the
     * finish for both sides and empties the list. Every queued info has a non-null viewAnimator,
     * because animateWith and animateChange keep only infos whose strategy produced one, and the
     * strategies' cancelAnimation dereferences it.
     */
    private void cancelAll(List<AnimationInfo> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            AnimationInfo animatorInfo = items.get(i);
            AnimationStrategy animator = animatorInfo.animator;
            if (animator != null) {
                animator.cancelAnimation(animatorInfo);
            }
            animatorInfo.oldDispatched = true;
            animatorInfo.newDispatched = true;
            dispatchFinished(animatorInfo, animatorInfo.holder, true);
            dispatchFinished(animatorInfo, animatorInfo.newHolder, false);
        }
        items.clear();
    }

    /**
     * Searches from the end for an info whose old or new holder is viewHolder. The first match is
     * cancelled and removed, and only that side's finish is sent. The loop then stops, so one call
     * handles at most one info per list.
     */
    private void cancelForHolder(List<AnimationInfo> items, RecyclerView.ViewHolder viewHolder) {
        for (int i = items.size() - 1; i >= 0; i--) {
            AnimationInfo animatorInfo = items.get(i);
            if (animatorInfo.holder == viewHolder) {
                if (animatorInfo.animator != null) {
                    animatorInfo.animator.cancelAnimation(animatorInfo);
                }
                animatorInfo.oldDispatched = true;
                items.remove(i);
                dispatchFinished(animatorInfo, viewHolder, true);
                break;
            }
            if (animatorInfo.newHolder == viewHolder) {
                if (animatorInfo.animator != null) {
                    animatorInfo.animator.cancelAnimation(animatorInfo);
                }
                animatorInfo.newDispatched = true;
                items.remove(i);
                dispatchFinished(animatorInfo, viewHolder, false);
                break;
            }
        }
    }

    // end all animations
    @Override
    public void endAnimations() {
        // Queued work is cancelled first. If nothing else is running, the method returns early,
        // without flushing pendingFinishes or reporting that all animations finished.
        cancelAll(pendingMoves);
        cancelAll(pendingAdditions);
        cancelAll(pendingChanges);
        cancelAll(pendingRemovals);
        if (!isRunning()) {
            return;
        }

        for (int i = batchedAnimations.size() - 1; i >= 0; --i) {
            ArrayList<AnimationInfo> items = batchedAnimations.get(i);
            cancelAll(items);
        }
        batchedAnimations.clear();

        // Iterates a copy because cancelling an animator can run the end listener from
        // runViewAnimation, which removes entries from viewAnimators.
        HashMap<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat> viewAnimatorMap = new HashMap<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat>();
        viewAnimatorMap.putAll(viewAnimators);//view动画的动画的最后一个viewAnimator都在这里。具体的item可能多个动画。
        for (Map.Entry<RecyclerView.ViewHolder, ViewPropertyAnimatorCompat> entry : viewAnimatorMap.entrySet()) {
            ViewPropertyAnimatorCompat vAnim = entry.getValue();
            vAnim.cancel();
        }
        viewAnimators.clear();

        // All lists and the map are empty at this point, so this leaves range mode, flushes held
        // finishes and reports that all animations are done.
        dispatchIfIdle();
    }

    // end the animations of one holder
    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // Stops the item view's property animator directly, whatever set it up.
        ViewCompat.animate(item.itemView).cancel();
        cancelForHolder(pendingRemovals, item);
        cancelForHolder(pendingChanges, item);
        cancelForHolder(pendingAdditions, item);
        cancelForHolder(pendingMoves, item);
        for (int i = batchedAnimations.size() - 1; i >= 0; i--) {
            ArrayList<AnimationInfo> items = batchedAnimations.get(i);
            cancelForHolder(items, item);
            // Empty batch lists are dropped so isRunning can turn false.
            if (items.isEmpty()) {
                batchedAnimations.remove(i);
            }
        }

        // Also drops the holder from viewAnimators, so its entry no longer keeps isRunning true.
        ViewPropertyAnimatorCompat vAnim = viewAnimators.remove(item);
        if (vAnim != null) {
            vAnim.cancel();
        }
        // Only dispatchAnimationsFinished is called here, not dispatchIfIdle, so range mode and
        // pendingFinishes are left as they are.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    // is running
    @Override
    public boolean isRunning() {
        // pendingFinishes is not counted, so held infos alone never keep the animator running.
        return !pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !batchedAnimations.isEmpty()
                || !viewAnimators.isEmpty();
    }

    /**
     * Resets the item view's animator to a fresh ValueAnimator's default interpolator, since a
     * view's ViewPropertyAnimator keeps an interpolator between runs. It then ends every tracked
     * animation of the holder.
     */
    private void endAnimationWithReset(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.itemView != null) {
            viewHolder.itemView.animate().setInterpolator(new ValueAnimator().getInterpolator());
        }
        endAnimation(viewHolder);
    }

    /**
     * Order matters here. Range mode ends first, so the next batch uses the normal strategies.
     * Held infos then get their finish and onHoldFinished. Only after that does RecyclerView hear
     * that all animations finished.
     */
    private void dispatchIfIdle() {
        if (!isRunning()) {
            logDebug("dispatch end ");
            endRangeAnimation();
            dispatchPendingFinishes();
            dispatchAnimationsFinished();
        }
    }

    private void dispatchPendingFinishes() {
        if (!pendingFinishes.isEmpty()) {
            // For each held info, sends the old side's finish, then the new side's if there is
            // one, then notifies its HoldFinishedListener. The hold strategies in this class use
            // that callback to restore the view.
            for (AnimationInfo animatorInfo : pendingFinishes) {
                dispatchFinished(animatorInfo, animatorInfo.holder, true);
                if (animatorInfo.newHolder != null) {
                    dispatchFinished(animatorInfo, animatorInfo.newHolder, false);
                }
                notifyHoldFinished(animatorInfo);
            }

            pendingFinishes.clear();
        }
    }

    /**
     * A null listener means the held info needs no extra cleanup.
     */
    private void notifyHoldFinished(AnimationInfo animatorInfo) {
        if (animatorInfo.holdFinishedListener != null) {
            animatorInfo.holdFinishedListener.onHoldFinished(animatorInfo);
        }
    }

    /**
     * Log text only; prints null when no recycler view was given to the builder.
     */
    private String headerCountText() {
        return "" + (recyclerView == null ? "null" : recyclerView.getHeaderViewsCount());
    }

    private String channelText() {
        return "" + (recyclerView == null ? "null" : recyclerView.getChannel());
    }


    /**
     * Debug and warning output go to the configured log sink under one fixed tag.
     */
    private void logDebug(String message) {
        RecyclerConfig.getInstance().getLogSink().debug("animatorsss", message);
    }

    private void logWarning(String message) {
        RecyclerConfig.getInstance().getLogSink().warn("animatorsss", message);
    }

    /**
     * When true, unknown animation codes throw in listForType and dispatchFinished instead of
     * being ignored.
     */
    private static boolean isDebugMode() {
        return RecyclerConfig.getInstance().getConfigSource().isDebug();
    }

    /**
     * Read from the config on every call, so a changed setting applies to the next animation.
     */
    private static int getSlideDistance() {
        return RecyclerConfig.getInstance().getConfigSource().getSlideDistance();
    }

    /**
     * animate must fill the info. A null viewAnimator means no animation and an immediate finish,
     * and setPending chooses queueing over an immediate start. cancelAnimation must stop the
     * animator and undo the view changes. The listener methods are called through the listener
     * that runViewAnimation installs.
     */
    public interface AnimationStrategy extends ViewPropertyAnimatorListener {
        public void animate(AnimationInfo animator, int... deltas);

        public void cancelAnimation(AnimationInfo animInfo);
    }

    /**
     * Called from dispatchPendingFinishes after a held info's finish has been dispatched.
     */
    public interface HoldFinishedListener {
        public void onHoldFinished(AnimationInfo info);
    }

}
