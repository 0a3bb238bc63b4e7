/*
 * A global list that PriorityItem entries are appended to in arrival order. Its items order higher
 * priority first when sorted.
 */
package com.tencent.dreamreader.modules.scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务队列
 */

public class TaskQueue {
    /**
     * The synchronized wrapper makes single calls such as add thread-safe, but iterating still
     * needs a manual lock on the list.
     */
    public static List<PriorityItem> pendingItems = Collections.synchronizedList(new ArrayList<PriorityItem>());
    private static AtomicInteger counter = new AtomicInteger(0);
    public static void addItem(PriorityItem item)
    {
        pendingItems.add(item);
    }

    public static class PriorityItem implements Comparable {
        public long priority;           // 任务优先级
        public long size;               // 任务大小
        public long createdTime;        // 任务创建时间
        public String taskName;         // 任务名称
        public int retryCount;


        // 按优先级从高到低排序
        @Override
        public int compareTo(Object another) {
            return comparePriority((PriorityItem)another);
        }

        /**
         * The reversed comparison puts larger priority first: other 5 against this 3 returns 1, so
         * this item sorts after the other. A null argument compares as equal, and only priority is
         * compared, so size, createdTime and retryCount never break ties.
         */
        public int comparePriority(PriorityItem compareSource)
        {
            if(compareSource == null)
            {
                return 0;
            }

            if(compareSource.priority > priority) {
                return 1;
            } else if(compareSource.priority == priority){
                return 0;
            } else{
                return -1;
            }
        }
    }
}
