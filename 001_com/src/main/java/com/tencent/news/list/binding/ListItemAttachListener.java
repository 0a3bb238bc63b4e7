/*
 * Subinterface of ViewAttachListener that adds no methods of its own.
 */
package com.tencent.news.list.binding;

import com.tencent.news.framework.list.base.ViewAttachListener;

public interface ListItemAttachListener extends ViewAttachListener {
}
