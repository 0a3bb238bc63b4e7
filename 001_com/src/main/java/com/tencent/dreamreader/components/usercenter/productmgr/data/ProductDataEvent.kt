/*
 * Event that carries a product list response, its load type and a message.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.data

data class ProductDataEvent(
        var type: Int = 0,
        var data: ProductManageListData? = null,
        var msg: String = "")
