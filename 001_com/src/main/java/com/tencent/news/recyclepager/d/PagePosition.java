/*
 * Holds one int position, exposed read-only through getPosition.
 */
package com.tencent.news.recyclepager.d;

/**
 * 写回事件携带的位置
 */
public class PagePosition {

    private int position;

    public int getPosition() {
        return position;
    }
}
