package com.tencent.news.startup;

/**
 * 任务执行完毕后的回调接口
 */
interface TaskCallback {
    /**
     * 任务成功执行
     */
    void onTaskSuccess(int code, Object result);

    /**
     * 任务失败结束
     */
    void onTaskFailure(int code, Object result);
}
