/*
 * A Runnable that lets doWork execute at most once: run moves state from 0 to 1 by
 * compare-and-set, so later or concurrent calls return, then sets 3 on success or 4 if doWork
 * threw an Exception.
 */
package com.tencent.dreamreader.system;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 只会执行一次的任务 <br/>
 * 子类只需要在{@link #doWork()}里处理任务。
 */
public abstract class SingleRunTask implements Runnable {
    protected final AtomicInteger state = new AtomicInteger(0);

    protected abstract void doWork();

    @Override
    public void run() {
        if (!state.compareAndSet(0, 1)) {
            return;
        }

        try {
            doWork();
        } catch (Exception e) {
            state.set(4);
            return;
        }
        state.set(3);
    }
}
