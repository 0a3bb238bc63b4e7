/*
 * Serializable model for one list entry: nullable url, img, title and desc, an Int state
 * defaulting to 0, and a required last_day string.
 */
package com.tencent.dreamreader.components.usercenter.active

import java.io.Serializable

class ActiveInfo : Serializable {
  var title: String? = null
  var desc: String? = null
  var url: String? = null
  var img: String? = null
  var state: Int = 0
  var last_day: String

  /**
   * Positional arguments run url, img, title, desc, not the property order.
   */
  constructor(url: String?, img: String?, title: String?, desc: String?, state: Int = 0, last_day: String) : super() {
    this.url = url
    this.title = title
    this.desc = desc
    this.img = img
    this.state = state
    this.last_day = last_day
  }


}
