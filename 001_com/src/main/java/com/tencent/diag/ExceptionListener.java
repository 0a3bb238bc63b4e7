/*
 * A callback that hands thrown exceptions over to the application's caller.
 */
package com.tencent.diag;

/**
 * 异常监听器，用于将抛出的异常传递给应用调用者
 * 
 */
public interface ExceptionListener {

    void onException(Throwable t);
}
