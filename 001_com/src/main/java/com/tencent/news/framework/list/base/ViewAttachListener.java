/*
 * Declares two callbacks taking a RecyclerView.ViewHolder, one for attach and one for detach.
 */
package com.tencent.news.framework.list.base;

import android.support.v7.widget.RecyclerView;

public interface ViewAttachListener {

    void onViewAttached(RecyclerView.ViewHolder holder);

    void onViewDetached(RecyclerView.ViewHolder holder);
}
