/*
 * One-method contract reporting whether the implementer is currently enabled.
 */
package com.tencent.news.recyclepager.d;

/**
 * 检查是否可用。
 *
 */
public interface EnabledCheck {

    boolean isEnabled();
}
