// Stand-in for the push library's white list of URLs the push process may call (com.tencent.news.push),
// which no registry serves. No push service runs here, so it hands out no list and lists no URL.
package com.tencent.news.push;

public class PushWhiteList {

    public static boolean isWhiteListed(String url) {
        return false;
    }
}
