/*
 * Holder whose ViewGroup constructor keeps the item view as a container, into which setItemView
 * moves a single child view; header and footer rows use this to show their views. The View
 * constructor leaves container null, so setItemView returns at once on such holders.
 */
package com.tencent.news.pullrefreshrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    //item的容器视图，可以通过setItemView来切换HeaderFooter视图
    public ViewGroup container;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public ItemViewHolder(ViewGroup itemView) {
        super(itemView);
        container = itemView;
        itemView.setClickable(true);
    }

    /**
     * 替换滚动容器中的视图
     *
     * @param view
     */
    public void setItemView(View view) {
        if (container == null || view == null) {
            return;
        }
        // If the view is already the first child, nothing is detached or re-added.
        if (container.getChildAt(0) == view) {
            //防止重复设置
            return;
        }
        // A view can have only one parent, so it is detached from its old parent, such as another
        // holder's container, before being added here.
        if (view.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }
        container.removeAllViews();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        container.addView(view, params);
    }

}
