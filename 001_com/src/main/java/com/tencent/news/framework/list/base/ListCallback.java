/*
 * Declares an empty interface, so implementers take on no methods.
 */
package com.tencent.news.framework.list.base;

public interface ListCallback {
}
