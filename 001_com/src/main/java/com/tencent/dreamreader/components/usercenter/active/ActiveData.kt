package com.tencent.dreamreader.components.usercenter.active

import java.io.Serializable

class ActiveData : Serializable {
  var total: Int = 0
  var items: ArrayList<ActiveInfo>?

  constructor(total: Int, data: ArrayList<ActiveInfo>?) : super() {
    this.total = total
    this.items = data
  }

  /**
   * True while total exceeds loadedCount. With total 20 and loadedCount 10 it gives true.
   */
  fun hasMore(loadedCount:Int) : Boolean{
    return loadedCount<total
  }
}
