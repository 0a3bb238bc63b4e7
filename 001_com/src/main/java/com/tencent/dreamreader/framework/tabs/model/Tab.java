package com.tencent.dreamreader.framework.tabs.model;

import android.view.View;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.tabs.model.Tab
 * <p>
 * Description: 自定义Tab顶层接口
 */
public interface Tab {
    String getId();
    /**
     * FragmentTab always returns true.
     */
    boolean isFixed();
    void deselect();
    void select();

    /**
     * Sets up the given view for this tab, such as click handling.
     */
    void bindView(View view);
}
