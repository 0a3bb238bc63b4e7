package com.tencent.dreamreader.components.home.listitem

import android.support.v7.widget.RecyclerView
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.pojo.Item
import com.trello.rxlifecycle.android.ActivityEvent

/**
 * Read state of list items, as ReadHistory records it when a detail page is opened.
 */
class ListItemHelper {
    companion object {
        val instance by lazy { ListItemHelper() }

        fun isReaded(item: Item): Boolean {
            return ReadHistory.sharedPreferences.getBoolean(item.article_id, false)
        }
    }

    /**
     * Rows read on a detail page show as read when the list's page is back (each resume), until
     * the page is destroyed.
     */
    fun attach(activity: BaseActivity, adapter: RecyclerView.Adapter<*>) {
        activity.lifecycle().filter { it == ActivityEvent.RESUME }.compose(activity.bindUntilEvent<ActivityEvent>(ActivityEvent.DESTROY))
                .subscribe { adapter.notifyDataSetChanged() }
    }
}
