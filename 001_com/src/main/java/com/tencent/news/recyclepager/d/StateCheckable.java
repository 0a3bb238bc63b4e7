/*
 * Lets callers ask whether something is visible and attached. isPageShowable needs both to be true
 * and treats a null checker as not showable.
 */
package com.tencent.news.recyclepager.d;

/**
 * 检查是否可见、是否已Attach。
 */
public interface StateCheckable {

    boolean isVisibleNow();

    boolean isAttachedNow();

    /** 检查是否可显示：既可见，也已Attach。 */
    class StateChecks {
        public static boolean isPageShowable(StateCheckable stateCheck) {
            return stateCheck != null && stateCheck.isVisibleNow() && stateCheck.isAttachedNow();
        }
    }
}
