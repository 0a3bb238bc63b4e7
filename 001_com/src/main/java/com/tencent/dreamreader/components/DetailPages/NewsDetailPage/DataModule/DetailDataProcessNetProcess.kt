/*
 * Creates the wrapped process's inner NetProcess, passing that same process as the constructor
 * argument.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

internal class DetailDataProcessNetProcess(private val o: DetailDataProcess)
    : () -> DetailDataProcess.NetProcess {
    override fun invoke(): DetailDataProcess.NetProcess {
        return o.NetProcess(o)
    }
}
