/*
 * Tracks a horizontal drag on the floating player and decides whether the drag dismisses it.
 * During a drag, scrollOffset grows by downX minus the current x, so it is positive when the
 * finger moves left. On release, a velocity above 600 px/s, or an offset of at least a third of
 * the screen width, starts a Scroller animation off screen; otherwise the offset snaps to zero.
 * The caller polls advanceScroll each frame, reads getScrollOffset, and calls reset once
 * isSlideCompleted is true.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tencent.dreamreader.system.Application;
import com.tencent.news.utils.platform.ScreenUtils;

public class SlideRemoveCompact {
    public enum RemoveDirection{
        RIGHT,LEFT,NONE
    }

    private RemoveDirection direction = RemoveDirection.NONE;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int screenWidth;
    private int scrollOffset;
    private int downX;
    private int downY;
    private boolean isDragging = false;
    private boolean slideCompleted = false;


    public SlideRemoveCompact(Context context) {
        scroller = new Scroller(context);
        // Drags shorter than the system touch slop do not start a slide unless they are fast.
        touchSlop = ViewConfiguration.get(Application.getInstance()).getScaledTouchSlop();
        screenWidth = ScreenUtils.getScreenWidth();
    }

    private void trackVelocity(MotionEvent event){
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker(){
        if(velocityTracker != null){
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int computeXVelocity(){
        int velocityX = 0;
        if(velocityTracker != null){
            // Units of 1000 give pixels per second, the scale of the 600 thresholds.
            velocityTracker.computeCurrentVelocity(1000);
            velocityX = (int) velocityTracker.getXVelocity();
        }
        return velocityX;
    }

    public boolean handleTouchEvent(MotionEvent event){

        switch (event.getAction()){
            //begin
            case MotionEvent.ACTION_DOWN:
                // The down event is added to the velocity tracker even when it is refused. While
                // an earlier animation is still running, the down is refused and downX is left
                // unchanged.
                trackVelocity(event);
                //该次slide没有完成时不能应用該次slide
                if(!scroller.isFinished())
                    return false;
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            //end
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    int currentXVelocity = computeXVelocity();
                    if (currentXVelocity > 600) {
                        animateRemoveRight();
                    } else if (currentXVelocity < -600) {
                        animateRemoveLeft();
                    } else {
                        settleSlide();
                    }
                    isDragging = false;
                    recycleVelocityTracker();
                    return true;
                }
                break;
            //motionEventing
            case MotionEvent.ACTION_MOVE:
                // Once dragging starts it stays on until UP or CANCEL. downX is moved to the
                // current x each time, so each move adds only the change since the previous event.
                if(isDragging || Math.abs(computeXVelocity()) > 600 ||Math.abs(event.getX() - downX) > touchSlop){
                    isDragging = true;
                    trackVelocity(event);
                    int currentX = (int) event.getX();
                    scrollOffset += (downX - currentX);
                    downX = currentX;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Not consumed so children also receive the cancel.
                reset();
                return false;
            default:
                break;
        }
        return false;
    }

    public void reset(){
        scrollOffset = 0;
        isDragging = false;
        slideCompleted = false;
        recycleVelocityTracker();
    }

    private void animateRemoveRight() {
        direction = RemoveDirection.RIGHT;
        // The scroll ends at -screenWidth whatever the offset. Example: width 1080 and offset -200
        // give endX 880, a move from -200 to -1080 lasting 880 ms.
        int endX = screenWidth + scrollOffset;
        scroller.startScroll(scrollOffset, 0,  -endX, 0, Math.abs(endX));
    }

    private void animateRemoveLeft() {
        direction = RemoveDirection.LEFT;
        // The scroll ends at +screenWidth. Example: width 1080 and offset 400 give endX 680, a
        // move to 1080 over 680 ms.
        int endX = screenWidth - scrollOffset;
        scroller.startScroll(scrollOffset, 0, endX, 0, Math.abs(endX));
    }

    private void settleSlide(){
        // With width 1080 the threshold is 360. Anything between -360 and 360 snaps straight back
        // to zero with no animation.
        if(scrollOffset >= screenWidth/3){
            animateRemoveLeft();
        } else if(scrollOffset <= -screenWidth/3){
            animateRemoveRight();
        } else {
            scrollOffset = 0;
        }
    }

    /**
     *
     * @return whether the scroll is still running
     */
    public boolean advanceScroll(){
        // computeScrollOffset also returns true on the call that reaches the end; isFinished is
        // then true, so that call marks the slide completed and clears the offset.
        if(scroller != null && scroller.computeScrollOffset()){
            scrollOffset = scroller.getCurrX();
            if(!scroller.isFinished())
                return true;
            else {
                slideCompleted = true;
                scrollOffset = 0;
            }
        }
        return false;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public boolean isSlideCompleted() {
        return slideCompleted;
    }
}
