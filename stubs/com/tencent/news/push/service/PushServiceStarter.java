// Stand-in for the push library's service starter (com.tencent.news.push), which no registry serves.
// There is no push service here to start.
package com.tencent.news.push.service;

public class PushServiceStarter {

    public static void start() {
    }
}
