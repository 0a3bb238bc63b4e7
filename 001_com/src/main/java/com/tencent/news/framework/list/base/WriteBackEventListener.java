/*
 * Declares one callback that hands a ListWriteBackEvent to the implementer.
 */
package com.tencent.news.framework.list.base;

public interface WriteBackEventListener {
    void onReceiveWriteBackEvent(ListWriteBackEvent event);
}
