// Stand-in for the push library's data cleaner (com.tencent.news.push), which no registry serves.
// No push service runs here, so it keeps no data to clean.
package com.tencent.news.push;

public class PushDataCleaner {

    public static void clean() {
    }
}
