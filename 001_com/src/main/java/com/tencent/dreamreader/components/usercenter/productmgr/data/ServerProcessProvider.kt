/*
 * Creates a new ServerProcess on every call from the owning ProductDataManager's serverSource,
 * which is read at call time rather than when the provider is constructed.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.data

internal class ServerProcessProvider(private val outer: ProductDataManager)
    : () -> ProductDataManager.ServerProcess {
    override fun invoke(): ProductDataManager.ServerProcess {
        return com.tencent.dreamreader.components.usercenter.productmgr.data.ServerProcess(outer.serverSource)
    }
}
