/*
 * Callbacks for a RecyclerView.ViewHolder being attached, detached or recycled; each receives the
 * affected holder.
 */
package com.tencent.news.recyclepager.c;

import android.support.v7.widget.RecyclerView;

/**
 * 监听列表中ViewHolder的事件。
 */
public interface ViewHolderListener {

    void onItemAttached(RecyclerView.ViewHolder viewHolder);

    void onItemDetached(RecyclerView.ViewHolder viewHolder);

    void onItemRecycled(RecyclerView.ViewHolder viewHolder);
}
