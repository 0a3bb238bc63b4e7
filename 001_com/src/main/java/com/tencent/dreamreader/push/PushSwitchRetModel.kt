package com.tencent.dreamreader.push

import java.io.Serializable

/**
 * Push switch的网络请求返回
 */
data class PushSwitchRetModel(val errno: Int,
                              val errmsg: String,
                              val data: PushSwitchRetData?) : Serializable
