package com.tencent.dreamreader.components.usercenter.active

import java.io.Serializable

class ActiveData : Serializable {
  var total: Int = 0
  var items: ArrayList<ActiveInfo>?

  constructor(len: Int, data: ArrayList<ActiveInfo>?) : super() {
    this.total = len
    this.items = data
  }

  /**
   * True while total exceeds dast. With total 20 and dast 10 it gives true.
   */
  fun hansMore(dast:Int) : Boolean{
    return dast<total
  }
}
