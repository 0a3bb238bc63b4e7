package com.tencent.dreamreader.components.slidingout;

/**
 * Marks a page whose content can be slid out (see SlidingBaseTabActivity).
 */
public interface SlidingStateCallback {
}
