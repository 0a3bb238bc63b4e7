/*
 * Keeps pushed timestamps and pairs each pop with the decoded value the caller passes in, choosing
 * which of the two to return. Pushes go into a sorted write list, and a jump larger than maxPtsGap
 * from the highest value in that list starts a new list. The lists form a ring that pop drains
 * from readIndex, one list after another. pop takes the smallest queued value and, after
 * matchThreshold straight matches, switches to trusting the decoded value. One mismatch while
 * counting keeps it on queued values until clear. push, pop, clear and isReadQueueEmpty all lock
 * on the instance.
 */
package com.tencent.qqlive.mediaplayer.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.tencent.qqlive.mediaplayer.utils.Logger;

final class PtsQueue {
    /**
     * Largest allowed difference between a pushed value and the highest value already in the write
     * list before a new list is started.
     */
    private final long maxPtsGap = 30000000L;
    private final int matchThreshold = 10;
    /**
     * Counts consecutive pops where the queued and decoded values agree. -1 means a mismatch was
     * seen, after which the count no longer changes.
     */
    private int matchedPtsCount;
    /**
     * Highest value pushed into the current write list, or -1 when that list is new or everything
     * was cleared.
     */
    private long lastPts;
    private int writeIndex;
    private int readIndex;
    private ArrayList<ArrayList<Long>> queues = null;
    private Comparator<Long> comparator = new Comparator<Long>() {
        public int compare(Long first, Long second) {
            return first.compareTo(second);
        }
    };
    public PtsQueue() {
        try {
            queues = new ArrayList<ArrayList<Long>>();
            queues.add(new ArrayList<Long>());
            reset();
        }
        catch (java.lang.Exception ex) {
            Logger.log("HA_MediaCodec_Video", ex);
        }
    }
    private void reset() {
        readIndex = 0;
        writeIndex = 0;
        matchedPtsCount = 0;
        lastPts = -1;
    }

    /**
     * Does nothing while the write list is empty. Otherwise it moves to the next list in the ring
     * if that one is drained, or inserts a fresh list just after the write list. In the insert
     * case, readIndex is bumped when it sits past the insert point, so it still names the same
     * list. Example: with lists [A, B], writeIndex 0, readIndex 1 and B not empty, a list is
     * inserted at 1, readIndex becomes 2 and writeIndex becomes 1.
     */
    private void advanceWriteQueue() {
        if (!queues.get(writeIndex).isEmpty()) {
            int nextWriteQueue = (writeIndex + 1) % queues.size();
            if (queues.get(nextWriteQueue).isEmpty()) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "HA_MediaCodec_Video",
                        "[newWriteQueue] nextWriteQueue:" + nextWriteQueue + " is emtpy, take it");
                writeIndex = nextWriteQueue;
            } else {
                if (readIndex > writeIndex) {
                    ++readIndex;
                }

                ++writeIndex;
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "HA_MediaCodec_Video",
                        "[newWriteQueue] nextWriteQueue:" + nextWriteQueue + " is NOT emtpy,add a queue at:" + writeIndex + ", mReadQueueIndex becomes:" + readIndex);
                queues.add(writeIndex, new ArrayList<Long>());
            }

            // Resetting lastPts means the next push lands in the new list without another gap
            // check.
            lastPts = -1L;
        }

    }

    public void push(long pts) {
        try {
            synchronized(this) {
                // Example: with lastPts 1000, a push of 30001001 differs by 30000001, which is
                // more than maxPtsGap, so it starts a new list.
                if (lastPts != -1L && Math.abs(pts - lastPts) > maxPtsGap) {
                    advanceWriteQueue();
                }

                queues.get(writeIndex).add(pts);
                // Sorting on each push keeps the smallest value at index 0, where pop takes it.
                Collections.sort(queues.get(writeIndex), comparator);
                // lastPts only grows within a list, so a smaller, out-of-order value is measured
                // against the highest value seen.
                if (lastPts == -1L || pts > lastPts) {
                    lastPts = pts;
                }
            }
        } catch (java.lang.Exception ex) {
            Logger.log("HA_MediaCodec_Video", ex);
        }
    }

    /**
     * With values queued, returns the queued value unless matchThreshold matches were reached, in
     * which case it returns decodedPts. With the read list empty, returns decodedPts once the
     * threshold was reached and -1 otherwise.
     */
    public long pop(long decodedPts) {
        // on failure, the pts chosen before the error is returned, or -1 if none was chosen yet
        long result = -1L;
        try {
            synchronized(this) {
                if (!queues.get(readIndex).isEmpty()) {
                    long queuedPts = queues.get(readIndex).get(0);
                    queues.get(readIndex).remove(0);
                    // The read index moves past a drained list only when the writer is elsewhere,
                    // so the reader never passes the write list.
                    if (queues.get(readIndex).isEmpty() && readIndex != writeIndex) {
                        readIndex = (readIndex + 1) % queues.size();
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "HA_MediaCodec_Video",
                                "[pop] move the read queue to:" + readIndex);
                    }

                    if (decodedPts == -1) {
                        result = queuedPts;
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 60, "HA_MediaCodec_Video",
                                "[pop]decodedPts invalid, queuedPts:" + queuedPts);
                        decodedPts = queuedPts;
                    } else if (matchedPtsCount >= matchThreshold) {
                        result = decodedPts;
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 60, "HA_MediaCodec_Video",
                                "[pop]decodedPts:" + decodedPts);
                    } else if (matchedPtsCount >= 0) {
                        result = queuedPts;
                        if (queuedPts == decodedPts) {
                            ++matchedPtsCount;
                        } else {
                            // -1 fails both the threshold test and the non-negative test, so every
                            // later pop takes the final branch until clear.
                            matchedPtsCount = -1;
                        }

                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 40, "HA_MediaCodec_Video",
                                "[pop]queuedPts:" + queuedPts + ",decodedPts:" + decodedPts + ",mMatchedPtsCount:" + matchedPtsCount);
                        decodedPts = queuedPts;
                    } else {
                        result = queuedPts;
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 60, "HA_MediaCodec_Video",
                                "[pop]queuedPts:" + queuedPts);
                        decodedPts = queuedPts;
                    }

                    return decodedPts;
                }

                if (matchedPtsCount < matchThreshold) {
                    decodedPts = -1L;
                }

                result = decodedPts;
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, 10, "HA_MediaCodec_Video",
                        "[pop]Queue is empty, pts:" + decodedPts);
            }
        } catch (java.lang.Exception ex) {
            Logger.log("HA_MediaCodec_Video", ex);
        }

        return result;
    }

    /**
     * Empties every list but keeps how many there are, then resets the indexes, lastPts and the
     * match count.
     */
    public void clear() {
        try {
            synchronized(this) {
                for (int i = 0; i < queues.size(); ++i) {
                    queues.get(i).clear();
                }

                reset();
            }
        } catch (java.lang.Exception ex) {
            Logger.log("HA_MediaCodec_Video", ex);
        }
    }

    public boolean isReadQueueEmpty() {
        try {
            synchronized(this) {
                return queues.get(readIndex).isEmpty();
            }
        } catch (java.lang.Exception ex) {
            Logger.log("HA_MediaCodec_Video", ex);
        }

        // A thrown exception reports the read list as empty.
        return true;
    }
}
