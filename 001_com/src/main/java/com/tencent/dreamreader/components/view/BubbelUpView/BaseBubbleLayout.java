/*
 * Shared base for layouts that launch rising bitmap bubbles. Construction asks the subclass for
 * its BubbleView and source bitmap, registers a provider that maps each bubble's Integer data onto
 * a bitmap list, and then fills that list with scaled copies on a background job. The list is read
 * while drawing and written by that job, so every access holds lock.
 */
package com.tencent.dreamreader.components.view.BubbelUpView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.Job;
import com.tencent.news.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

abstract class BaseBubbleLayout extends RelativeLayout {
    protected BubbleView bubbleView;
    protected Bitmap sourceBitmap;
    protected final Object lock = new Object();

    protected List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Drops only bubbles not yet emitted; bubbles already in flight finish their path.
     */
    protected Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            bubbleView.clearPending();
        }
    };

    public BaseBubbleLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * getBubbleView and getBitmap are subclass hooks called here, so whatever they read must be
     * ready before this runs; sourceBitmap is set before loadBitmaps scales it.
     */
    protected void init(Context context) {
        bubbleView = getBubbleView();
        sourceBitmap = getBitmap();
        synchronized (lock) {
            bitmaps.add(sourceBitmap);
        }

        bubbleView.setDivergeViewProvider(new BubbleView.BitmapProvider() {
            @Override
            public Bitmap provideBitmap(Object index) {
                synchronized (lock) {
                    // Modulo keeps any Integer in range, e.g. index 7 with 4 bitmaps picks entry
                    // 3; the source bitmap is added first, so the list is not empty here.
                    int i = (Integer) index % bitmaps.size();
                    return bitmaps.get(i);
                }
            }
        });
        loadBitmaps();
    }

    protected void restartTimer() {
        // Removing before posting makes repeated calls push the clear back, so it fires 300 ms
        // after the last call.
        Application.getInstance().removeCallbacks(clearRunnable);
        Application.getInstance().postDelayed(clearRunnable, 300);
    }

    // Builds the scaled variants off the main thread
    private void loadBitmaps() {
        TaskExecutor.execute(new Job("BubbleLayout#initBitmap") {
            @Override
            public void run() {
                createScaledBitmaps();
                synchronized (lock) {
                    bitmaps.addAll(bitmaps);
                }
            }
        });
    }

    abstract Bitmap getBitmap();

    abstract BubbleView getBubbleView();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bubbleView != null) {
            bubbleView.release();
        }
    }

    /**
     * Makes 1.3x, 2x and 1.6x copies of the source; the casts truncate, e.g. a 45 px width gives
     * 58 at 1.3x.
     */
    private void createScaledBitmaps() {
        Bitmap bitmap1 = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceBitmap.getWidth() *
                1.3f), (int) (sourceBitmap.getHeight() * 1.3f), true);

        Bitmap bitmap2 = Bitmap.createScaledBitmap(sourceBitmap, 2 * sourceBitmap.getWidth(), 2
                * sourceBitmap.getHeight(), true);

        Bitmap bitmap3 = Bitmap.createScaledBitmap(sourceBitmap, (int) (sourceBitmap.getWidth() *
                1.6f), (int) (sourceBitmap.getHeight() * 1.6f), true);

        synchronized (lock) {
            bitmaps.add(bitmap1);
            bitmaps.add(bitmap2);
            bitmaps.add(bitmap3);
        }
    }
}
