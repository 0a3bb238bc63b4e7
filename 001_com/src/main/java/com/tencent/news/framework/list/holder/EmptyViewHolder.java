/*
 * A holder whose bind hooks do nothing, so its view stays as created; any item type binds to it
 * without error, which suits a placeholder row.
 */
package com.tencent.news.framework.list.holder;

import android.content.Context;
import android.view.View;

import com.tencent.b.a.theme.ThemeManager;
import com.tencent.news.framework.list.base.BaseViewHolder;
import com.tencent.news.framework.list.base.ListItem;

public class EmptyViewHolder extends BaseViewHolder<ListItem> {
    public EmptyViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(ListItem listItem) {

    }

    @Override
    public void onBind(Context context, ListItem listItem, ThemeManager themeManager) {
    }
}
