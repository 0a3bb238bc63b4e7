/*
 * One-method contract reporting whether the implementer is ready now.
 */
package com.tencent.news.recyclepager.d;

/**
 * 检查是否准备就绪
 *
 */
public interface ReadyCheck {

    boolean isReady();
}
