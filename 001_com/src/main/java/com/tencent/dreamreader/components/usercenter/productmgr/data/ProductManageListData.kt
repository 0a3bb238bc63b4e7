/*
 * Response body for the product list: an errno and errmsg pair plus the list payload, whose items
 * also serve as the inject list. valid() is true only when errno is 0.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.data

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.pojo.ContextInfoProvider
import com.tencent.dreamreader.pojo.InjectListProvider
import java.io.Serializable

class ProductManageListData : InjectListProvider, Serializable {

    var errno = 0
    var errmsg = ""
    var data: ChannelListItems? = null

    override fun getInjectList(): List<ContextInfoProvider>? {
        return data?.items
    }

    fun valid(): Boolean {
        return errno == 0
    }
}
