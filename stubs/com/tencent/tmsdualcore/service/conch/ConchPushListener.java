// Stand-in for the King Card dual-SIM SDK (com.tencent.tmsdualcore.service.conch), which no registry
// serves: the handler of pushed cloud commands and of their withdrawal.
package com.tencent.tmsdualcore.service.conch;

public abstract class ConchPushListener {

    public abstract void handlePush(ConchPushInfo info);

    public abstract void onRevoke(ConchPushInfo info);
}
