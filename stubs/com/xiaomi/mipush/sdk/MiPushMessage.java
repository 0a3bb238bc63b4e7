// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: a message the
// push service delivers. Nothing remote delivers one here; a test builds it and hands it to the
// app's own receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
