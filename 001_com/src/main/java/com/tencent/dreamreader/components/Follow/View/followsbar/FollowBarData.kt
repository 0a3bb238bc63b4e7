/*
 * Wraps a follow bar page of items with its errno, and an errmsg that defaults to empty.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import java.io.Serializable

data class FollowBarData(var data: FollowBarItems,
                         var errno: String,
                         var errmsg: String = "") : Serializable
