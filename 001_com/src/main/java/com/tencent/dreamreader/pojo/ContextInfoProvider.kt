package com.tencent.dreamreader.pojo

/**
 * 持有 ContextInfo 的数据对象，OriginPageInjectProcessor 往里写 originPage
 */
interface ContextInfoProvider {
    val contextInfo: ContextInfo
}
