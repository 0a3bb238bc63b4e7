// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: a message the
// push service delivers. Nothing remote delivers one here.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}
