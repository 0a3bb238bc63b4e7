/*
 * Callback pair that receives a payload when a command starts and when it finishes.
 */
package com.tencent.renews.network.base.command;

public interface CommandListener {
    void onStart(CommandPayload payload);
    void onFinish(CommandPayload payload);
}
