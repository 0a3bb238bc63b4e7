/*
 * Single callback that receives a PagePosition when a write-back event arrives.
 */
package com.tencent.news.recyclepager.d;

/**
 * 接收数据写回事件。
 */
public interface WriteBackListener {

    void onReceiveWriteBackEvent(PagePosition regulateKey);
}
