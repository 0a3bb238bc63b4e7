package com.tencent.dreamreader.pojo

/**
 * 网络返回的数据，交出需要注入 originPage 的对象列表
 */
interface InjectListProvider {
    fun getInjectList(): List<ContextInfoProvider>?
}
