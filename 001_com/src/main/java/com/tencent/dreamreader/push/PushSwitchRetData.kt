package com.tencent.dreamreader.push

import java.io.Serializable

/**
 * Push switch返回数据
 */
data class PushSwitchRetData(var res: Boolean = true) : Serializable
