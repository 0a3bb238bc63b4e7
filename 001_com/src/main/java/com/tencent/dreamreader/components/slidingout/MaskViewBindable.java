package com.tencent.dreamreader.components.slidingout;

/**
 * 可绑定上一个界面快照的,并支持拖动显示等.
 */

public interface MaskViewBindable {
    /**
     * 绑定上一个界面的快照,以便在拖动时显示上一个界面的截图.
     *
     * @param shouldUpdate 指是否要强制重新绑定上一个界面的快照
     */
    public void bindWithMaskView(boolean shouldUpdate);

    /**
     * 设置拖动百分比.
     * 此函数用于设置快照显示
     */
    public void setMaskViewDragOffset(float offset);
    
    /**
     * 刷新快照的拖动显示。
     */
    public void refreshMaskViewDragOffset();

}
