/*
 * Serializable crash record that is stored in the Base64 preference list and converted to JSON for
 * upload. Values of -1 and empty strings mark fields not yet filled. The fixed serialVersionUID
 * keeps previously stored lists readable after the class changes.
 */
package com.tencent.news.startup;

import java.io.Serializable;

/**
 * 用于本地log记录，也用于上报
 *
 */
class CrashReportLog implements Serializable {

    private static final long serialVersionUID = -5187827608807452990L;

    /** 崩溃时间 */
    public long key_crash_time = -1;
    /** 堆栈（Base64编码）*/
    public String key_stacktrace = "";
    /** 修复等级 */
    public int key_level = -1;
    /** 可用内存 */
    public long key_memory = -1;
    /** 事件ID */
    public String event = "";
    /** 进程名 */
    public String process_name = "";

}
