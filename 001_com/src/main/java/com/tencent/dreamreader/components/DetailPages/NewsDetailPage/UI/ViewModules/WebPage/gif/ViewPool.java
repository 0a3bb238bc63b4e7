package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.gif;

import android.view.View;

/**
 * Hands out views by id and takes them back. A view passed to recycleView may be returned by a
 * later obtainView call with the same id.
 */
public interface ViewPool {
    /**
     * @param id     唯一标识
     * @param widget 显示的宽度
     * @param height 显示的高度
     */
    public View obtainView(int id, int widget, int height);

    public void recycleView(View v, int id);
}
