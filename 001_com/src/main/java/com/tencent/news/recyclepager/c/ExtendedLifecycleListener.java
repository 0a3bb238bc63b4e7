/*
 * Adds show and hide callbacks on top of the four page lifecycle callbacks.
 */
package com.tencent.news.recyclepager.c;

/**
 * 扩展的生命周期监听。
 */
public interface ExtendedLifecycleListener extends LifecycleListener {

    void onShow();

    void onHide();

}
