/*
 * Event that carries a product Item for deletion, possibly null.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.data

import com.tencent.dreamreader.pojo.Item

data class ProductDeleteDataEvent(val item: Item?)
